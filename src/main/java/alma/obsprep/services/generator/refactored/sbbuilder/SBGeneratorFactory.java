package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/** Gives the SB generators of the arrays a science goal uses. */
public class SBGeneratorFactory {

	/** A spectral scan whose 12-m on-source time is over one nominal SB gets one SB per tuning. */
	public static final Time SPECTRAL_SCAN_MULTIPLE_SB_THRESHOLD_TIME = AlmaPolicies.getInstance().getNominalSbLength();

	/**
	 * @param spectralScanTuningIndex the tuning the SBs of a multiple-SB spectral scan observe, else null
	 * @return the generators, in this order: 12-m extended, 12-m compact, 7-m, total power
	 */
	public static List<SBGeneratorTemplate> getSBGenerators(ScienceGoal goal, Integer spectralScanTuningIndex)
			throws InvalidObsProgramParametersException {
		final List<SBGeneratorTemplate> generators = new ArrayList<>();
		final PerformanceParameters pp = goal.getPerformanceParameters();
		// A stand-alone ACA goal gets no 12-m generators.
		final boolean isStandAloneACA = goal.isStandAloneACA();
		if (!isStandAloneACA) {
			generators.add(new TwelveMetreSBGenerator(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION));
			// The compact 12-m generator is added only when the goal needs more than one 12-m
			// configuration.
			if (goal.getNumberOf12MAntennaConfigurations() > 1) {
				generators.add(new TwelveMetreSBGenerator(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION));
			}
		}
		// The 7-m array is used when the goal is stand-alone ACA or its performance parameters ask
		// for the ACA.
		final boolean useACA = isStandAloneACA || pp.getUseACA();
		if (useACA) {
			generators.add(new SevenMetreSBGenerator());
		}
		// Total power needs the ACA and is never added for a spectral scan.
		if (useACA && pp.getUseTP() && !goal.isSpectralScan()) {
			generators.add(new TotalPowerSBGenerator());
		}
		// Every generator gets the same tuning index, null included.
		for (SBGeneratorTemplate generator : generators) {
			generator.sbContext.setSpectralScanTuningIndex(spectralScanTuningIndex);
		}
		return generators;
	}
}
