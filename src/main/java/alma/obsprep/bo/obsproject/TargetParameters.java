package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.data.TargetParametersData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.editors.misc.TargetParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.LatitudeData;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * A target of a science goal: a source with its fields, either a pattern of single pointings
 * (TYPE_F_MULTIPLEPOINTS) or one rectangle (TYPE_F_SINGLERECTANGLE), and its expected properties.
 */
public class TargetParameters extends TargetParametersData implements RepresentativeFrequencyListener,
		SummaryTableRow, SpatialPartOfSpatialDocument, FieldTargetPart, SpatialPartOfSpectralSpecDocument, CompositionChild, TargetWithIntent {

	/**
	 * Built on first use by getPointingPattern and kept for the life of this target.
	 */
	private PointingPatternAdapter pointingPattern;

	/** Passes a change of the source velocity on as a change of the sky frequency. */
	private PropertyChangeListener sourceVelocityListener;

	/**
	 * Wraps the given binding object, which holds the stored values.
	 */
	public TargetParameters(TargetParametersT castorObject) {
		super(castorObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Index 0, not a mosaic, fixed on the sky.
		setIndex(0);
		setIsMosaic(false);
		setNonSiderealMotion(false);
		// These results are dropped; the calls are made only for their effect on the new target.
		getSourceCoordinates();
		getSourceVelocity();
		getExpectedProperties();
		// a new target is observed in one pointing, on the source
		getPointingPattern().addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
	}

	/** A target of a science goal is observed for science. */
	@Override
	public ObsType getObsType() {
		return ObsType.SCIENCE;
	}

	/**
	 * Null when there is no parent or the parent is not a science goal.
	 */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		return (parent instanceof ScienceGoal) ? (ScienceGoal) parent : null;
	}

	public boolean isRectanglePattern() {
		return TYPE_F_SINGLERECTANGLE.equals(getType());
	}

	public boolean isPointingPattern() {
		return TYPE_F_MULTIPLEPOINTS.equals(getType());
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return isRectanglePattern() ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	/** @return the pointing pattern view of the single points of this target */
	public PointingPatternAdapter getPointingPattern() {
		if (pointingPattern == null)
			pointingPattern = new PointingPatternAdapter(this);
		return pointingPattern;
	}

	public boolean isAbsolutePointingPattern() {
		return getPointingPattern().isAbsolutePointingPattern();
	}

	public boolean isMosaic() {
		return getIsMosaic();
	}

	/** @return the rectangle of this target; one is added, at the goal's representative frequency, when there is none */
	public Rectangle getSingleRectangle() {
		// A read can change the target: with no rectangle, one is added as a field, and this
		// happens even for a pointing-pattern target.
		Rectangle[] rectangles = getFieldRectangle();
		if (rectangles.length > 0)
			return rectangles[0];
		Rectangle r = Rectangle.createRectangle();
		addField(r);
		// The event's source is this target, not a Frequency, so only the fields react to it, not
		// the expected properties.
		r.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(this));
		return r;
	}

	/** @return the absolute centre of the rectangle or of the first pointing, else the source */
	public SkyCoordinates getFieldCenterCoordinates() {
		// On a rectangle target this goes through getSingleRectangle, so it may add a rectangle.
		if (isRectanglePattern())
			return getSingleRectangle().getFieldCenterCoordinates();
		SinglePoint[] points = getFieldSinglePoint();
		return points.length > 0 ? points[0].getFieldCenterCoordinates() : getSourceCoordinates();
	}

	public SkyCoordinates getOrigin() {
		return getSourceCoordinates();
	}

	public int getNumberOfPointings() {
		// Counts pointings for the 12 m array.
		return getNumberOfPointings(Array.ARRAY_12M);
	}

	/** @return the pointings of the rectangle for that array, or the number of single points (at least 1) */
	public int getNumberOfPointings(Array array) {
		if (isRectanglePattern())
			return getSingleRectangle().getNumberOfPointings(array);
		// A target with no single points still counts as one pointing, on the source.
		return Math.max(1, getFieldSinglePointCount());
	}

	/**
	 * @return true when the source never rises above the elevation under which the observatory
	 *         asks for a justification
	 */
	public boolean isMaxElevationNeedingJustification() {
		// A source that moves on the sky has no fixed declination to test, so it never needs this
		// justification.
		if (getNonSiderealMotion())
			return false;
		Angle warning;
		try {
			warning = OTConfigurationHelper.getAngle(OTXMLConfigurationReader.getInstance().getOTConfiguration()
					.getTelescopeCapabilities().getMaxElevationWarning());
		} catch (Exception e) {
			// Any failure to read the configuration surfaces as an unchecked exception that keeps
			// the cause.
			throw new RuntimeException("Unable to read the elevation warning: " + e.getMessage(), e);
		}
		double dec = getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getContentInUnits(LatitudeData.UNIT_DEG);
		double lat = SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(LatitudeData.UNIT_DEG);
		// Highest elevation, reached at transit: at latitude -20 deg and declination +40 deg this
		// is 90 - 60 = 30 deg.
		double maxElevation = 90.0 - Math.abs(dec - lat);
		// Strictly below: a source that just reaches the warning elevation needs no justification.
		return maxElevation < warning.getContentInUnits(Angle.UNIT_DEG);
	}

	/** @return true when tp is the same target: same name, position and pattern type */
	public boolean matches(TargetParameters tp) {
		// Null never matches.
		if (tp == null)
			return false;
		SkyCoordinates a = getSourceCoordinates(), b = tp.getSourceCoordinates();
		// Two null types or systems compare equal through String.valueOf. Coordinates must agree
		// exactly, with no tolerance, and are compared in their stored system without conversion.
		return getSourceName().equals(tp.getSourceName()) && String.valueOf(getType()).equals(String.valueOf(tp.getType()))
				&& String.valueOf(a.getSystem()).equals(String.valueOf(b.getSystem()))
				&& a.getLongitude().getContentInDeg() == b.getLongitude().getContentInDeg()
				&& a.getLatitude().getContentInDeg() == b.getLatitude().getContentInDeg();
	}

	/** Passes the new representative frequency to the fields that depend on it. */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
		for (Field f : getField()) {
			// Only fields that listen for the frequency are told.
			if (f instanceof RepresentativeFrequencyListener)
				((RepresentativeFrequencyListener) f).representativeFrequencyUpdated(evt);
		}
		// Expected properties change only for an event that carries a frequency.
		if (evt.getSource() instanceof Frequency)
			getExpectedProperties().representativeFrequencyUpdated(evt);
	}

	/**
	 * Makes a change of the target's source velocity reach its fields and the goal's performance
	 * parameters, which follow the representative frequency in the sky.
	 */
	public static void attachSourceVelocityListeners(final TargetParameters tp) {
		// The old listener is removed from both objects first, so attaching again leaves a single
		// registration.
		if (tp.sourceVelocityListener != null) {
			tp.getSourceVelocity().removePropertyChangeListener(tp.sourceVelocityListener);
			tp.getSourceVelocity().getCenterVelocity().removePropertyChangeListener(tp.sourceVelocityListener);
		}
		tp.sourceVelocityListener = evt -> {
			// The goal is looked up on each event, so the listener follows a move to another goal;
			// without a goal nothing happens.
			ScienceGoal sg = tp.getScienceGoal();
			if (sg == null)
				return;
			RepresentativeFrequencyChangeEvent e = new RepresentativeFrequencyChangeEvent(
					sg.getSpectralSetupParameters().getRepresentativeFrequency());
			tp.representativeFrequencyUpdated(e);
			// The target's fields are updated before the goal's performance parameters.
			sg.getPerformanceParameters().representativeFrequencyUpdated(e);
		};
		tp.getSourceVelocity().addPropertyChangeListener(tp.sourceVelocityListener);
		// Listening on the centre velocity as well makes a change of either one pass on.
		tp.getSourceVelocity().getCenterVelocity().addPropertyChangeListener(tp.sourceVelocityListener);
	}

	public SummaryTableColumns getSummaryTableColumns() {
		return new TargetParametersSummaryTableColumns(this);
	}

	@Override
	public List<Class> getParentTypes() {
		// A science goal is the only parent type.
		return Collections.singletonList(ScienceGoal.class);
	}

	@Override
	public void addToParent(IBusinessObject newParent) {
		// A null parent is ignored, and any other type than a science goal throws.
		if (newParent == null)
			return;
		if (newParent instanceof ScienceGoal) {
			((ScienceGoal) newParent).addTargetParameters(this);
			return;
		}
		throw new ClassCastException("not a legal parent type: " + newParent.getClass());
	}

	@Override
	public void removeFromParent() {
		ScienceGoal sg = getScienceGoal();
		// Does nothing when the target has no goal.
		if (sg != null)
			sg.removeTargetParameters(this);
	}
}
