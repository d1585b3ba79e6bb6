/*
 * Stand-in for the Control subsystem's IDL struct alma.Control.DSBbasebandSpec (outside code, not
 * served by any registry): what a baseband of a double sideband receiver should see below (LSB)
 * and above (USB) the first LO. A side with weight 0 or frequency 0 is not wanted; the same
 * frequency on both sides means either side will do.
 */
package alma.Control;

/**
 * This stub has no all-fields constructor, which a struct class from the IDL-to-Java mapping has.
 */
public final class DSBbasebandSpec {
    public BasebandSpec LSB;
    public BasebandSpec USB;
}
