package alma.obsprep.bo.schedblock;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.StorageVolume;

/**
 * The amount of data a spectral window yields per correlator integration on an array: cross
 * correlations (complex, 8 bytes) of every baseline, unless the array is single dish, and
 * autocorrelations (real, 4 bytes) of every antenna, for each channel left after spectral
 * averaging and each polarization product.
 */
public class DataRateCalculation {

	private static final int BYTES_CROSS = 8;
	private static final int BYTES_AUTO = 4;

	private final Array array;

	public DataRateCalculation(Array array) {
		this.array = array;
	}

	/**
	 * @param mode the window's correlator mode
	 * @param aws the window's set-up, whose smoothing factor is the spectral averaging
	 * @param ssp the spectral set-up, whose receiver band tells how many antennas take part
	 * @throws ReceiverBand.ReceiverNotFoundException when the set-up has no receiver band
	 */
	public StorageVolume getSpectralWindowDataVolumePerInteg(CorrConfigMode mode, AdvancedWindowSetup aws,
			SpectralSetupParameters ssp) throws ReceiverBand.ReceiverNotFoundException {
		// Checked before the antenna count is asked for the set-up.
		if (ssp.getReceiverBand() == null) {
			throw new ReceiverBand.ReceiverNotFoundException("No receiver band for the spectral set-up");
		}
		long antennas = AlmaCapabilities.getInstance().getNumAntennas(array, ssp);
		// n(n-1)/2 baselines, e.g. 43 antennas give 903.
		long baselines = (array.type == ArrayType.SINGLEDISH) ? 0 : antennas * (antennas - 1) / 2;
		// A smoothing factor below 1 counts as 1. The result may be fractional, e.g. 128 channels
		// / 3 = 42.67.
		double channels = mode.getNominalChannels() / (double) Math.max(1, aws.getSmoothingFactor());
		// E.g. 128 channels, 2 products, 43 antennas: 128 * 2 * (903 * 8 + 43 * 4) = 1,893,376
		// bytes.
		double bytes = channels * mode.getPolarization().getProductsCount()
				* (baselines * BYTES_CROSS + antennas * BYTES_AUTO);
		return StorageVolume.createStorageVolume(bytes, StorageVolume.UNIT_B);
	}
}
