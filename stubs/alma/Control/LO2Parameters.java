/*
 * Stand-in for the Control subsystem's IDL struct alma.Control.LO2Parameters (outside code, not
 * served by any registry): the second LO of one baseband, in Hz, and whether the baseband's
 * wanted frequency lies above the first LO.
 */
package alma.Control;

/**
 * This stub has no all-fields constructor, which a struct class from the IDL-to-Java mapping has.
 */
public final class LO2Parameters {
    public double freqHz;
    public boolean upperSideband;
}
