package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** The SB-level steps of SB generation and the searches for generated SBs. */
public class SchedBlockWorker {

	/**
	 * The trailing space is part of the prefix. renameMultipleTuningObservingGroups writes group
	 * names with it, and appendTuningIndicatorToSpectralSpecs recognizes groups by it.
	 */
	private static final String TUNING_GROUP_PREFIX = "Tuning Group ";

	/** @return the SBs generated for the goal, in a new root OUS that is not attached to it */
	public static ObsUnitSet generateSBs(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		final ObsUnitSet rootOUS = ObsUnitSet.createObsUnitSet();
		try {
			new ScienceGoalSchedBlockGenerator(scienceGoal, rootOUS, false).generate();
		} catch (WizardSBGenerationException e) {
			// WizardSBGenerationException is unchecked, so it is turned into the checked exception
			// callers must handle.
			throw new InvalidObsProgramParametersException(e);
		}
		return rootOUS;
	}

	/**
	 * Sets up a freshly built SB: its array, the execution count needed to fit the science time (times the
	 * array multiplier) into executions of at most the maximum on-source time, the raster of total power
	 * science targets, and its name.
	 */
	public static void setupSchedBlock(ScienceGoal goal, SchedBlock sb, RequestedArray array, double antennaRelatedTOSTimeMultiplier,
			EnumSet<SBGenerationSchema> schema) {
		sb.getObsUnitControl().setArrayRequested(array.getType());
		sb.setStandardMode(true);
		sb.setModeName(RequestedArray.TP.equals(array) ? "Standard Single Dish" : "Standard Interferometry");
		final SchedBlockType type = sb.getSbGenerationContext().getSBType();
		// Total power science repeats its raster inside one execution, so its execution count
		// stays 1.
		if (SchedBlockType.TPSCIENCE.equals(type)) {
			setUpRasters(sb, antennaRelatedTOSTimeMultiplier, schema.contains(SBGenerationSchema.SOLAR));
			sb.getSchedBlockControl().setExecutionCount(1);
		} else if (SchedBlockType.TPAMPCAL.equals(type)) {
			sb.getSchedBlockControl().setExecutionCount(1);
		} else {
			// Distinct by identity, so parameters shared by several targets are counted and scaled
			// only once.
			final List<ScienceParameters> parameters = getDistinctScienceParameters(sb);
			double totalSecs = 0.0;
			for (ScienceParameters p : parameters) {
				totalSecs += p.getIntegrationTime().getSecs() * antennaRelatedTOSTimeMultiplier;
			}
			// For example, 5000 s in total against a 2000 s maximum gives ceil(2.5) = 3
			// executions. A total of zero still gives 1.
			final int executions = Math.max(1, (int) Math.ceil(totalSecs / getMaxTimeOnSourcePerSBExec(schema)));
			for (ScienceParameters p : parameters) {
				// Each parameter now holds its share per execution: 1200 s times a multiplier of
				// 1.5 over 3 executions gives 600 s.
				p.setIntegrationTime(IntTimeSource.createIntTimeSource(
						p.getIntegrationTime().getSecs() * antennaRelatedTOSTimeMultiplier / executions, Time.UNIT_S));
			}
			sb.getSchedBlockControl().setExecutionCount(executions);
			// Runs after the per-execution times and count are set, so it sees the final values.
			SBGeneratorTemplate.enforceMinimumOnSourceTimePerSB(sb);
		}
		sb.setName(sb.generateName(goal));
	}

