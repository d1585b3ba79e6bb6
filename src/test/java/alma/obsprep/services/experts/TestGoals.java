package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/** Science goals for the tests of the experts: a single desired resolution, a largest scale, targets. */
public class TestGoals {

	static {
		System.setProperty("otData.dir", "config/otData");
		InitServices.initModelSupportClasses();
	}

	public static TargetParameters target(String name, double raDeg, double decDeg) {
		TargetParameters tp = TargetParameters.createTargetParameters();
		SkyCoordinates sc = SkyCoordinates.createAbsoluteCoordinates();
		sc.getLongitude().setContentAndUnit(raDeg, Angle.UNIT_DEG);
		sc.getLatitude().setContentAndUnit(decDeg, Angle.UNIT_DEG);
		tp.setSourceCoordinates(sc);
		tp.setSourceName(name);
		return tp;
	}

	public static ScienceGoal goal(double resolutionArcsec, double largestScaleArcsec, double freqGHz, TargetParameters... targets) {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		sg.setTargetParameters(targets);
		sg.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(freqGHz));
		PerformanceParameters pp = sg.getPerformanceParameters();
		pp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(freqGHz));
		pp.setDesiredAngularResolution(UserAngle.createUserAngle(resolutionArcsec, Angle.UNIT_ARCSEC));
		pp.setDesiredLargestScale(Angle.createAngle(largestScaleArcsec, Angle.UNIT_ARCSEC));
		pp.setAngularResolutionMode(AngularResolutionMode.Single);
		return sg;
	}
}
