package alma.obsprep.bo.obsproject;

/** Told when the spectral windows of two basebands (window groups) of a setup are swapped. */
public interface BasebandSwapListener {
	/**
	 * The two indices name the baseband window groups that traded their windows.
	 */
	void BasebandsSwapped(int from, int to);
}
