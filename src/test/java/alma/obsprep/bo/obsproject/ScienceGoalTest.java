package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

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

	/** A goal with one target at 30 km/s and a representative window at 100 GHz. */
	static ScienceGoal goal() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters tp = TargetParameters.createTargetParameters();
		tp.setSourceName("NGC1");
		tp.getSourceVelocity().getCenterVelocity().setContentAndUnit(30.0, Speed.UNIT_KM_S);
		sg.setTargetParameters(tp);
		ScienceSpectralWindow w = sg.getSpectralSetupParameters().addScienceSpectralWindow(-1, 0);
		w.getCenterFrequency().setContentAndUnit(100.0, Frequency.UNIT_GHZ);
		w.getBandWidth().setContentAndUnit(2.0, Frequency.UNIT_GHZ);
		w.getSpectralResolution().setContentAndUnit(15.625, Frequency.UNIT_MHZ);
		sg.updateLocalReference();
		w.setRepresentativeWindow(true);
		return sg;
	}

	@Test
	public void representativeFrequencyInSkyIsDopplerShifted() {
		ScienceGoal sg = goal();
		assertEquals(100.0, sg.getRepresentativeFrequency().getContentInGHz(), 1e-9);
		assertEquals(99.98999, sg.getRepresentativeFrequencyInSky().getContentInGHz(), 1e-5);
		// the representative frequency follows the centre of the representative window
		sg.getSpectralSetupParameters().getScienceSpectralWindow(0).getCenterFrequency().setContentAndUnit(101.0, Frequency.UNIT_GHZ);
		assertEquals(101.0, sg.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz(), 1e-9);
	}

	@Test
	public void keyTargetIsCreatedWhenThereIsNone() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters key = sg.getKeyTargetParameters();
		assertEquals(-1, key.getIndex());
		assertEquals(1, sg.getTargetParametersCount());
	}

	@Test
	public void sunTargetMakesASolarGoalExceptForTargetsOfOpportunity() throws Exception {
		ScienceGoal sg = goal();
		sg.getTargetParameters(0).setNonSiderealMotion(true);
		sg.getTargetParameters(0).setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
		ObsProposal proposal = ObsProposal.createObsProposal();
		sg.setObsProposalParent(proposal);
		proposal.getCastorObject().setProposalTypeCode("S");
		assertEquals(ScienceGoal.ScienceGoalMode.SOLAR, sg.getScienceGoalMode());
		proposal.getCastorObject().setProposalTypeCode("T");
		assertEquals(ScienceGoal.ScienceGoalMode.STANDARD, sg.getScienceGoalMode());
	}

	@Test
	public void copyAndXmlRoundTrip() throws Exception {
		ScienceGoal sg = goal();
		ScienceGoal copy = sg.deepCopy();
		assertNotSame(sg.getTargetParameters(0), copy.getTargetParameters(0));
		assertEquals("NGC1", copy.getTargetParameters(0).getSourceName());
		assertEquals(15.625, copy.getSpectralSetupParameters().getScienceSpectralWindow(0).getSpectralResolution().getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
		assertEquals(100.0, copy.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz(), 1e-9);

		String xml = sg.toXml();
		ScienceGoal back = new ScienceGoal((ScienceGoalT) Unmarshaller.unmarshal(ScienceGoalT.class, new StringReader(xml)));
		back.wrapObjects(new ReferenceablesMap(), new ArrayList<>());
		assertEquals(xml, back.toXml());
		assertTrue(back.getSpectralSetupParameters().getScienceSpectralWindow(0).getRepresentativeWindow());
	}
}
