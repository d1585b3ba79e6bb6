/*
 * Lays out the field source form: a group with the name and source name fields, a Resolve button
 * that calls the model's resolveSourceName, and a sky coordinates editor, followed by a separate
 * group holding the pointing pattern editor. Both nested editors take their models from the field
 * source model.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.models.schedblock.FieldSourceModel;

import javax.swing.JTextField;

/** The form of a field source: names, sky coordinates and pointings. */
public class FieldSourceEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public FieldSourceEditor() {
		super(new FieldSourceModel());
		setName("FieldSourceEditor");
	}

	@Override
	protected void build() {
		FieldSourceModel m = (FieldSourceModel) getModel();
		GroupPanel g = group("Field source");
		field(g, "Name", new JTextField(20), FieldSourceModel.FID_NAME);
		field(g, "Source name", new JTextField(20), FieldSourceModel.FID_SOURCE_NAME);
		g.addRow(null, button("Resolve", m::resolveSourceName));
		SkyCoordsEditor coords = new SkyCoordsEditor(m.getCoordsModel());
		PointingPatternEditor pointings = new PointingPatternEditor(m.getPointingPatternModel());
		// Both nested editors are put in subViews as well as being placed in the layout; placing
		// them alone does not add them there.
		subViews.add(coords);
		subViews.add(pointings);
		g.addRow(null, coords);
		group("Pointings").addWide(pointings);
	}
}
