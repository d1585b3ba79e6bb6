package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;

/** One baseband of a spectral spec: its frequency specification and its correlator config. */
public interface BaseBand {
	AbstractBaseBandConfig getBaseBandConfig();

	/**
	 * The frequency side of the baseband; getBaseBandConfig() gives the correlator side.
	 */
	BaseBandSpecification getBaseBandSpecification();
}
