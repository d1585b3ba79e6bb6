/*
 * Checks PerformanceParameters in two areas. Updating the representative frequency is
 * Doppler-shifted by the target's 30 km/s velocity and is passed on to the desired angular
 * resolution. Choosing multiple visits leaves no room for other temporal parameters, and a visit
 * constraint survives an XML round trip.
 */
package alma.obsprep.bo.obsproject;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

import java.io.StringReader;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.BeforeClass;
import org.junit.Test;

public class PerformanceParametersTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void representativeFrequencyIsTakenToTheSky() {
		ScienceGoal sg = goal(1, 10, 100, target("NGC1", 0, 0));
		sg.getTargetParameters(0).getSourceVelocity().getCenterVelocity().setContentAndUnit(30.0, Speed.UNIT_KM_S);
		PerformanceParameters pp = sg.getPerformanceParameters();
		// An update to 0.5 GHz leaves the value at the goal's 100 GHz.
		pp.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(Frequency.createFrequencyGHZ(0.5)));
		assertEquals(100.0, pp.getRepresentativeFrequency().getContentInGHz(), 1e-5);
		pp.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(Frequency.createFrequencyGHZ(230.0)));
		// 230 × (1 − 30/299792.458) = 229.97698 GHz, the 230 GHz update shifted by the 30 km/s
		// source velocity.
		assertEquals(229.97698, pp.getRepresentativeFrequency().getContentInGHz(), 1e-5);
		assertEquals(229.97698, pp.getDesiredAngularResolution().getObservingFrequency().getContentInGHz(), 1e-5);
	}

	@Test
	public void visitsExcludeOtherTimingConstraints() throws Exception {
		PerformanceParameters pp = PerformanceParameters.createPerformanceParameters();
		pp.setIsTimeConstrained(true);
		pp.setTimingConstraintsType(PerformanceParameters.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS);
		VisitConstraint first = VisitConstraint.createVisitConstraint();
		first.setVisitId(1);
		// This is visit 1, and its previous visit id is 0. It has no fixed start.
		first.setPreviousVisitId(0);
		first.setIsFixedStart(false);
		pp.addVisitConstraint(first);
		pp.setTimingConstraintNote("twice");

		// With no fixed start, the first visit's temporal type is relative dates. Multiple visits
		// also stop further temporal parameters from being added.
		assertEquals(PerformanceParameters.TimingConstraintType.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS, pp.getTypeOfTimingConstraint());
		assertEquals(PerformanceParameters.TemporalConstraintType.MULTIPLEVISIT_RELATIVEDATES, pp.getTemporalConstraintType(0));
		assertFalse(pp.canAddTemporalParameters());
		// The timing constraint note set on the parameters is read back as the note of visit 0.
		assertEquals("twice", pp.getVisitConstraint(0).getNote());

		// read back through the hand-written VisitConstraintTDescriptor
		String xml = pp.toXml();
		PerformanceParameters back = new PerformanceParameters(
				(PerformanceParametersT) Unmarshaller.unmarshal(PerformanceParametersT.class, new StringReader(xml)));
		assertEquals(1, back.getVisitConstraint(0).getVisitId());
		// The XML written from the read-back object must equal the original XML exactly.
		assertEquals(xml, back.toXml());
	}
}
