/*
 * Checks field layouts of targets. An offset pointing pattern with one added offset gives two
 * pointings, and the count carries over when the type switches to a single rectangle. A
 * total-power rectangle's centre is the middle of its four vertices. A rectangle with a zero
 * reference frequency has no pointings.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import org.junit.BeforeClass;
import org.junit.Test;

public class FieldTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void pointingPatternOfATarget() {
		TargetParameters tp = TargetParameters.createTargetParameters(); // one pointing, on the source
		SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
		offset.getLongitude().setContentAndUnit(10.0, Longitude.UNIT_ARCSEC);
		tp.getPointingPattern().addPhaseCenterCoordinates(offset);
		assertTrue(tp.isPointingPattern());
		assertTrue(tp.getPointingPattern().isOffsetPointingPattern());
		// The on-source pointing plus the one added offset gives 2.
		assertEquals(2, tp.getNumberOfPointings());

		tp.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
		tp.getSingleRectangle();
		assertTrue(tp.isRectanglePattern());
		assertEquals(1, tp.getFieldRectangle().length);
		assertEquals(2, tp.getFieldSinglePointCount());
	}

	@Test
	public void centreOfTheTotalPowerRectangle() throws Exception {
		Rectangle r = Rectangle.createRectangle();
		r.addTPVertex(Angle.createAngle(0, Angle.UNIT_ARCSEC), Angle.createAngle(0, Angle.UNIT_ARCSEC));
		r.addTPVertex(Angle.createAngle(20, Angle.UNIT_ARCSEC), Angle.createAngle(0, Angle.UNIT_ARCSEC));
		r.addTPVertex(Angle.createAngle(20, Angle.UNIT_ARCSEC), Angle.createAngle(10, Angle.UNIT_ARCSEC));
		r.addTPVertex(Angle.createAngle(0, Angle.UNIT_ARCSEC), Angle.createAngle(10, Angle.UNIT_ARCSEC));
		// The vertices (0,0), (20,0), (20,10) and (0,10) arcsec give a centre of (10, 5) arcsec,
		// returned as offset coordinates rather than absolute ones.
		SkyCoordinates c = r.getTPRectangleCentralCoordinate();
		assertEquals(10.0, c.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC), 1e-9);
		assertEquals(5.0, c.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC), 1e-9);
		assertFalse(c.isAbsoluteCoordinates());
	}

	/**
	 * The 10-second timeout makes the test fail instead of hanging if counting the pointings does
	 * not end.
	 */
	@Test(timeout = 10000)
	public void aRectangleWithoutFrequencyHasNoPointings() {
		Rectangle r = Rectangle.createRectangle(); // spacing in beams, but no frequency for the beam
		r.getLong().setContentAndUnit(60, Angle.UNIT_ARCSEC);
		r.getShort().setContentAndUnit(30, Angle.UNIT_ARCSEC);
		// A zero frequency gives no beam to space the pointings by, and the expected count is 0.
		r.setReferenceFrequency(Frequency.createFrequencyGHZ(0.0));
		assertEquals(0, r.getNumberOfPointings());
	}
}
