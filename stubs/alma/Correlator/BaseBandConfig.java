/*
 * Stand-in for the Correlator subsystem's IDL struct alma.Correlator.BaseBandConfig (outside
 * code): one baseband, its data products ("CROSS_AND_AUTO" or "AUTO_ONLY"), its polarization
 * products ("XX", "XX,YY" ...) and its spectral windows.
 */
package alma.Correlator;

import alma.BasebandNameMod.BasebandName;

public class BaseBandConfig {
    public BasebandName basebandName;
    public String dataProducts;
    public String polnProducts;
    /**
     * Starts empty here; a mapped IDL struct leaves arrays null and is final.
     */
    public SpectralWindow[] spectralWindows = new SpectralWindow[0];
}
