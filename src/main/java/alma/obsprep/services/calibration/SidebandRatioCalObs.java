/*
 * Defines the sideband ratio calibration as a CalObs that needs no atmospheric calibration, asks
 * for zero flux and zero SNR, and takes integration and cycle times from SB-suggested values when
 * set, else from the calibration properties. The science-goal constructor runs this() first, so
 * the type is set, then stores the goal before configure() runs.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

public class SidebandRatioCalObs extends CalObs {
	/**
	 * One instance per object, returned as-is by every getDefaultFlux call.
	 */
	private final Flux ZERO_FLUX = Flux.createFlux();
	
	public SidebandRatioCalObs() {
		setCalType(CalType.SidebandRatio);
	}

	public SidebandRatioCalObs(ScienceGoal scienceGoal) {
		this();
		this.scienceGoal = scienceGoal;
		configure();
	}

	@Override
	public boolean atmCalRequired(SchedBlock sb){
		return false;
	}
	
        // Without spectral windows in the science goal use 0.48828125 MHz,
        // otherwise the bandwidth of the most stringent spectral window.
	@Override
	public Frequency getDefaultChannelWidth() {
            Frequency dcw = Frequency.createFrequencyMHZ(0.48828125);
            
            // A null science goal also falls back to the fixed default width.
            if ((scienceGoal != null) && (scienceGoal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() !=  0)) {

              dcw = scienceGoal.getSpectralSetupParameters().getStringentSpectralWindow().getBandWidth().deepCopy();
            } 

            return dcw;
	}

	@Override
	public Flux getDefaultFlux() {
		return ZERO_FLUX;
	}

	@Override
	public double getDefaultSNR() {
		return 0.0;
	}

	@Override
	public Time calTime() {
		// A suggested time set on the SB overrides the property default.
		if(SBSuggestedCalibrationDefaultIntegrationTime!=null) return SBSuggestedCalibrationDefaultIntegrationTime;
		return getCalObsProperties().getSidebandRatioCalTime();
	}

	@Override
	public Time rawCycleTime() {
		if(SBSuggestedCalibrationCycleTime!=null) return SBSuggestedCalibrationCycleTime;
		return getCalObsProperties().getSidebandRatioCycleTime();
	}
}
