package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import javax.swing.JTextField;

/** Checks the text of an editor's field and reports the field valid or invalid to the model. */
public abstract class Verifier {
    protected final Editor editor;
    protected final JTextField field;

    protected Verifier(Editor editor, JTextField field) {
        this.editor = editor;
        this.field = field;
    }

    /** @return true if the field's text is acceptable; an empty field is left to the model */
    public boolean verify() {
        // Checked after trimming. The model still gets the untrimmed text from Editor.updateField.
        String text = field.getText().trim();
        String problem = text.isEmpty() ? null : check(text);
        // Relies on Editor.initEvents having bound the field; an unbound field gives a null fid.
        FieldID fid = (FieldID) field.getClientProperty(Editor.FIELD_ID);
        if (problem == null) {
            // Reported on every pass, so a field marked invalid turns valid again once it is
            // corrected or emptied.
            editor.getModel().fieldValid(fid);
            return true;
        }
        editor.getModel().fieldInvalid(fid, problem);
        return false;
    }

    /** @return null if the text is acceptable, else what is wrong with it */
    protected abstract String check(String text);
}
