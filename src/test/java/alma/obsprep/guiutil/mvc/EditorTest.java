/*
 * Exercises the editor and model round trip on a single right ascension field. The model keeps a
 * plain map as its document and publishes the stored value to the editor on refresh. On update it
 * parses the text, rounds it to whole degrees, stores it and returns it for display. The editor
 * binds a text field to the field id and attaches a range verifier.
 */
package alma.obsprep.guiutil.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

public class EditorTest {
    static final FieldID FID_RA = new FieldID("Target.ra");

    /** Keeps the field value as a number, rounded to whole degrees. */
    static class TargetModel extends Model {
        TargetModel(Map<FieldID, Object> doc) {
            super(doc);
        }

        @SuppressWarnings("unchecked")
        Map<FieldID, Object> doc() {
            return (Map<FieldID, Object>) getDocument();
        }

        @Override
        public void publish() {
            publish(FID_RA, doc().get(FID_RA));
        }

        @Override
        public Object update(Editor e, FieldID fid, Object value) {
            // The text is parsed, rounded to the nearest degree and boxed as a Double, so 187.6 is
            // stored and returned as 188.0.
            Object v = (double) Math.round(Double.parseDouble((String) value));
            doc().put(fid, v);
            return v;
        }
    }

    static class TargetEditor extends Editor {
        private static final long serialVersionUID = 1L;
        JTextField ra;

        TargetEditor(Model m) {
            super(m);
        }

        @Override
        protected void build() {
            ra = new JTextField();
            initEvents(ra, FID_RA);
            // The verifier accepts reals with 0 <= x < 360, so 360 itself is refused, as the
            // tooltip in the second test shows.
            setVerifier(ra, FOCUSLOST_VERIFIER, new DoubleVerifier(this, ra, 0, 360, true, false));
        }
    }

    @Test
    public void userEditGoesThroughTheModelAndComesBack() {
        Map<FieldID, Object> doc = new HashMap<FieldID, Object>();
        doc.put(FID_RA, 10.0);
        TargetEditor ed = new TargetEditor(new TargetModel(doc));
        // refresh has the model publish the document's value, which the editor writes into the
        // field as text.
        ed.refresh();
        assertEquals("10.0", ed.ra.getText());

        ed.ra.setText("187.6");
        ed.updateField(FID_RA);
        // The value returned by update is written back, so the field shows the rounded 188.0 and
        // not the typed text.
        assertEquals(188.0, doc.get(FID_RA));
        assertEquals("188.0", ed.ra.getText());
    }

    @Test
    public void refusedTextIsMarkedAndNotStored() {
        Map<FieldID, Object> doc = new HashMap<FieldID, Object>();
        TargetEditor ed = new TargetEditor(new TargetModel(doc));
        ed.ra.setText("360");
        ed.updateField(FID_RA);
        // Refused text never reaches the model: the document stays empty, and the field gets an
        // explaining tooltip and a background other than the default.
        assertEquals(null, doc.get(FID_RA));
        assertEquals("A real number, 0.0 <= x < 360.0", ed.ra.getToolTipText());
        assertNotEquals(UIManager.getColor("TextField.background"), ed.ra.getBackground());
    }
}