	/**
	 * Total power science targets raster their rectangle in rows a step apart, moving a step per integration:
	 * one raster takes t_rect; an execution repeats it as often as the science time (times the multiplier)
	 * asks, within the policy maximum per SB. The science time becomes one raster (solar goals keep theirs).
	 */
	private static void setUpRasters(SchedBlock sb, double multiplier, boolean isSolar) {
		final double maxSecsPerSB = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();
		for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			// The field pattern of every science target in this SB must be a RectanglePattern; any
			// other pattern fails the cast.
			final RectanglePattern raster = (RectanglePattern) target.getFieldSource().getFieldPattern();
			final double stepArcsec = raster.getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
			final double integrationSecs = target.getSpectralSpec().getCorrelatorConfiguration().getIntegrationDuration().getSecs();
			// Scan speed is step / integration. With 10 rows of 120 arcsec, a 6 arcsec step and a
			// 0.5 s integration, the speed is 12 arcsec/s and one raster takes 10 * 120 / 12 = 100
			// s.
			final double rectSecs = raster.getRowCount() * raster.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC)
					/ (stepArcsec / integrationSecs);
			for (ScienceParameters p : target.getScienceParametersList()) {
				// With a 3600 s maximum, a 100 s raster and 1500 s of science time: min(36, 15) =
				// 15 repeats. A raster longer than the maximum gives 0 from the floor, which is
				// raised to 1.
				final int repeats = Math.max(1, Math.min((int) Math.floor(maxSecsPerSB / rectSecs),
						(int) Math.ceil(p.getIntegrationTime().getSecs() * multiplier / rectSecs)));
				p.setTPRasterData(new TPRasterData(Time.createTimeSec(rectSecs), repeats));
				if (!isSolar) {
					p.setIntegrationTime(IntTimeSource.createIntTimeSource(rectSecs, Time.UNIT_S));
				}
			}
		}
	}

	/** @return the science parameters of the SB's science targets, each once */
	private static List<ScienceParameters> getDistinctScienceParameters(SchedBlock sb) {
		// Identity, not equals: equal but separate parameter objects are each kept, and the list
		// keeps first-seen order.
		final Map<ScienceParameters, Boolean> seen = new IdentityHashMap<>();
		final List<ScienceParameters> ret = new ArrayList<>();
		for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			for (ScienceParameters p : target.getScienceParametersList()) {
				if (seen.put(p, Boolean.TRUE) == null) {
					ret.add(p);
				}
			}
		}
		return ret;
	}

	/** @return the most on-source time (s) one execution of an SB of the schema may take */
	public static double getMaxTimeOnSourcePerSBExec(EnumSet<SBGenerationSchema> schema) {
		// The nominal length converted to on-source time. A ratio of 2 turns a nominal 3600 s into
		// 1800 s.
		return SchedBlockExpert.NOMINAL_SB_LENGTH.divide(SchedBlockExpert.getNominalExecutionTimeToTOSRatio(schema)).getSecs();
	}

	/** @return the duration rounded to whole correlator integrations of the target's spectral spec */
	public static Time getAlignedSubscanDuration(Time duration, Target target) {
		final SpectralSpec ss = target.getSpectralSpec();
		return Time.createTimeSec(ss.getCorrelatorExpert().calcSubscanDuration(duration.getSecs(),
				ss.getCorrelatorConfiguration().getIntegrationDuration().getSecs(), null));
	}

	/**
	 * Rounds the science integration times of the SB up to whole visits of all pointings of their field
	 * source, each visit a subscan long.
	 */
	public static void quantizeIntegrationTimesOnSourceBySubscanDuration(SchedBlock sb, EnumSet<SBGenerationSchema> schema)
			throws UnableToQuantizeIntegrationTimeException {
		// A parameter shared by several targets is quantized once, with the pointing count of the
		// first target that uses it.
		final Map<ScienceParameters, Boolean> done = new IdentityHashMap<>();
		for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			for (ScienceParameters p : target.getScienceParametersList()) {
				if (done.put(p, Boolean.TRUE) != null) {
					continue;
				}
				// For example, a 30 s subscan with 7 pointings gives a 210 s quantum, so 1000 s
				// becomes ceil(4.76) * 210 = 1050 s.
				final double quantum = p.getSubScanDuration().getSecs() * target.getFieldSource().getNumberOfPointings();
				// A zero or negative quantum cannot be divided by, so generation stops here.
				if (quantum <= 0.0) {
					throw new UnableToQuantizeIntegrationTimeException("No subscan duration for " + target.getName());
				}
				// The small offset keeps a time that is already a whole number of quanta, such as
				// 420 s with a 210 s quantum, from being pushed up a quantum by rounding error.
				p.setIntegrationTime(IntTimeSource.createIntTimeSource(Math.ceil(p.getIntegrationTime().getSecs() / quantum - 1e-9) * quantum,
						Time.UNIT_S));
			}
		}
	}

	/**
	 * @return whether every pointing of the mosaic lies within a primary beam (at the goal's representative
	 *         sky frequency) of another one; a single pointing is trivially covered
	 */
	public static boolean isMosaicPointingsOverlapping(TargetParameters tp) throws InfiniteBandwithException, NotAMosaicException {
		if (!tp.isPointingPattern()) {
			throw new NotAMosaicException(tp.getSourceName() + " is not a pointing pattern");
		}
		final SkyCoordinates[] pointings = tp.getPointingPattern().getPhaseCenterCoordinates();
		// Also true for an empty pattern.
		if (pointings.length < 2) {
			return true;
		}
		final Frequency frequency = tp.getScienceGoal().getRepresentativeFrequencyInSky();
		// The beam size comes from the frequency, so a non-positive value is refused before it is
		// used.
		if (frequency.getContent() <= 0.0) {
			throw new InfiniteBandwithException("No frequency for the beam of " + tp.getSourceName());
		}
		// The 12 m antenna beam is used whatever array the goal requests.
		final double beamDeg = Antenna.ANTENNA_12M.getBeamSize(frequency).getContentInUnits(Angle.UNIT_DEG);
		// Only each pointing's nearest neighbour is checked. Two groups of pointings far apart
		// still pass if each group overlaps within itself.
		for (int i = 0; i < pointings.length; i++) {
			double nearest = Double.MAX_VALUE;
			for (int j = 0; j < pointings.length; j++) {
				if (i != j) {
					nearest = Math.min(nearest, separationDeg(pointings[i], pointings[j]));
				}
			}
			// A neighbour exactly one beam away still counts as overlapping.
			if (nearest > beamDeg) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Great-circle separation by the haversine formula. Two equator points 1 degree apart in
	 * longitude give 1 degree.
	 */
	private static double separationDeg(SkyCoordinates a, SkyCoordinates b) {
		final double lat1 = Math.toRadians(a.getLatitude().getContentInDeg());
		final double lat2 = Math.toRadians(b.getLatitude().getContentInDeg());
		final double dLon = Math.toRadians(a.getLongitude().getContentInDeg() - b.getLongitude().getContentInDeg());
		final double h = Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.toDegrees(2 * Math.asin(Math.sqrt(h)));
	}

	/** @return the schema the SB was generated with */
	public static EnumSet<SBGenerationSchema> determineSBGenerationSchema(ScienceGoal scienceGoal, SchedBlock sb) throws UnknownEntityException {
		final EnumSet<SBGenerationSchema> schema = sb.getSbGenerationContext().getSchemaToUseForSBGeneration();
		if (schema != null) {
			// A copy, so callers can change the set without altering the context's.
			return EnumSet.copyOf(schema);
		}
		// The fallback always holds STANDARD_CYCLE1. MULTIPLE_TUNING and SPECTRAL_SCAN_MULTIPLE_SB
		// are never derived here.
		final EnumSet<SBGenerationSchema> ret = EnumSet.of(SBGenerationSchema.STANDARD_CYCLE1);
		if (scienceGoal.isSolarScienceGoal()) {
			ret.add(SBGenerationSchema.SOLAR);
		}
		if (scienceGoal.isPolarizationObservation()) {
			ret.add(SBGenerationSchema.POLARISATION);
		}
		if (scienceGoal.isSpectralScan()) {
			ret.add(SBGenerationSchema.SPECTRAL_SCAN);
		}
		return ret;
	}

	/** Names the science groups of an SB observing several tunings "Tuning Group n". */
	public static void renameMultipleTuningObservingGroups(SchedBlock sb, EnumSet<SBGenerationSchema> schema) {
		if (!schema.contains(SBGenerationSchema.MULTIPLE_TUNING) && !schema.contains(SBGenerationSchema.SPECTRAL_SCAN)) {
			return;
		}
		for (ObservingGroup group : sb.getObservingGroup()) {
			// "Science 2" becomes "Tuning Group 2". Renamed groups no longer match, so a second
			// call changes nothing.
			if (group.getName().startsWith("Science ")) {
				group.setName(TUNING_GROUP_PREFIX + group.getName().substring("Science ".length()));
			}
		}
	}

	/**
	 * Appends the tuning to the names of the science spectral specs of SBs observing one of several tunings:
	 * those of "Tuning Group n" groups, and those of an SB of a multiple-SB spectral scan.
	 */
	public static void appendTuningIndicatorToSpectralSpecs(ObsUnitSet rootOUS) throws UnknownEntityException {
		for (SchedBlock sb : rootOUS.findSchedBlocks()) {
			// A zero-based index; it is shown one-based below.
			final Integer scanTuning = sb.getSbGenerationContext().getSpectralScanTuningIndex();
			for (ObservingGroup group : sb.getObservingGroup()) {
				// A "Tuning Group n" name takes precedence over the SB's scan tuning index.
				String tuning = group.getName().startsWith(TUNING_GROUP_PREFIX) ? group.getName().substring(TUNING_GROUP_PREFIX.length()) : null;
				if (tuning == null && scanTuning != null) {
					tuning = String.valueOf(scanTuning + 1);
				}
				if (tuning == null) {
					continue;
				}
				for (Target target : group.getAllOrderedTargets(ScienceParameters.scienceParametersFilter)) {
					final SpectralSpec ss = target.getSpectralSpec();
					final String suffix = " (tuning " + tuning + ")";
					// Makes repeated calls, and specs shared by several targets of the group, add
					// the suffix only once.
					if (!ss.getName().endsWith(suffix)) {
						ss.setName(ss.getName() + suffix);
					}
				}
			}
		}
	}

	/** Adds the SBs under the OUS (and its children) to the list. */
	public static void findSBsUnderOUS(List<SchedBlock> schedBlocks, ObsUnitSet ous) {
		try {
			schedBlocks.addAll(ous.findSchedBlocks());
		} catch (UnknownEntityException e) {
			// The checked lookup failure is rethrown unchecked, so the search methods declare
			// nothing.
			throw new WizardSBGenerationException(e);
		}
	}

	public static void findSBsUnderOUS(List<SchedBlock> schedBlocks, List<ObsUnitSet> ouses) {
		for (ObsUnitSet ous : ouses) {
			findSBsUnderOUS(schedBlocks, ous);
		}
	}

	/** @return the SBs in the OUS of the goal (none if it has no OUS) */
	public static List<SchedBlock> findSBsInSG(ScienceGoal scienceGoal) {
		final List<SchedBlock> ret = new ArrayList<>();
		// A goal without an OUS yields an empty list.
		if (scienceGoal.getObsUnitSet() != null) {
			findSBsUnderOUS(ret, scienceGoal.getObsUnitSet());
		}
		return ret;
	}

	/** @return the first SB of the type generated for the goal */
	public static SchedBlock findSBUnderScienceGoal(ScienceGoal scienceGoal, SchedBlockType sbType) throws SBNotFoundException {
		for (SchedBlock sb : findSBsInSG(scienceGoal)) {
			// SBs without a generation context are skipped; the first match in search order wins.
			if (sb.getSbGenerationContext() != null && sbType.equals(sb.getSbGenerationContext().getSBType())) {
				return sb;
			}
		}
		// Throws rather than returning null.
		throw new SBNotFoundException("No " + sbType + " SB for " + scienceGoal.getName());
	}

	/**
	 * Thrown when a science parameter's subscan duration times its pointing count is not positive.
	 */
	public static class UnableToQuantizeIntegrationTimeException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToQuantizeIntegrationTimeException(String message) {
			super(message);
		}
	}

	/**
	 * Thrown when the goal's representative sky frequency is not positive.
	 */
	public static class InfiniteBandwithException extends Exception {
		private static final long serialVersionUID = 1L;

		public InfiniteBandwithException(String message) {
			super(message);
		}
	}

	/**
	 * Thrown when the target parameters are not a pointing pattern.
	 */
	public static class NotAMosaicException extends Exception {
		private static final long serialVersionUID = 1L;

		public NotAMosaicException(String message) {
			super(message);
		}
	}

	/**
	 * Thrown when no SB of the asked type was generated for the goal.
	 */
	public static class SBNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public SBNotFoundException(String message) {
			super(message);
		}
	}
}
