/*
 * Lets a science-goal workbook page be dropped onto another ScienceGoal, copying that page's part
 * of the source goal into the destination. responsibleFor picks the drag/drop pair,
 * objectionAgainst returns a user-facing reason to refuse or null to accept, and performImport
 * copies the data. Both objectionAgainst and performImport find the page's model the same way:
 * from the page's collector editor, then the page view at the page's index. performImport does not
 * repeat the objection checks, and a page model it does not match leaves the destination
 * unchanged.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.boEditors.MultiPageEditor;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

public class Import_WorkbookPage_to_ScienceGoal
implements Import {

	private Log.Logger logger = Log.logger(this);

	/**
	 * Returns true only when the dragged object is a WorkbookPage and the drop target is a
	 * ScienceGoal.
	 */
	@Override
	public boolean responsibleFor(ImportOperation op) {
		if (!(op.dragBo instanceof WorkbookPage))
			return false;
		if (!(op.destBo instanceof ScienceGoal))
			return false;
		return true;
	}
	
	@Override
	public String objectionAgainst(ImportOperation op) {
		final WorkbookPage page = (WorkbookPage) op.dragBo;
		final ScienceGoal dest = (ScienceGoal) op.destBo;
		final MultiPageEditor multiEd = page.getCollector();
		final Model multiModel = multiEd.getModel();
		// Only pages collected by an editor whose model is a SingleFieldScienceGoalModel can be
		// transferred; the casts below rely on the page's parent being a ScienceGoal.
		if (!(multiModel instanceof SingleFieldScienceGoalModel))
			return "don't know how to transfer this kind of workbook page";
		final ScienceGoal sg = (ScienceGoal) page.getParent();
		// Identity comparison, so dropping a page onto the goal that already owns it is refused.
		if (sg == dest)
			return "workbook pages cannot be copied to their own science goal";
		// Exact runtime class equality, so a subclass of the source goal's class is refused as a
		// destination.
		if (sg.getClass() != dest.getClass())
			return "this kind of workbook page doesn't fit under "
					+ "this kind of science goal";
		final int ind = page.getIndex();
		final View pageEd = multiEd.getPageContent(ind);
		final Model pageModel = pageEd.getModel();
		// contains compares Class objects by equality, so a subclass of a listed model is refused
		// here, although performImport's instanceof tests would accept it.
		if (!supportedPages.contains(pageModel.getClass())) {
			return "don't know how to transfer a workbook page of kind " +
				pageModel.getClass().getSimpleName();
		}
		// Null means no objection.
		return null;
	}
	
	/**
	 * Page models that objectionAgainst accepts; each one has a matching branch in performImport.
	 */
	private final List<Class<? extends Model>> supportedPages
	= Arrays.asList(
			FieldSetupModel.class,
			SgNoteModel.class,
			TechnicalJustificationModel.class,
			SpectralSetupParametersModel.class,
			SfiControlParameterModel.class,
			CalibrationSetupParametersModel.class
		);
	
	@Override
	public void performImport(ImportOperation op)
	throws Exception {
		final WorkbookPage page = (WorkbookPage) op.dragBo;
		final ScienceGoal dest = (ScienceGoal) op.destBo;
		final MultiPageEditor multiEd = page.getCollector();
		final int ind = page.getIndex();
		final View pageEd = multiEd.getPageContent(ind);
		final Model pageModel = pageEd.getModel();
		final ScienceGoal sg = (ScienceGoal) page.getParent();
		if (pageModel instanceof FieldSetupModel) {
			if (logger.finest()) {
				logger.log(Level.FINEST, "the transferred " + page +
					" represents a ScienceGoal's list of TargetParameters, " +
					"trying to copy the latter, and assign the copy to " + dest);
			}
			// The destination's targets are cleared first, so the import replaces them rather than
			// appending. For example, a source with 2 targets and a destination with 3 leaves
			// exactly 2 copies.
			dest.clearTargetParameters();
			for (TargetParameters t : sg.getTargetParameters()) {
				final TargetParameters copy = (TargetParameters) t.deepCopy();
				// Each deep copy is attached to the destination through addToParent instead of
				// being added to a list here.
				copy.addToParent(dest);
			}
			return;
		}
		if (pageModel instanceof SgNoteModel) {
			// The note is assigned directly, with no deepCopy, unlike the other branches.
			dest.setNote(sg.getNote());
			return;
		}
		if (pageModel instanceof TechnicalJustificationModel) {
			final TechnicalJustification[] orig = sg.getTechnicalJustification();
			// Builds a new array of the same length and fills it element by element with deepCopy
			// results, so the destination does not share the source's array.
			final TechnicalJustification[] copy = new TechnicalJustification[orig.length];
			for (int i = 0; i < orig.length; i++) {
				copy[i] = ( TechnicalJustification ) orig[i].deepCopy();
			}
			dest.setTechnicalJustification(copy);
			return;
		}
		if (pageModel instanceof SpectralSetupParametersModel) {
			final SpectralSetupParameters orig = sg.getSpectralSetupParameters();
			final SpectralSetupParameters copy = (SpectralSetupParameters) orig.deepCopy();
			dest.setSpectralSetupParameters(copy);
			return;
		}
		// A control-parameter page carries the goal's PerformanceParameters, so those are what get
		// copied.
		if (pageModel instanceof SfiControlParameterModel) {
			final PerformanceParameters orig = sg.getPerformanceParameters();
			final PerformanceParameters copy = (PerformanceParameters) orig.deepCopy();
			dest.setPerformanceParameters(copy);
			return;
		}
		if (pageModel instanceof CalibrationSetupParametersModel) {
			final CalibrationSetupParameters orig = sg.getCalibrationSetupParameters();
			final CalibrationSetupParameters copy = (CalibrationSetupParameters) orig.deepCopy();
			dest.setCalibrationSetupParameters(copy);
			return;
		}
	}
}
