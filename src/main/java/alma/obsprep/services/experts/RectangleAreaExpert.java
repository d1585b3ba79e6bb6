package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

/**
 * The pointings of a rectangular mosaic for each array, and the rectangle the total-power array
 * maps for it: the envelope of the 12-m pointings widened by one 12-m primary beam on each side.
 */
public class RectangleAreaExpert {

	private final Rectangle rectangle;

	private RectangleAreaExpert(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	/**
	 * A new expert on every call; it holds nothing but the rectangle.
	 */
	public static RectangleAreaExpert getInstance(Rectangle rectangle) {
		return new RectangleAreaExpert(rectangle);
	}

	/** The pointings the array's dishes need to cover the rectangle (spacing in beams scales with the dish). */
	public int getNumberOfPointings(Array array) {
		List<Point2D> pointings = new RectangleMosaic(rectangle, array.antenna).getPointings();
		// A mosaic with no pointing list counts as one pointing; an empty list still gives 0.
		return pointings == null ? 1 : pointings.size();
	}

	public Rectangle getActualTPArrayRectangle() {
		return getActualTPArrayRectangle(rectangle.getObservingFrequency(), Optional.empty());
	}

	/** At the sky frequency of the spectral spec's rest frequency for the target's velocity. */
	public Rectangle getActualTPArrayRectangle(SpectralSpec spectralSpec, Optional<TargetParameters> targetParameters) {
		Frequency rest = spectralSpec.getRestFrequency();
		// Without target parameters, the rest frequency is used unshifted.
		return getActualTPArrayRectangle(targetParameters.map(tp -> tp.getSourceVelocity().dopplerShift(rest)).orElse(rest),
				targetParameters);
	}

	public Rectangle getActualTPArrayRectangle(Frequency observingFrequency, Optional<TargetParameters> targetParameters) {
		// Example: a 60 x 40 arcsec envelope with a 25 arcsec beam becomes 110 x 90 arcsec, one
		// beam added on each side.
		Rectangle tp = new RectangleMosaic(rectangle).getTiling().getEnvelopeRectangle();
		double beamArcsec = Antenna.ANTENNA_12M.getBeamSize(observingFrequency).getContentInUnits(Angle.UNIT_ARCSEC);
		tp.getLong().setContentAndUnit(tp.getLong().getContentInUnits(Angle.UNIT_ARCSEC) + 2 * beamArcsec, Angle.UNIT_ARCSEC);
		tp.getShort().setContentAndUnit(tp.getShort().getContentInUnits(Angle.UNIT_ARCSEC) + 2 * beamArcsec, Angle.UNIT_ARCSEC);
		// Records the frequency whose 12-m beam set the margin.
		tp.setReferenceFrequency(observingFrequency);
		return tp;
	}
}
