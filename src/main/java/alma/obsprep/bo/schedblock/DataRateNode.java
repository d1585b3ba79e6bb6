package alma.obsprep.bo.schedblock;

import alma.valuetypes.DataRate;

/**
 * A part of a spectral spec whose data rate counts: it reports its rate and passes rate changes
 * up to its parent node.
 */
public interface DataRateNode {
	DataRate getInstantaneousDataRate();

	void dataRateChanged(DataRateChangeEvent e);

	/**
	 * The node this one passes its rate changes up to.
	 */
	DataRateNode getParentDataRateNode();
}
