/*
 * Mirrors one field, the calibration selection string, between a CalibrationSetupParameters
 * document and its editor: publish pushes the document's value out under FID_SELECTION, and update
 * writes an edited value back.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The calibration page of a science goal: system-defined or user-defined calibration. */
public class CalibrationSetupParametersModel extends Model {

	public static final FieldID FID_SELECTION = new FieldID(CalibrationSetupParameters.class, "selection");

	public CalibrationSetupParametersModel(CalibrationSetupParameters document) {
		super(document);
	}

	@Override
	public void publish() {
		CalibrationSetupParameters csp = (CalibrationSetupParameters) getDocument();
		// Without a document, no field is published.
		if (csp != null) {
			publish(FID_SELECTION, csp.getSelection());
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		CalibrationSetupParameters csp = (CalibrationSetupParameters) getDocument();
		// Edits to any other field, or made while there is no document, are ignored; the value is
		// returned unchanged in every case.
		if (csp != null && fid.equals(FID_SELECTION)) {
			csp.setSelection((String) value);
		}
		return value;
	}
}
