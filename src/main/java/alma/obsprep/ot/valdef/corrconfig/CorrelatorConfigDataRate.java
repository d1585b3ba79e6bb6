package alma.obsprep.ot.valdef.corrconfig;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * The data rates of the spectral windows of a correlator configuration, as last calculated. Per
 * integration a window gives (effective channels / spectral averaging factor) values per
 * polarization product for every baseline (complex, 8 bytes; none when its baseband gives
 * autocorrelations only or the array is single dish) and every antenna (real, 4 bytes); per
 * channel average duration it gives one such value per channel average region. A window that is
 * not used gives nothing.
 */
public class CorrelatorConfigDataRate {

	/**
	 * A cross-correlation value is complex, 8 bytes. An autocorrelation value is real, 4 bytes.
	 */
	private static final int BYTES_CROSS = 8;
	private static final int BYTES_AUTO = 4;

	private final Map<AbstractBaseBandConfig, DataRate[]> rates = new HashMap<AbstractBaseBandConfig, DataRate[]>();

	/** @return the rates of the baseband's windows in window order; none before a calculation or after a window was added */
	public DataRate[] getSpectralWindowDataRates(AbstractBaseBandConfig bbc) {
		DataRate[] r = rates.get(bbc);
		// A length mismatch means windows were added or removed since the calculation, so the
		// stale rates are hidden rather than misaligned.
		return (r == null || r.length != bbc.getSpectralWindowCount()) ? new DataRate[0] : r;
	}

	/** Calculates for the array of the configuration's scheduling block, else of its correlator. */
	public void updateDataRateForConfig(AbstractCorrelatorConfiguration cc) {
		// Used when there is no scheduling block or it requests no array: BL means 12 m, any other
		// correlator type means 7 m.
		ArrayRequested array = (cc.getCorrelatorType() == CorrelatorType.BL) ? ArrayRequested.TWELVE_M : ArrayRequested.SEVEN_M;
		Object sb = (cc.getSpectralSpec() == null) ? null : cc.getSpectralSpec().getParent();
		if (sb instanceof SchedBlock && ((SchedBlock) sb).getObsUnitControl().getArrayRequested() != null) {
			array = RequestedArray.valueOf(ControlBlockTArrayRequestedType.valueOf(
					((SchedBlock) sb).getObsUnitControl().getArrayRequested())).getControlBlockArray();
		}
		updateDataRateForConfig(cc, array);
	}

	public void updateDataRateForConfig(AbstractCorrelatorConfiguration cc, ArrayRequested arrayRequested) {
		Array array = arrayRequested == ArrayRequested.TWELVE_M ? Array.ARRAY_12M
				: arrayRequested == ArrayRequested.SEVEN_M ? Array.ARRAY_7M : Array.ARRAY_TP;
		long antennas = AlmaCapabilities.getInstance().getNominalNumAntennas(array);
		// Every pair of antennas, n(n-1)/2. For example, 50 antennas give 1225 baselines.
		long baselines = (array.type == ArrayType.SINGLEDISH) ? 0 : antennas * (antennas - 1) / 2;
		double integration = cc.getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		double channelAverage = cc.getChannelAverageDuration().getContentInUnits(Time.UNIT_S);
		// Only the basebands of the last configuration calculated keep rates.
		rates.clear();
		for (AbstractBaseBandConfig bbc : cc.getBaseBandConfig()) {
			long crossBaselines = AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY.equals(bbc.getDataProducts()) ? 0 : baselines;
			AbstractSpectralWindow[] windows = bbc.getSpectralWindow();
			DataRate[] r = new DataRate[windows.length];
			for (int i = 0; i < windows.length; i++) {
				AbstractSpectralWindow w = windows[i];
				double valuesPerSecond = 0.0;
				// A window without the flag counts as used.
				if (!w.getCastorObject().hasUseThisSpectralWindow() || w.getCastorObject().getUseThisSpectralWindow()) {
					// The factor is clamped to at least 1, so a factor of 0 cannot divide by zero.
					double channels = w.getEffectiveNumberOfChannels() / (double) Math.max(1, w.getSpectralAveragingFactor());
					valuesPerSecond = CorrPolarization.getCorrPolarization(w.getPolnProducts()).getProductsCount()
							* (perSecond(channels, integration) + perSecond(w.getChannelAverageRegionCount(), channelAverage));
				}
				// Example: with 50 antennas, 1225·8 + 50·4 = 10000 bytes per value set. With 3840
				// channels, factor 2, 2 products, 2 s integration and 1 region at 1 s, this gives
				// 2·(960+1)·10000 = 19,220,000 B/s.
				r[i] = DataRate.createDataRate(valuesPerSecond * (crossBaselines * BYTES_CROSS + antennas * BYTES_AUTO), DataRate.UNIT_B_S);
			}
			rates.put(bbc, r);
		}
	}

	private static double perSecond(double values, double seconds) {
		// A zero or negative duration contributes nothing instead of dividing by zero.
		return (seconds > 0) ? values / seconds : 0.0;
	}
}
