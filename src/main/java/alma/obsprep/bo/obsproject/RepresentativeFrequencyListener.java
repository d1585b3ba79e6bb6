package alma.obsprep.bo.obsproject;

/** Told when the representative frequency of a spectral setup changes. */
public interface RepresentativeFrequencyListener {
	/**
	 * Listeners are registered with SpectralSetupParameters.addRepresentativeFrequencyListener.
	 */
	void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt);
}
