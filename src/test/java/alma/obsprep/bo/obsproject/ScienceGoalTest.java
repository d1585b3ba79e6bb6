/*
 * Tests ScienceGoal on goals built by TestGoals.goal and target. The rest frequency is
 * Doppler-shifted to the sky and follows the representative window, and a key target is created
 * when there is none. A sun target makes a solar goal for proposal type "S" but not for "T". The
 * goal is deep-copied and round-tripped through XML, and the dynamic range must not depend on the
 * order of the targets.
 */
package alma.obsprep.bo.obsproject;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;

import java.io.StringReader;
import java.util.ArrayList;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScienceGoalTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void representativeFrequencyInSkyIsDopplerShifted() {
		ScienceGoal sg = goal(1, 10, 100, target("NGC1", 0, 0));
		sg.getTargetParameters(0).getSourceVelocity().getCenterVelocity().setContentAndUnit(30.0, Speed.UNIT_KM_S);
		assertEquals(100.0, sg.getRepresentativeFrequency().getContentInGHz(), 1e-9);
		// 100 × (1 − 30/299792.458) = 99.98999 GHz for a source moving at 30 km/s.
		assertEquals(99.98999, sg.getRepresentativeFrequencyInSky().getContentInGHz(), 1e-5);
		// the representative frequency follows the centre of the representative window
		sg.getSpectralSetupParameters().getScienceSpectralWindow(0).getCenterFrequency().setContentAndUnit(101.0, Frequency.UNIT_GHZ);
		assertEquals(101.0, sg.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz(), 1e-9);
	}

	@Test
	public void keyTargetIsCreatedWhenThereIsNone() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters key = sg.getKeyTargetParameters();
		// The key target created here has index −1 and is the goal's only target.
		assertEquals(-1, key.getIndex());
		assertEquals(1, sg.getTargetParametersCount());
	}

	@Test
	public void sunTargetMakesASolarGoalExceptForTargetsOfOpportunity() throws Exception {
		ScienceGoal sg = goal(1, 10, 100, target("NGC1", 0, 0));
		sg.getTargetParameters(0).setNonSiderealMotion(true);
		sg.getTargetParameters(0).setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
		ObsProposal proposal = sg.getObsProposal();
		// The proposal type code is set directly on the bound object. "S" with a sun target gives
		// SOLAR, while "T" gives STANDARD for the same target.
		proposal.getCastorObject().setProposalTypeCode("S");
		assertEquals(ScienceGoal.ScienceGoalMode.SOLAR, sg.getScienceGoalMode());
		proposal.getCastorObject().setProposalTypeCode("T");
		assertEquals(ScienceGoal.ScienceGoalMode.STANDARD, sg.getScienceGoalMode());
	}

	@Test
	public void copyAndXmlRoundTrip() throws Exception {
		ScienceGoal sg = goal(1, 10, 100, target("NGC1", 0, 0));
		ScienceGoal copy = sg.deepCopy();
		// The copy holds its own target objects, not shared ones, with the same values.
		assertNotSame(sg.getTargetParameters(0), copy.getTargetParameters(0));
		assertEquals("NGC1", copy.getTargetParameters(0).getSourceName());
		assertEquals(15.625, copy.getSpectralSetupParameters().getScienceSpectralWindow(0).getSpectralResolution().getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
		assertEquals(100.0, copy.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz(), 1e-9);

		String xml = sg.toXml();
		ScienceGoal back = new ScienceGoal((ScienceGoalT) Unmarshaller.unmarshal(ScienceGoalT.class, new StringReader(xml)));
		// An empty map and list are enough for wrapObjects to rebuild the wrappers after
		// unmarshalling. The XML written again must then equal the original.
		back.wrapObjects(new ReferenceablesMap(), new ArrayList<>());
		assertEquals(xml, back.toXml());
		assertTrue(back.getSpectralSetupParameters().getScienceSpectralWindow(0).getRepresentativeWindow());
	}

	/** Each target's dynamic range uses its own line width, so the order of the targets does not matter. */
	@Test
	public void dynamicRangeDoesNotDependOnTheOrderOfTargets() {
		// Target A has a width of 100 km/s and a peak of 1 mJy, and target B has 10 km/s and 10
		// mJy. The two goals hold them in opposite orders, and both use the finest-resolution
		// sensitivity measure.
		ScienceGoal ab = goal(1, 10, 100, lineTarget("A", 100, 1), lineTarget("B", 10, 10));
		ScienceGoal ba = goal(1, 10, 100, lineTarget("B", 10, 10), lineTarget("A", 100, 1));
		for (ScienceGoal sg : new ScienceGoal[] { ab, ba })
			sg.getPerformanceParameters().setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION);
		assertEquals(ba.collapseExpectedProperties().dynamicRange, ab.collapseExpectedProperties().dynamicRange, 1e-9);
	}

	private static TargetParameters lineTarget(String name, double lineWidthKms, double peakMJy) {
		TargetParameters tp = target(name, 0, -30);
		// The line width is given in km/s through the UserFrequency unit, and the peak flux
		// density in mJy.
		tp.getExpectedProperties().getExpectedLineWidth().setContentAndUnit(lineWidthKms, UserFrequency.USERUNIT_KM_S);
		tp.getExpectedProperties().getExpectedPeakFluxDensity().setContentAndUnit(peakMJy, Flux.UNIT_MJY);
		return tp;
	}
}
