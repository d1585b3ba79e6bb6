package alma.obsprep.services.experts.spectralline;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import java.util.List;

import javax.swing.JButton;

/**
 * Hands the lines chosen in a line table to a field of a form, as if the user had edited the
 * field: the form's controller gets the list of lines as the field's new value.
 */
public class SpectralLinePublisher {

	private final Editor editor;
	private final FieldID fieldID;
	private final JButton button;

	public SpectralLinePublisher(Editor editor, FieldID fieldID, JButton button) {
		this.editor = editor;
		this.fieldID = fieldID;
		this.button = button;
	}

	/** The button that opens the line table (the table's dialog is placed over it). */
	public JButton getButton() {
		return button;
	}

	public void publish(List<SpectralLine> lines) {
		// The list goes to the controller as the field's new value, the same path a user edit
		// takes.
		editor.getController().widgetUpdated(editor, fieldID, lines);
	}
}
