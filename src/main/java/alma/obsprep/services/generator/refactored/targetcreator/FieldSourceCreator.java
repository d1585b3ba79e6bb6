/*
 * Builds the FieldSource of one SB target, branching on the target's class. Science targets carry
 * copies of their source data and get an array-dependent pattern. Interferometers get a mosaic or
 * the listed pointings. Total power gets a raster scaled by the 12-m beam plus an off-position
 * reference timed from that raster. Calibrator queries and named calibrators get a single pointing
 * at zero offset, except amplitude queries on total power, which get a small square raster.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Optional;

/**
 * Makes the field source of an SB target: for a science target its source and its pointings (the mosaic of a
 * rectangle for the interferometers, a raster of the total power rectangle for TP), for a calibrator query or
 * a named calibrator one pointing on it.
 */
public class FieldSourceCreator {

	/**
	 * The spectral spec is read only on the total power paths, to size the raster and time the off
	 * position. The SB context is read only to get the goal's representative frequency.
	 */
	public static FieldSource getFieldSource(TargetWithIntent target, RequestedArray array, SpectralSetupParameters ssp, SpectralSpec spectralSpec,
			SBGenerationContext sbContext) {
		final FieldSource fieldSource = FieldSource.createFieldSource();
		if (target instanceof TargetParameters) {
			final TargetParameters tp = (TargetParameters) target;
			fieldSource.setName(tp.getSourceName());
			fieldSource.setSourceName(tp.getSourceName());
			// Coordinates, velocity and proper motions are deep copies, so editing the SB's field
			// source leaves the project's target parameters unchanged.
			fieldSource.setSourceCoordinates(tp.getSourceCoordinates().deepCopy());
			fieldSource.setSourceVelocity(tp.getSourceVelocity().deepCopy());
			fieldSource.setPMRA(tp.getPMRA().deepCopy());
			fieldSource.setPMDec(tp.getPMDec().deepCopy());
			fieldSource.setNonSiderealMotion(tp.getNonSiderealMotion());
			fieldSource.setSolarSystemObject(tp.getSolarSystemObject());
			fieldSource.setSourceEphemeris(tp.getSourceEphemeris());
			fieldSource.setTargetParameters(tp);
			if (RequestedArray.TP.equals(array)) {
				final RectanglePattern raster = getRaster(tp, spectralSpec, sbContext);
				fieldSource.setFieldPattern(raster);
				// The off position is built from the raster just made, so its offset and timing
				// follow that raster's length and step.
				fieldSource.addReference(getOffPosition(raster, spectralSpec));
			} else {
				fieldSource.setFieldPattern(getPointings(tp, array));
			}
		} else if (target instanceof QuerySource) {
			final QuerySource query = (QuerySource) target;
			// The name is the calibrator's intended use followed by " query".
			fieldSource.setName(query.getIntendedUse() + " query");
			fieldSource.setSourceName("query");
			fieldSource.setSourceCoordinates(query.getQueryCenter().deepCopy());
			fieldSource.setIsQuery(true);
			fieldSource.setQuerySource(alma.obsprep.bo.schedblock.QuerySource.createQuerySource(query));
			// Only an amplitude query observed with total power gets a raster; every other query
			// is a single pointing.
			fieldSource.setFieldPattern(RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(query.getObsType())
					? getAmplitudeRaster(spectralSpec) : getSinglePointing());
		} else {
			// Any target that is neither TargetParameters nor QuerySource must be a
			// CalibrationTargetParameters, or this cast throws ClassCastException.
			final CalibrationTargetParameters calibrator = (CalibrationTargetParameters) target;
			fieldSource.setName(calibrator.getSourceName());
			fieldSource.setSourceName(calibrator.getSourceName());
			fieldSource.setSourceCoordinates(calibrator.getSourceCoordinates().deepCopy());
			fieldSource.setFieldPattern(getSinglePointing());
		}
		return fieldSource;
	}

	/** @return the pointings of the target: the mosaic of its rectangle, or its single points */
	private static FieldPattern getPointings(TargetParameters tp, RequestedArray array) {
		if (tp.isRectanglePattern()) {
			// A rectangle is turned into a mosaic of pointings sized for the requested array's
			// antenna type.
			return new RectangleMosaic(tp.getSingleRectangle(), array.getArray().antenna).getPointingPattern();
		}
		final PointingPattern pattern = PointingPattern.createPointingPattern();
		for (SkyCoordinates centre : tp.getPointingPattern().getPhaseCenterCoordinates()) {
			pattern.addPhaseCenterCoordinates(centre.deepCopy());
		}
		// If the target lists no phase centres, it falls back to one pointing at zero offset, so
		// the pattern is never empty.
		if (pattern.getPhaseCenterCoordinatesCount() == 0) {
			return getSinglePointing();
		}
		return pattern;
	}

