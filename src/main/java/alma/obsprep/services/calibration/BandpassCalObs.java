/*
 * Supplies bandpass calibration defaults. The channel width scales the stringent science window's
 * spectral resolution by a bin size chosen per correlator filter. The flux switches to a stronger
 * limit from receiver band 7 upward, and the cycle time prefers the scheduling block's suggestion.
 * The bin sizes, SNR and fluxes all come from the shared calibration properties.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

public class BandpassCalObs extends CalObs {

    public BandpassCalObs() {
        setCalType(CalType.Bandpass);
    }

    public BandpassCalObs(ScienceGoal scienceGoal) {
        this();
        this.scienceGoal = scienceGoal;
        configure();
    }

    /**
     * For the specified filter, returns the configured bandpass channel bin size.
     */
    public static int getBinSize(CorrFilter filter) {
        // Only TDM and TFB are mapped, and TFB reads the FDM bin size property. Any other filter
        // throws IllegalArgumentException, and a null filter throws NullPointerException in the
        // switch.
        switch (filter) {
        case TDM:
            return getCalObsProperties().getBandpassCalBinsizeTDM();
        case TFB:
            return getCalObsProperties().getBandpassCalBinsizeFDM();
        default:
            throw new IllegalArgumentException("Unexpected filter : " + filter);
        }
    }

    /**
     * An atmospheric calibration is always required.
     */
    @Override
    public boolean atmCalRequired(SchedBlock schedBlock) {
        return true;
    }

    @Override
    public Frequency getDefaultChannelWidth() {
        if (scienceGoal != null && scienceGoal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() != 0) {
            ScienceSpectralWindow window = scienceGoal.getSpectralSetupParameters().getStringentSpectralWindow();
            CorrConfigMode ccm = window.getCorrConfigMode();

            CorrFilter filter = ccm.getFilter();
            // For example, a spectral resolution of 0.5 MHz with a bin size of 8 gives a 4 MHz
            // channel width. An unmapped filter lets the exception from getBinSize propagate.
            int bin = getBinSize(filter);
            // multiply the spectral resolution of the stringent window with the bin size
            Frequency result = window.getSpectralResolution_2().multiply(bin);
            return result;
        } else {
            return Frequency.createFrequencyMHZ(0.48828125);
        }
    }

    /**
     * The default SNR is provided as a property.
     */
    @Override
    public double getDefaultSNR() {
        return getCalObsProperties().getBandpassCalSNR();
    }

    /**
     * Default bandpass calibration uses the default flux below Band 7, and the strong flux limit from Band 7 up.
     */
    @Override
    public Flux getDefaultFlux() {
        Flux def = getCalObsProperties().getBandpassFlux();
        try {
            // Band numbers below 7 keep the default flux, and 7 or above use the strong flux. If
            // the band cannot be determined, InvalidFrequencyException is caught and the default
            // flux is returned instead of failing.
            ReceiverBand rx = getCalibrationReceiverBand();
            if (rx.getNumber() < 7)
                return def;
            else
                return getCalObsProperties().getBandpassStrongFlux();
        } catch (InvalidFrequencyException e) {
            return def;
        }
    }

    @Override
    public Time rawCycleTime() {
        // A non-null suggestion from the scheduling block takes precedence; otherwise the bandpass
        // cycle time from the properties is used.
        if (SBSuggestedCalibrationCycleTime != null) {
            return SBSuggestedCalibrationCycleTime;
        } else {
            return getCalObsProperties().getBandpassCycleTime();
        }
    }

}
