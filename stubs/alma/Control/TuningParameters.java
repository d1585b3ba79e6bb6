/*
 * Stand-in for the Control subsystem's IDL struct alma.Control.TuningParameters (outside code,
 * not served by any registry): a tuning, i.e. the receiver band, the first LO in Hz and one
 * second LO per baseband.
 */
package alma.Control;

import alma.ReceiverBandMod.ReceiverBand;

/**
 * This stub has no all-fields constructor, which a struct class from the IDL-to-Java mapping has.
 */
public final class TuningParameters {
    public ReceiverBand receiverBand;
    public double LO1FreqHz;
    public LO2Parameters[] LO2;
}