	/** @return the total power raster: the TP rectangle of the target, rows a third of the beam apart */
	private static RectanglePattern getRaster(TargetParameters tp, SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		// The TP rectangle comes from the target's own rectangle, or otherwise from the bounding
		// rectangle of its pointings. It is then adjusted for the spectral spec.
		final Rectangle rectangle = (tp.isRectanglePattern() ? tp.getSingleRectangle() : SchedBlockExpert.getBoundingRectangle(tp))
				.getTPArrayRectangle(spectralSpec);
		final RectanglePattern raster = RectanglePattern.createRectanglePattern();
		raster.setPatternCenterCoordinates(rectangle.getFieldCenterCoordinates().deepCopy());
		raster.setLongitudeLength(Longitude.createLongitude(rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), Longitude.UNIT_ARCSEC));
		raster.setLatitudeLength(Latitude.createLatitude(rectangle.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), Latitude.UNIT_ARCSEC));
		// The beam is always that of a 12-m antenna at the goal's representative sky frequency.
		// For example, a 27 arcsec beam gives rows 9 arcsec apart.
		final double beamArcsec = Antenna.ANTENNA_12M.getBeamSize(sbContext.getGoal().getRepresentativeFrequencyInSky()).getContentInUnits(Angle.UNIT_ARCSEC);
		raster.setOrthogonalStep(Angle.createAngle(beamArcsec / 3.0, Angle.UNIT_ARCSEC));
		return raster;
	}

	/**
	 * @return the off position of a raster, a minute of arc beyond its long side, observed after each row for
	 *         as long as a row takes (the raster moves one step per correlator integration)
	 */
	private static Reference getOffPosition(RectanglePattern raster, SpectralSpec spectralSpec) {
		final double lengthArcsec = raster.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
		// The row time is length divided by step, times the correlator integration duration. For
		// example, 180 arcsec / 9 arcsec = 20 steps, and 20 steps × 0.5 s gives 10 s.
		final double rowSecs = lengthArcsec / raster.getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC)
				* spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().getSecs();
		final Reference off = Reference.createReference();
		final SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
		// The offset longitude is the raster length plus 60 arcsec, so a 180 arcsec raster puts
		// the off position at 240 arcsec.
		offset.getLongitude().setContentAndUnit(lengthArcsec + 60.0, Longitude.UNIT_ARCSEC);
		off.setReferenceCoordinates(offset);
		// The subscan, integration and cycle times all equal one row time.
		off.setSubScanDuration(Time.createTimeSec(rowSecs));
		off.setIntegrationTime(Time.createTimeSec(rowSecs));
		off.setCycleTime(Time.createTimeSec(rowSecs));
		return off;
	}

	/** @return the total power map of an amplitude calibrator: a square of 6 main beams, rows a third of a beam apart */
	private static FieldPattern getAmplitudeRaster(SpectralSpec spectralSpec) {
		// The side is the length SpectralSpecFactory gives for an amplitude observation, with no
		// goal or target supplied.
		final double sideArcsec = SpectralSpecFactory.getL(null, spectralSpec, ObsType.AMPLITUDE, Optional.empty()).getContentInUnits(Angle.UNIT_ARCSEC);
		final RectanglePattern raster = RectanglePattern.createRectanglePattern();
		raster.setPatternCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
		raster.setLongitudeLength(Longitude.createLongitude(sideArcsec, Longitude.UNIT_ARCSEC));
		raster.setLatitudeLength(Latitude.createLatitude(sideArcsec, Latitude.UNIT_ARCSEC));
		// Dividing by 18 gives a third of a beam when the side spans six beams. For example, a 60
		// arcsec side gives steps of about 3.33 arcsec.
		raster.setOrthogonalStep(Angle.createAngle(sideArcsec / 18.0, Angle.UNIT_ARCSEC));
		return raster;
	}

	private static PointingPattern getSinglePointing() {
		final PointingPattern pattern = PointingPattern.createPointingPattern();
		pattern.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
		return pattern;
	}
}
