/*
 * Stand-in for the Correlator subsystem's IDL struct alma.Correlator.CorrelatorConfiguration
 * (outside code): the timing of a correlator set-up and its basebands. Durations are ACS time
 * intervals (units of 100 ns).
 */
package alma.Correlator;

public class CorrelatorConfiguration {
    public long dumpDuration;
    public long channelAverageDuration;
    public long integrationDuration;
    /**
     * Starts empty here; a mapped IDL struct leaves arrays null and is final.
     */
    public BaseBandConfig[] baseBands = new BaseBandConfig[0];
}
