/*
 * Builds the ScienceGoal and TargetParameters fixtures shared by the calibration, estimate and
 * configuration tests. The static block sets otData.dir to config/otData and initializes model
 * support classes once, when the class is first used, before any fixture is built. goal creates a
 * goal and attaches it to a new project's observing program, then continuum fills it. It sets the
 * targets, a single continuum set-up at the given frequency with zero velocity, rest frequency and
 * dual polarisation, 0.1 mJy over the aggregate bandwidth, and the desired resolution and largest
 * scale in arcsec.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

/** Science goals of a project for the tests: targets, a single desired resolution, a largest scale. */
public class TestGoals {

	static {
		// The property is set first, so it is in place when initModelSupportClasses runs.
		System.setProperty("otData.dir", "config/otData");
		InitServices.initModelSupportClasses();
	}

	public static TargetParameters target(String name, double raDeg, double decDeg) {
		TargetParameters tp = TargetParameters.createTargetParameters();
		SkyCoordinates sc = SkyCoordinates.createAbsoluteCoordinates();
		// Longitude holds RA and latitude holds Dec, both in degrees, on absolute coordinates.
		sc.getLongitude().setContentAndUnit(raDeg, Angle.UNIT_DEG);
		sc.getLatitude().setContentAndUnit(decDeg, Angle.UNIT_DEG);
		tp.setSourceCoordinates(sc);
		tp.setSourceName(name);
		return tp;
	}

	/** The four 2 GHz TDM windows of a continuum set-up around the frequency, observed as spectral windows, 0.1 mJy over them. */
	public static ScienceGoal goal(double resolutionArcsec, double largestScaleArcsec, double freqGHz, TargetParameters... targets) {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		// Only goal attaches the goal to a project; continuum leaves that to its caller.
		TestUtilities.makeObsProject().getObsProgram().addAbstractScienceGoal(sg);
		return continuum(sg, resolutionArcsec, largestScaleArcsec, freqGHz, targets);
	}

	/** Gives the goal the targets, the continuum set-up and the performance that {@link #goal} describes. */
	public static ScienceGoal continuum(ScienceGoal sg, double resolutionArcsec, double largestScaleArcsec, double freqGHz, TargetParameters... targets) {
		// With no targets passed, the goal gets an empty array.
		sg.setTargetParameters(targets);
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		ssp.getRepresentativeFrequency().setContentAndUnit(freqGHz, Frequency.UNIT_GHZ);
		ssp.updateSingleContinuumWindows(Frequency.createFrequencyGHZ(freqGHz), Velocity.createVelocity(),
				ObservingFrequency.FrequencyType.REST_FREQUENCY, CorrPolarization.DOUBLE);
		PerformanceParameters pp = sg.getPerformanceParameters();
		pp.setDesiredSensitivity(UserSensitivity.createUserSensitivity(0.1, UserSensitivity.UNIT_MJY));
		pp.setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH);
		pp.getDesiredAngularResolution().setContentAndUnit(resolutionArcsec, Angle.UNIT_ARCSEC);
		pp.getDesiredLargestScale().setContentAndUnit(largestScaleArcsec, Angle.UNIT_ARCSEC);
		return sg;
	}
}
