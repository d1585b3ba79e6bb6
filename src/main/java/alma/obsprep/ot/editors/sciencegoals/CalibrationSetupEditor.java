/*
 * Shows a single combo, stored under FID_SELECTION on a model supplied by the caller, for choosing
 * who picks the calibrators. Each pair maps a CalibrationSetupParameters selection constant to its
 * label; for example, SELECTION_SYSTEMALTERNATE is shown as "System-defined (with amplitude
 * calibrator)".
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;

/** Whether the observatory or the user chooses the calibrators of a science goal. */
public class CalibrationSetupEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public CalibrationSetupEditor(CalibrationSetupParametersModel model) {
		super(model);
	}

	@Override
	protected void build() {
		GroupPanel g = group("Calibration Setup");
		field(g, "Calibrators", combo(new String[] { CalibrationSetupParameters.SELECTION_SYSTEM, "System-defined calibration" },
				new String[] { CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE, "System-defined (with amplitude calibrator)" },
				new String[] { CalibrationSetupParameters.SELECTION_USER, "User-defined calibration" }),
				CalibrationSetupParametersModel.FID_SELECTION);
	}
}
