/*
 * Supplies atmospheric calibration defaults. It never requests a further atmospheric calibration
 * and reports a fixed Flux and an SNR of 0.0. Its integration and cycle times come from the
 * scheduling block's suggested values when these are set, and otherwise from the atmospheric
 * properties. Channel width follows the science goal's stringent window or falls back to a fixed
 * value.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

public class AtmosphericCalObs extends CalObs {
    
    /**
     * One Flux is created per object and returned by every getDefaultFlux call, so all callers
     * share that instance.
     */
    private final Flux ZERO_FLUX = Flux.createFlux();

    public AtmosphericCalObs() {
        setCalType(CalType.Atmospheric);
    }

    public AtmosphericCalObs(ScienceGoal scienceGoal) {
        this();
        this.scienceGoal = scienceGoal;
        configure();
    }

    @Override
    public boolean atmCalRequired(SchedBlock schedBlock) {
        // Returns false so that an atmospheric calibration does not ask for another atmospheric
        // calibration of itself.
        return false;
    }

    /** Uses the SB suggested integration time if set, otherwise the atmospheric default */
    @Override
    public Time calTime() throws InvalidFrequencyException, SourceNeverVisibleException {
        // The suggested fields are inherited from CalObs, and null means no suggestion. For
        // example, an unset integration time falls back to getAtmosphericCalTime.
        if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
            return SBSuggestedCalibrationDefaultIntegrationTime;
        } else {
            return getCalObsProperties().getAtmosphericCalTime();
        }
    }

    @Override
    public Time cycleTime() {
        // Unlike the amplitude and bandpass classes, this replaces cycleTime itself rather than
        // rawCycleTime, so whatever CalObs.cycleTime does with rawCycleTime is not applied here.
        if (SBSuggestedCalibrationCycleTime != null) {
            return SBSuggestedCalibrationCycleTime;
        } else {
            return getCalObsProperties().getAtmosphericCycleTime();
        }
    }

    /**
     * Atm cal channel width is the bandwidth of the stringent science window
     */
    @Override
    public Frequency getDefaultChannelWidth() {
        // Uses the stringent window's bandwidth, the same rule as the amplitude calibration, with
        // the same 0.48828125 MHz fallback.
        if (scienceGoal != null && scienceGoal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() != 0) {
            return scienceGoal.getSpectralSetupParameters().getStringentSpectralWindow().getBandWidth().deepCopy();
        } else {
            return Frequency.createFrequencyMHZ(0.48828125);
        }
    }

    @Override
    public Flux getDefaultFlux() {
        return ZERO_FLUX;
    }

    @Override
    public double getDefaultSNR() {
        return 0.0;
    }

}
