/*
 * Edits a science goal's targets one at a time. The summary table lists all of the goal's target
 * parameters, and a stored index picks the one the detail fields show. selectTarget is the single
 * path that points the coordinate, pointing and rectangle-side submodels at that target and
 * publishes its source name and rectangle flag. Adding, deleting, resolving and field edits
 * refresh the table; adding, deleting and a rectangle change then reselect, so the detail fields
 * follow the list. A new document keeps the stored index, which getSelectedTarget turns into null
 * when the new goal has too few targets.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.misc.SummaryTableModel;
import alma.obsprep.ot.models.schedblock.PointingPatternModel;
import alma.obsprep.ot.editors.schedblock.NameResolverInterface;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.services.network.sesame.SesameNameResolver;

import java.util.Arrays;

/**
 * The field setup page of a science goal: its targets (a summary table) and, for the one selected,
 * the source name, the coordinates and the pointings.
 */
public class FieldSetupModel extends Model {

	public static final FieldID FID_SOURCE_NAME = new FieldID("FieldSetup.sourceName");
	public static final FieldID FID_RECTANGLE = new FieldID("FieldSetup.rectangle");

	private SummaryTableModel targetTable;
	private SkyCoordsModel coordsModel;
	private PointingPatternModel pointingModel;
	/**
	 * Index into the goal's target parameters. It may point past the end, in which case
	 * getSelectedTarget yields null instead of failing.
	 */
	private int selected;
	private final NameResolverInterface resolver = new SesameNameResolver();
	/** the sides of a rectangular field */
	private final ValueUnitPairModel longModel = new ValueUnitPairModel(), shortModel = new ValueUnitPairModel();

	public FieldSetupModel(ScienceGoal sg) {
		super(sg);
		// The table reads the target list through this supplier on each refresh, so it sees the
		// current targets even after setDocument swaps the goal; with no goal it shows an empty
		// list.
		targetTable = new SummaryTableModel(() -> getScienceGoal() == null ? Arrays.asList() : Arrays.asList(getScienceGoal().getTargetParameters()));
		coordsModel = new SkyCoordsModel(null);
		pointingModel = new PointingPatternModel(null);
		registerSubModel(coordsModel);
		registerSubModel(pointingModel);
		registerSubModel(longModel);
		registerSubModel(shortModel);
	}

	public ValueUnitPairModel getLongSideModel() {
		return longModel;
	}

	public ValueUnitPairModel getShortSideModel() {
		return shortModel;
	}

	public ScienceGoal getScienceGoal() {
		return (ScienceGoal) getDocument();
	}

	public SummaryTableModel getTargetTableModel() {
		return targetTable;
	}

	public SkyCoordsModel getCoordsModel() {
		return coordsModel;
	}

	public PointingPatternModel getPointingPatternModel() {
		return pointingModel;
	}

	/** @return the selected target, or null */
	public TargetParameters getSelectedTarget() {
		ScienceGoal sg = getScienceGoal();
		// Only the upper bound is checked here, because selectTarget clamps negative indices to 0
		// before storing them.
		return sg == null || selected >= sg.getTargetParametersCount() ? null : sg.getTargetParameters(selected);
	}

	public void selectTarget(int index) {
		// A negative index becomes 0. For example, deleting the only target passes min(0, 0 - 1) =
		// -1, which is stored as 0, and 0 then yields null because the list is empty.
		selected = Math.max(index, 0);
		TargetParameters tp = getSelectedTarget();
		coordsModel.setDocument(tp == null ? null : tp.getSourceCoordinates());
		pointingModel.setDocument(tp);
		publish(FID_SOURCE_NAME, tp == null ? "" : tp.getSourceName());
		// The side models get a document only for a rectangle pattern; otherwise they are cleared,
		// so they don't keep editing another target's rectangle.
		boolean rectangle = tp != null && tp.isRectanglePattern();
		longModel.setDocument(rectangle ? tp.getSingleRectangle().getLong() : null);
		shortModel.setDocument(rectangle ? tp.getSingleRectangle().getShort() : null);
		publish(FID_RECTANGLE, rectangle);
	}

	/** Sets the selected target's coordinates from its source name through the name resolver. */
	public void resolveSourceName() {
		TargetParameters tp = getSelectedTarget();
		if (tp != null) {
			// A null result from the resolver counts as not found. The coordinate model is still
			// given the target's coordinates and the resolver's feedback to show either way.
			boolean found = resolver.resolve(tp) != null;
			coordsModel.showResolved(tp.getSourceCoordinates(), found, resolver.getFeedback());
			targetTable.refresh();
		}
	}

	/** Adds a target (a single pointing on the source) and selects it. */
	public void addTarget() {
		ScienceGoal sg = getScienceGoal();
		TargetParameters tp = TargetParameters.createTargetParameters();
		sg.addTargetParameters(tp);
		targetTable.refresh();
		selectTarget(sg.getTargetParametersCount() - 1);
	}

	public void deleteTarget(int index) {
		ScienceGoal sg = getScienceGoal();
		if (index >= 0 && index < sg.getTargetParametersCount()) {
			sg.removeTargetParameters(sg.getTargetParameters(index));
			targetTable.refresh();
			// Selects the target that moved into the deleted row, or the new last one. Deleting
			// index 2 of 3 leaves 2 targets, and min(2, 1) selects index 1.
			selectTarget(Math.min(index, sg.getTargetParametersCount() - 1));
		}
	}

	@Override
	public void setDocument(Object document) {
		// The document is assigned directly and then publish reselects the stored index within the
		// new goal, which also re-points every detail submodel.
		this.document = document;
		publish();
	}

	@Override
	public void publish() {
		targetTable.refresh();
		selectTarget(selected);
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		TargetParameters tp = getSelectedTarget();
		if (tp != null && fid.equals(FID_SOURCE_NAME)) {
			tp.setSourceName((String) value);
			targetTable.refresh();
		} else if (tp != null && fid.equals(FID_RECTANGLE)) {
			// After the type switch, reselecting points the side models at the rectangle or clears
			// them, and republishes the rectangle flag.
			tp.setType(Boolean.TRUE.equals(value) ? TargetParameters.TYPE_F_SINGLERECTANGLE : TargetParameters.TYPE_F_MULTIPLEPOINTS);
			targetTable.refresh();
			selectTarget(selected);
		}
		return value;
	}
}
