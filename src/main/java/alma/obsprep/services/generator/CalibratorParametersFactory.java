/*
 * Declares how calibrator parameters are obtained for an observing group. There is one generic
 * lookup keyed by an intent string, and one typed method for each calibration kind, such as
 * amplitude, atmosphere, bandpass, phase or polarization. Each method takes the group index.
 */
package alma.obsprep.services.generator;

import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;

/** Makes the calibrator parameters of each intent for an observing group. */
public interface CalibratorParametersFactory {

	/**
	 * The intent is a plain string, so the implementation decides which values it accepts and what
	 * it returns for an unknown one.
	 */
	CalibratorParameters getCalibratorParameters(String intent, int group);

	AmplitudeCalParameters getAmplitudeCalParameters(int group);

	AtmosphericCalParameters getAtmosphericCalParameters(int group);

	BandpassCalParameters getBandpassCalParameters(int group);

	DelayCalParameters getDelayCalParameters(int group);

	CheckSourceCalParameters getCheckSourceCalParameters(int group);

	SidebandRatioCalParameters getSidebandRatioCalParameters(int group);

	FocusCalParameters getFocusCalParameters(int group);

	PhaseCalParameters getPhaseCalParameters(int group);

	PointingCalParameters getPointingCalParameters(int group);

	PolarizationCalParameters getPolarizationCalParameters(int group);
}
