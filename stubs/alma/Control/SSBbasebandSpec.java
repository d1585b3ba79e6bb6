/*
 * Stand-in for the Control subsystem's IDL struct alma.Control.SSBbasebandSpec (outside code, not
 * served by any registry): a baseband of a single or two sideband receiver, with the sideband
 * it should use; frequencies in Hz.
 */
package alma.Control;

public final class SSBbasebandSpec {
    public double skyFreqHz;
    public double weight;
    public double ifFreqHz;
    /**
     * Starts as NoPreference here; the no-argument constructor of a mapped IDL struct leaves it
     * null.
     */
    public SidebandPreference sidebandPref = SidebandPreference.NoPreference;
}
