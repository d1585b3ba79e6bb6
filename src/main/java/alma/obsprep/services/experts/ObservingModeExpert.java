package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The observing modes of SBs and the calibrations a calibrated goal asks for: by catalogue
 * query (query sources) or by fixed calibrator targets, each with its intended use.
 */
public class ObservingModeExpert {

	/** The modes SB generation makes for PIs; any other mode is run by the observatory. */
	private static final Set<String> STANDARD_MODES = Set.of("Standard Interferometry", "Standard Single Dish");

	/**
	 * Holds no state of its own, so one shared instance serves every caller.
	 */
	private static final ObservingModeExpert INSTANCE = new ObservingModeExpert();

	public static ObservingModeExpert getInstance() {
		return INSTANCE;
	}

	/** Puts the SB into the mode: its name, and whether it is a standard or an observatory mode. */
	public void updateSchedBlock(SchedBlock schedBlock, String modeName) {
		// Exact, case-sensitive match; a null mode name throws NullPointerException, since a
		// Set.of set rejects null lookups.
		boolean standard = STANDARD_MODES.contains(modeName);
		schedBlock.setModeName(modeName);
		schedBlock.setStandardMode(standard);
		schedBlock.setModeType(standard ? SchedBlock.MODETYPE_EXPERT : SchedBlock.MODETYPE_OBSERVATORY);
	}

	/**
	 * Intents in query-source order with duplicates dropped; the set is a mutable LinkedHashSet,
	 * which getCalibratorIntents adds to.
	 */
	public static Set<String> getCalibratorQuerySourceIntents(CalibratedAbstractScienceGoal goal) {
		return Arrays.stream(goal.getCalibrationSetupParameters().getQuerySource()).map(QuerySource::getIntendedUse)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public static Set<String> getCalibratorTargetIntents(CalibratedAbstractScienceGoal goal) {
		return Arrays.stream(goal.getCalibrationSetupParameters().getCalibrationTargetParameters())
				.map(CalibrationTargetParameters::getIntendedUse).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public static Set<String> getCalibratorIntents(CalibratedAbstractScienceGoal goal) {
		// Query-source intents come first, then target intents not already present; each intent
		// appears once.
		Set<String> intents = getCalibratorQuerySourceIntents(goal);
		intents.addAll(getCalibratorTargetIntents(goal));
		return intents;
	}
}
