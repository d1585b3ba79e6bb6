package alma.obsprep.bo.annotations;

/** Holds the basebands of a spectral spec (the frequency setup or the correlator configuration). */
public interface BaseBandHolder {
	/**
	 * All basebands; getBaseBand(int) picks one of them by position.
	 */
	BaseBand[] getBaseBand();

	BaseBand getBaseBand(int index);
}
