/*
 * Shows a science goal's name in a one-line text field and its note in a four-row text area, both
 * bound to the model's field ids.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Name and note of a science goal. */
public class GeneralPageEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public GeneralPageEditor(SgNoteModel model) {
		super(model);
	}

	@Override
	protected void build() {
		GroupPanel g = group("General");
		field(g, "Science goal name", new JTextField(30), SgNoteModel.FID_NAME);
		field(g, "Note", new JTextArea(4, 30), SgNoteModel.FID_NOTE);
	}
}
