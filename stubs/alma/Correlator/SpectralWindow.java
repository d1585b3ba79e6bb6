/*
 * Stand-in for the Correlator subsystem's IDL struct alma.Correlator.SpectralWindow (outside
 * code): a window of a baseband, its frequencies in MHz in the baseband's 2-4 GHz frame.
 */
package alma.Correlator;

public class SpectralWindow {
    public String name;
    public double centerFrequencyMHz;
    public double effectiveBandwidthMHz;
    public int effectiveNumberOfChannels;
    /**
     * Defaults to 1 here and the flag below to true; a mapped IDL struct starts them at 0 and
     * false.
     */
    public int spectralAveragingFactor = 1;
    public String polnProducts;
    public boolean useThisSpectralWindow = true;
    public ChannelAverageRegion[] channelAverageRegions = new ChannelAverageRegion[0];
}
