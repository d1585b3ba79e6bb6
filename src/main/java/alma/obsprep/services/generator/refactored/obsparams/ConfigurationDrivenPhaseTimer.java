package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ConfigurationBound;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.SpectralMode;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

/**
 * Phase calibration times of the 12-m array that depend on the antenna configuration: a ConfigurationBound
 * entry applies to its configuration and the more extended ones (by maximum baseline), for the spectral mode
 * of the spectral spec. Without a matching entry the band's phase times apply.
 */
public class ConfigurationDrivenPhaseTimer extends CalibrationTimer {

	/**
	 * Null when no bound matches; the getters then fall back to the band's phase times.
	 */
	private ConfigurationBound configurationBound;

	public ConfigurationDrivenPhaseTimer(ScienceGoal scienceGoal, SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		super(spectralSpec, sbContext, CalibrationType.PHASE, CorrelatorType.BL);
		final Configuration configuration = sbContext.getConfiguration();
		// Only a pure TDM spec uses the TDM bounds; any spec with FDM windows uses the FDM ones.
		final SpectralMode mode = spectralSpec.isPureTDM() ? SpectralMode.TDM : SpectralMode.FDM;
		// Below any real baseline, so the first qualifying bound always replaces it.
		double bestBaseline = -1.0;
		for (ConfigurationBound bound : calibration.getConfigurationBound()) {
			final double baseline = getMaxBaseline(bound.getName());
			// Picks the bound with the largest baseline not above the current configuration's.
			// Bounds at 0.5, 1.4 and 3.6 with a maximum of 2.5 pick 1.4. Without a configuration
			// no bound is chosen. Among equal baselines, the first bound is kept.
			if (configuration != null && bound.getSpectralMode() == mode && baseline <= configuration.getMaxBaseline() && baseline > bestBaseline) {
				configurationBound = bound;
				bestBaseline = baseline;
			}
		}
	}

	/** @return the maximum baseline of the 12-m configuration, infinite for an unknown name */
	private static double getMaxBaseline(String name) {
		try {
			return Configuration.getConfiguration(name, RequestedArray.TWELVE_M).getMaxBaseline();
		} catch (Configuration.UnableToDetermineConfigurationException e) {
			// Infinity never passes the baseline check, so unknown names are skipped instead of
			// failing construction.
			return Double.POSITIVE_INFINITY;
		}
	}

	@Override
	public Time getDefaultIntegrationTime() {
		// Falls back to the band's time only when there is no bound or its list is empty.
		final Time time = configurationBound == null ? null : getReceiverRelatedTime(configurationBound.getDefaultIntegrationTime());
		return time == null ? super.getDefaultIntegrationTime() : time;
	}

	@Override
	public Time getCycleTime() {
		final Time time = configurationBound == null ? null : getReceiverRelatedTime(configurationBound.getCycleTime());
		return time == null ? super.getCycleTime() : time;
	}
}
