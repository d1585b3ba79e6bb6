/*
 * Holds a science goal's editor as six tabbed pages, one for each part of the goal. The nested
 * ScienceGoalModel creates one page model per part and registers each as a submodel. When it is
 * given a goal, it passes each page model the goal itself or the relevant sub-object, setting the
 * field setup last. buildPages then builds one editor on each of those page models, in tab order.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.MultiPageEditor;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.util.logging.Level;

/** The form of a science goal: one page each for its general data, fields, spectral setup, calibration, control and justification. */
public class ScienceGoalEditor extends MultiPageEditor {
	private static final long serialVersionUID = 1L;

	/** Hands each page model its part of the goal. */
	public static class ScienceGoalModel extends SingleFieldScienceGoalModel {
		/**
		 * Every page model starts without a document and receives one only through setDocument
		 * below.
		 */
		final SgNoteModel general = new SgNoteModel(null);
		final FieldSetupModel fields = new FieldSetupModel(null);
		final SpectralSetupParametersModel spectral = new SpectralSetupParametersModel(null);
		final CalibrationSetupParametersModel calibration = new CalibrationSetupParametersModel(null);
		final SfiControlParameterModel control = new SfiControlParameterModel(null);
		final TechnicalJustificationModel justification = new TechnicalJustificationModel(null);

		public ScienceGoalModel() {
			super(null);
			for (Model m : new Model[] { general, fields, spectral, calibration, control, justification }) {
				registerSubModel(m);
			}
		}

		@Override
		public void setDocument(Object document) {
			// A null goal is still stored here, but nothing is passed on, so the page models keep
			// whatever documents they already had.
			this.document = document;
			ScienceGoal sg = (ScienceGoal) document;
			if (sg == null) {
				return;
			}
			// the field setup last: the other pages may create the goal's first target
			Object[][] parts = { { general, sg }, { spectral, sg.getSpectralSetupParameters() },
					{ calibration, sg.getCalibrationSetupParameters() }, { control, sg }, { justification, sg }, { fields, sg } };
			// Each entry pairs a page model with what it shows. Spectral and calibration get their
			// setup sub-objects, and the other pages get the whole goal.
			for (Object[] part : parts) {
				try {
					((Model) part[0]).setDocument(part[1]);
				} catch (RuntimeException e) {
					// one page that cannot show the goal leaves the others usable
					Log.logger(this).log(Level.WARNING, "Cannot show " + sg.getNameOrDefault() + " in " + part[0].getClass().getSimpleName(), e);
				}
			}
		}

		@Override
		public void publish() {
			// Publishing is forwarded to each model this one iterates over. This model publishes
			// no fields of its own.
			for (Model m : this) {
				m.publish();
			}
		}

		@Override
		public Object update(Editor e, FieldID fid, Object value) {
			return value;
		}
	}

	public ScienceGoalEditor() {
		super(new ScienceGoalModel());
		setName("ScienceGoalEditor");
	}

	@Override
	protected void buildPages() {
		// The page order here is the tab order, and each editor is built on the matching field of
		// ScienceGoalModel.
		ScienceGoalModel m = (ScienceGoalModel) getModel();
		addPage("General", new GeneralPageEditor(m.general));
		addPage("Field Setup", new FieldSetupEditor(m.fields));
		addPage("Spectral Setup", new SpectralSetupEditor(m.spectral));
		addPage("Calibration Setup", new CalibrationSetupEditor(m.calibration));
		addPage("Control and Performance", new ControlPerformanceEditor(m.control));
		addPage("Technical Justification", new TechnicalJustificationEditor(m.justification));
	}
}
