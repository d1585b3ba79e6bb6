/*
 * Supplies amplitude calibration defaults that depend on whether the chosen calibrator is
 * resolved, which is judged from its non-sidereal motion flag. The SNR and flux each pick the
 * resolved or unresolved property on that basis. Channel width follows the science goal's
 * stringent window, and an atmospheric calibration is always requested.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

public class AmplitudeCalObs extends CalObs {

    public AmplitudeCalObs() {
        setCalType(CalType.Amplitude);
    }

    public AmplitudeCalObs(ScienceGoal scienceGoal) {
        this();
        this.scienceGoal = scienceGoal;
        configure();
    }
    
    /**
     * Returns true if a resolved amplitude calibrator is selected
     */
    public boolean isResolvedSource() {
    	// The calibrator must be a SourceObject: any other type throws ClassCastException, and a
    	// null calibrator throws NullPointerException on the next line.
    	SourceObject so = (SourceObject) getCalibrator();
    	if (so.getNonSiderealMotion())
    		return true;
    	return false;
    }
    
    /**
     * An atmospheric calibration is always required.
     */
    @Override
    public boolean atmCalRequired(SchedBlock schedBlock) {
        return true; 
    }

    @Override
    public double getDefaultSNR() {
        CalObsProperties props = getCalObsProperties();
        return isResolvedSource() 
        	? props.getAmplitudeCalResolvedSNR()
            : props.getAmplitudeCalUnresolvedSNR();
    }
    
    @Override
    public Flux getDefaultFlux()
    {
    	if (isResolvedSource())
    		return getCalObsProperties().getAmplitudeCalResolvedFlux();
    	else
    		return getCalObsProperties().getAmplitudeFlux();
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        // With a science goal that has spectral windows, the width is a deep copy of the stringent
        // window's full bandwidth. Without a goal or with no windows, it is a fixed 0.48828125
        // MHz.
        if (scienceGoal != null && scienceGoal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() != 0) {
            return scienceGoal.getSpectralSetupParameters().getStringentSpectralWindow().getBandWidth().deepCopy();
        } else {
            return Frequency.createFrequencyMHZ(0.48828125);
        }
    }

    @Override
    public Time rawCycleTime() {
        return getCalObsProperties().getAmplitudeCycleTime();
    }


}
