/*
 * Stand-in for the Correlator subsystem's alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase
 * (outside code): the validator of one correlator's configurations and their data rates.
 */
package alma.correlatorSrc.CorrConfigValidator;

import alma.ACS.stringSeqHolder;
import alma.BasebandNameMod.BasebandName;
import alma.Correlator.CorrelatorConfiguration;

import java.util.Map;

public abstract class CorrConfigValidatorBase {

    /** The output of one baseband in bytes per second: cross-correlations and autocorrelations. */
    public static class BaseBandDataRate {
        public final double crossDataRate;
        public final double autoDataRate;

        public BaseBandDataRate(double crossDataRate, double autoDataRate) {
            this.crossDataRate = crossDataRate;
            this.autoDataRate = autoDataRate;
        }
    }

    /** @return whether the spectral spec (XML) is valid for nAnts antennas; the reasons go to errStrings */
    public abstract boolean validateSpectralSpec(String spectralSpecXml, int nAnts, stringSeqHolder errStrings);

    public abstract Map<BasebandName, BaseBandDataRate> calculateTotalDataRateForConfig(CorrelatorConfiguration conf, int nAnts);
}
