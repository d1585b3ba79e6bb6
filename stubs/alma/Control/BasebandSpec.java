/*
 * Stand-in for the Control subsystem's IDL struct alma.Control.BasebandSpec (outside code, not
 * served by any registry): a wanted baseband centre in the sky, its weight in the LO solution
 * and, if not 0, its wanted intermediate frequency; frequencies in Hz.
 */
package alma.Control;

public final class BasebandSpec {
    public double skyFreqHz;
    public double weight;
    public double ifFreqHz;

    public BasebandSpec() {
    }

    public BasebandSpec(double skyFreqHz, double weight, double ifFreqHz) {
        this.skyFreqHz = skyFreqHz;
        this.weight = weight;
        this.ifFreqHz = ifFreqHz;
    }
}
