/*
 * Stand-in for the Correlator subsystem's IDL struct alma.Correlator.ChannelAverageRegion
 * (outside code): channels of a window averaged into one channel-average channel.
 */
package alma.Correlator;

/**
 * Not final and without an all-fields constructor, unlike a mapped IDL struct.
 */
public class ChannelAverageRegion {
    public int startChannel;
    public int numberChannels;
}
