/*
 * Builds the OUS tree and SchedBlocks for one science goal below a given root OUS. generate splits
 * the goal into source clusters and validates each cluster with canGenerate. It then works out the
 * number of visits from the timing constraint and picks a structure builder: multi-tuning when a
 * spectral scan's 12m on-source time exceeds a threshold, otherwise simultaneous 12m and ACA,
 * otherwise standard. The builder receives the shared post-processor made in the constructor. For
 * multiple visits, createSBTemporalDependencies then walks the finished tree and links each
 * SchedBlock to its counterpart in an earlier visit, while static helpers split a goal by LO1
 * tuning and cache the tuning count.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.SchedBlockGenerator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGeneratorFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorFactory;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

/**
 * This SchedBlockGenerator creates the OUS structure (with its SchedBlocks) describing a single science goal below the
 * given root OUS. The science goal is validated and split into source clusters, an OUS structure type is chosen
 * (multi-tuning, simultaneous 12m and ACA, or standard) and, for multiple visits, temporal dependencies are set
 * between the SchedBlocks of the visits.
 */

public class ScienceGoalSchedBlockGenerator implements SchedBlockGenerator {
  /**
   * Static JCS cache shared by every instance, mapping the hash code of a goal's XML to its number
   * of tunings so getNumberOfTunings can skip the split; goals whose XML strings have equal hash
   * codes share one entry.
   */
  private static CacheAccess<Integer, Integer> tuningsCache = JCS.getInstance("tuningsCache");
  
	/**
	 * Previous-visit id that means the visit has no predecessor; real visit ids count from 1.
	 */
	static private final int NO_PREVIOUS_VISIT = 0;
	private final ScienceGoal userDefinedScienceGoal;
	private final OUSGenerator ousGenerator;
	private final ObsUnitSet rootOUS;
	/**
	 * Built once in the constructor from the root OUS, the goal and the user-initiated flag, then
	 * handed to the structure builder in generate.
	 */
	private SchedBlockPostProcessor schedBlockPostProcessor;

	/**
	 * Returns false only when the goal has no targets, which makes generate stop without building
	 * anything; every other failed check throws WizardSBGenerationException. Checks run in order:
	 * pointing patterns, desired largest scale, full-polarization band, pointing count, then
	 * standalone ACA restrictions.
	 */
	private boolean canGenerate(ScienceGoal scienceGoal) throws WizardSBGenerationException {
		
		if (scienceGoal.getTargetParametersCount() == 0) {
			return false;
		}

		for (TargetParameters targetParameters : scienceGoal.getTargetParameters()) {
			if (targetParameters.isPointingPattern()) {
				// A pointing-pattern target with an empty array of phase centres is rejected
				// before any pointing counting.
				if (targetParameters.getPointingPattern().getPhaseCenterCoordinates().length < 1) {
					Log.logger(SpectralSpecFactory.class).warning("At least one pointing should be defined: " + targetParameters.getSourceName());
					throw new WizardSBGenerationException("At least one pointing should be defined: " + targetParameters.getSourceName());
				}
			}
		}

		PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();

		try {
			// A negative desired largest scale is accepted only for VLBI proposals; the VLBI flag
			// is read from the proposal of the whole user-defined goal, not from the cluster
			// passed in.
			if (performanceParameters.getDesiredLargestScale()
											 .isLessThan(Angle.createAngle(0.0, Angle.UNIT_ARCMIN))) {
				if (!(userDefinedScienceGoal.getObsProposal().isVLBI())) {
					throw new WizardSBGenerationException("An invalid desired LAS has been specified");
				}
			}
		} catch (UnknownEntityException e) {
			// A proposal that cannot be resolved is reported as a generation error instead of
			// propagating UnknownEntityException.
			throw new WizardSBGenerationException("Cannot determine if project is a VLBI project");
		}

		/*
		 * Check: SPW observing frequencies and ReceiverBands
		 */

		SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();

		String typeToUse = spectralSetupParameters.getType();
		if (typeToUse.equals(SpectralSetupParameters.TYPE_FULL)) {
			SpectralSetupParameters ssp = spectralSetupParameters;

			if (ssp.getScienceSpectralWindowCount() == 0) {
				throw new WizardSBGenerationException("Spectral Setup has no lines and no scans specified");
			}

			// The band check is skipped when Telescope.isOTConfiguredAs(Telescope.CSVALMA) is
			// true.
			if (ssp.isFullPolarisation()) {
				if (!Telescope.isOTConfiguredAs(Telescope.CSVALMA)) {
					Set<ReceiverBand> validFullPolarisationRBs = ReceiverBand.getFullPolarizationReceiverBands();

					boolean foundInValidRB = false;

					// For each full-polarization band, the science windows' centre frequencies are
					// Doppler shifted by the key target's velocity and the band covering them is
					// compared with the candidate; one match suffices. Any
					// IllegalArgumentException or ReceiverNotFoundException from the lookup aborts
					// at once with the same message as a missing match.
					for (ReceiverBand receiverBand : validFullPolarisationRBs) {
						try {
							List<Frequency> freqArray = new ArrayList<Frequency>();

							Arrays.stream(ssp.getAbstractScienceSpectralWindow())
										 .forEach(w -> freqArray.add(w.getCenterFrequency()
																								  .dopplerShifted(scienceGoal.getKeyTargetParameters()
																																				 .getSourceVelocity())));

							if (receiverBand.equals(ReceiverBand.getReceiverBand(freqArray))) {
								foundInValidRB = true;
							}
						} catch (IllegalArgumentException | ReceiverBand.ReceiverNotFoundException e) {
							throw new WizardSBGenerationException("Full polarization only allowed for bands 3, 4, 5, 6 and 7");
						}
					}
					if (!foundInValidRB) {
						throw new WizardSBGenerationException("Full polarization only allowed for bands 3, 4, 5, 6 and 7");
					}
				}

			}
		}

		else if (typeToUse.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {
			// no full pol so ok
		} else if (typeToUse.equals(SpectralSetupParameters.TYPE_SCAN)) {

			// no full pol so ok
		}
		// Pointings are summed over all targets of the cluster, counted for the 7m array when the
		// goal is standalone ACA and for the 12m array otherwise. For example, with a policy limit
		// of 150, targets with 100 and 60 pointings total 160 and are rejected.
		int MAX_NO_OF_POINTINGS = AlmaPolicies.getInstance().getMaxNumberPointings();
		int numberOfPointings = 0;
		boolean isStandAloneACA = scienceGoal.isStandAloneACA();

		Array arrayToUse = isStandAloneACA ? Array.ARRAY_7M : Array.ARRAY_12M;

		for (TargetParameters targetParameters : scienceGoal.getTargetParameters()) {
			numberOfPointings += targetParameters.getNumberOfPointings(arrayToUse);
		}

		if (numberOfPointings > AlmaPolicies.getInstance().getMaxNumberPointings()) {
			throw new WizardSBGenerationException("The maximum number of " + MAX_NO_OF_POINTINGS + " pointings has been exceeded");
		}

		if (numberOfPointings == 0) {
			throw new WizardSBGenerationException("There are no pointings in this science goal");
		}

		// Standalone ACA is refused with full polarization, with spectral scans, and when the
		// performance parameters disallow the ACA.
		if (isStandAloneACA && spectralSetupParameters.isFullPolarisation()) {
			throw new WizardSBGenerationException("Standalone ACA cannot be used with full polarization");
		}

		if (isStandAloneACA && spectralSetupParameters.isSpectralScan()) {
			throw new WizardSBGenerationException("Standalone ACA cannot be used with spectral scans");
		}

		if (isStandAloneACA && !performanceParameters.getUseACA()) {
			throw new WizardSBGenerationException("Standalone ACA cannot be used when the science goal configuration precludes the use of the ACA");
		}

		return true;
	}

	/**
	 * Rejects a null goal or OUS with NullPointerException, then casts the goal to ScienceGoal,
	 * which throws ClassCastException for any other subclass. The OUS generator is chosen from the
	 * goal by OUSGeneratorFactory.
	 */
	public ScienceGoalSchedBlockGenerator(final CalibratedAbstractScienceGoal goal, ObsUnitSet obsUnitSet, boolean isSBGenerationUserInitiated) {

		if (goal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: goal");
		}

		if (obsUnitSet == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: obsUnitSet");
		}

		userDefinedScienceGoal = (ScienceGoal) goal;
		rootOUS = obsUnitSet;

		ousGenerator = OUSGeneratorFactory.getOUSGenerator(goal);

		SchedBlockPostProcessor.Builder builder = new SchedBlockPostProcessor.Builder();

		builder.isSBGenerationUserInitiated(isSBGenerationUserInitiated)
		       .rootOUS(obsUnitSet)
		       .userDefinedScienceGoal(userDefinedScienceGoal);

		schedBlockPostProcessor = builder.build();

		assert(schedBlockPostProcessor != null);
	}

	/**
	 * Non-static inner exception, so an instance can only be created through an enclosing
	 * generator.
	 */
	public class UnableToLocateSBException extends Exception {

		private static final long serialVersionUID = -2539695000000581705L;

		public UnableToLocateSBException(String msg) {
			super(msg);
		}
	}

	/**
	 * Static nested exception, creatable without a generator instance.
	 */
	public static class UnableToDetermineSensitivityException extends Exception {

		private static final long serialVersionUID = -186030841249249739L;

		public UnableToDetermineSensitivityException(String msg) {
			super(msg);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see alma.obsprep.services.generator.SchedBlockGenerator#generate()
	 */
	@Override
	public void generate() throws WizardSBGenerationException {

		// Times the whole generation; an early return or a thrown exception skips the final log
		// line.
		Stopwatch stopWatch = Stopwatch.createStarted();

		if (userDefinedScienceGoal == null) {
			throw new WizardSBGenerationException("Illegal argument. The argument cannot be null: goal");
		}

		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(userDefinedScienceGoal);

		Collection<ScienceGoal> sourceClusteredScienceGoals;

		try {
			sourceClusteredScienceGoals = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}

		// Every cluster is validated before anything is changed, so a cluster failing validation
		// leaves the goal name and the root OUS untouched.
		for (ScienceGoal scienceGoal : sourceClusteredScienceGoals) {
			if (!canGenerate(scienceGoal)) {
				return;
			}
		}

		// A null or empty goal name is replaced by the source name of the goal's sole target
		// before it is used in the root OUS name.
		if (userDefinedScienceGoal.getName() == null || userDefinedScienceGoal.getName().length() == 0) {
			userDefinedScienceGoal.setName(userDefinedScienceGoal.getSoleTargetParameters().getSourceName());
		}

		// One visit unless a timing constraint below says otherwise.
		int noOfVisits = 1;

		PerformanceParameters pp = userDefinedScienceGoal.getPerformanceParameters();
		Boolean continuousMonitoringRequested = false;
		Boolean multipleVisitsSpecified = false;

		// Undecided timing keeps one visit; multiple visits uses the visit constraint count and
		// rejects zero; specific dates keeps one visit but needs at least one temporal parameter;
		// other types keep one visit.
		if (pp.getIsTimeConstrained()) {

			switch (pp.getTypeOfTimingConstraint()) {
				case TIMINGCONSTRAINT_UNDECIDED: {
					noOfVisits = 1;
					break;
				}
				case TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS: {
					noOfVisits = pp.getVisitConstraintCount();

					if (noOfVisits == 0) {
						throw new WizardSBGenerationException("Multiple visits are selected but no visits are defined");
					} else {
						multipleVisitsSpecified = true;
					}

					break;
				}
				case TIMINGCONSTRAINTSTYPE_SPECIFICDATES: {
					if (0 == pp.getTemporalParametersCount()) {
						throw new WizardSBGenerationException("Specific dates have been requested but no dates are defined");
					}
					noOfVisits = 1;
					break;
				}
				default:
					break;
			}
		}

		if (continuousMonitoringRequested && pp.getNeedsMoreTime()) {
			throw new WizardSBGenerationException("Continuous monitoring and a time override cannot both be requested simultaneously");
		}

		// Set the name of the science goal OUS root
		rootOUS.setName("SG OUS (" + userDefinedScienceGoal.getName() + ")");

		// Choose the kind of OUS structure to build below the root OUS
		OUSStructureBuilderFactory.OUSStructureTypesEnum requiredOUSStructure = null;

		// Multi-tuning is tested first, so a long spectral scan gets the multi-tuning structure
		// even when simultaneous 12m and 7m observing is set.
		if (isMultiTuningOUSStructureRequired(userDefinedScienceGoal)) {
			requiredOUSStructure = OUSStructureBuilderFactory.OUSStructureTypesEnum.MultiTunings;
		} else if (userDefinedScienceGoal.getPerformanceParameters().getIsSimultaneous12and7()) {
			requiredOUSStructure = OUSStructureBuilderFactory.OUSStructureTypesEnum.Simultaneous12mAndACAObserving;
		} else {
			requiredOUSStructure = OUSStructureBuilderFactory.OUSStructureTypesEnum.StandardOUSStructure;
		}

		assert (requiredOUSStructure != null);

		OUSStructureBuilderInterface ousStructureBuilder = OUSStructureBuilderFactory.getOUSStructureBuilder(requiredOUSStructure,
				ousGenerator, rootOUS, userDefinedScienceGoal);

		// The builder creates the group and member OUSes under rootOUS;
		// createSBTemporalDependencies relies on the index layout it leaves.
		ousStructureBuilder.createOUSStructure(schedBlockPostProcessor, sourceClusteredScienceGoals, noOfVisits, continuousMonitoringRequested,
				multipleVisitsSpecified);

		// The constraint type is compared here even when the goal is not time constrained; the
		// called method also returns early for fewer than two visits.
		if (noOfVisits > 0 && pp.getTypeOfTimingConstraint().equals(PerformanceParameters.TimingConstraintType.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS)) {
			createSBTemporalDependencies(rootOUS, userDefinedScienceGoal, noOfVisits);
		}

		stopWatch.stop();
		Log.logger(ScienceGoalSchedBlockGenerator.class).info("SB generation took " + stopWatch);
	}

	/**
	 * True only for spectral scans whose total 12m on-source time, from ObservingTimeCalculator
	 * with its flag set to true, exceeds SBGeneratorFactory's spectral-scan threshold. Calculator
	 * failures are rethrown as WizardSBGenerationException with the cause's message appended.
	 */
	public static boolean isMultiTuningOUSStructureRequired(ScienceGoal scienceGoal) {

		if (scienceGoal.isSpectralScan()) {

			ObservingTimeCalculator otc = new ObservingTimeCalculator(scienceGoal);

			try {
				if (otc.getTotalOnSourceTime(Array.ARRAY_12M, true).isGreaterThan(SBGeneratorFactory.SPECTRAL_SCAN_MULTIPLE_SB_THRESHOLD_TIME)) {
					return true;
				}
			} catch (InvalidObsProgramParametersException e) {
				throw new WizardSBGenerationException("Unable to determine if a multi-tuning OUS structure is required " + e.getMessage());
			}

		}

		return false;
	}

	/**
	 * In this method the temporal dependencies between the SchedBlocks of different visits are created.
	 * 
	 * The OUS structure has already been created: below the root OUS there is one group OUS per visit and source
	 * cluster, ordered by visit and then by cluster. For every visit without a fixed start, each SchedBlock gets a
	 * dependency on the matching SchedBlock of the previous visit, together with the required delay.
	 * 
	 * @param rootOUS
	 * @param userDefinedScienceGoal
	 * @param noOfVisits
	 */
	private void createSBTemporalDependencies(ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal, int noOfVisits) {

		// With fewer than two visits there is no earlier visit to depend on, so no SchedBlock is
		// touched.
		if (noOfVisits < 2)
			return;

		if (userDefinedScienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: userDefinedScienceGoal");
		}

		if (rootOUS == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: rootOUS");
		}

		// Clusters are recomputed from the same goal; the index arithmetic below needs this count
		// to match the one used when the tree was built.
		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(userDefinedScienceGoal);

		Collection<ScienceGoal> sourceClusteredScienceGoals;

		try {
			sourceClusteredScienceGoals = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}

		// For every source cluster there will be a temporal dependency.
		int noClusters = sourceClusteredScienceGoals.size();

		// Group OUS for visit i (from 0) and cluster j sits at index i*noClusters+j. With 3 visits
		// and 2 clusters, visit index 1 and cluster 1 is at 1*2+1=3; if its previous visit id is
		// 1, its dependency group is at (1-1)*2+1=1.
		for (int i = 0; i < noOfVisits; i++) {

			// Visit constraints are read by the same index as the visits.
			VisitConstraint visitConstraint = userDefinedScienceGoal.getPerformanceParameters().getVisitConstraint(i);

			// A fixed-start visit is skipped whole, so its SchedBlocks keep their existing
			// dependencies, execution count and expression.
			if (visitConstraint.getIsFixedStart()) {
				continue; // a visit with a fixed start gets no dependencies
			}

			Time deltaTime = visitConstraint.getRequiredDelay();

			// From 1 to n.
			int previousVisitID = visitConstraint.getPreviousVisitId();

			for (int j = 0; j < noClusters; j++) {

				// The current cluster
				ObsUnitSet groupOUSToChange = rootOUS.getObsUnitSet(i * noClusters + j);

				// The group OUS of the same cluster from the previous visit
				ObsUnitSet dependencyGroupOUS = null;

				// The previous visit id counts from 1, hence the minus one to reach the 0-based
				// group index.
				if (previousVisitID != NO_PREVIOUS_VISIT) {
					// One element per OUS in the previous group OUS
					dependencyGroupOUS = rootOUS.getObsUnitSet((previousVisitID - 1) * noClusters + j);
				}

				// Over for all the OUSes in the cluster
				int noOfMemberOUSes = groupOUSToChange.getObsUnitSetCount();

				// Iterate over all OUSes in the cluster
				for (int k = 0; k < noOfMemberOUSes; k++) {

					// Member OUSes and SchedBlocks are paired by position, so the previous visit's
					// group must hold at least as many members, and each member at least as many
					// SchedBlocks, as the group being changed.
					ObsUnitSet dependencyMemberOUS = null;

					if (dependencyGroupOUS != null)
						dependencyMemberOUS = dependencyGroupOUS.getObsUnitSet(k);

					ObsUnitSet memberOUSToChange = groupOUSToChange.getObsUnitSet(k);

					// One OUS can have multiple SBs
					for (int l = 0; l < memberOUSToChange.getSchedBlockCount(); l++) {

						SchedBlock dependencySchedBlock = null;
						SchedBlock schedBlockToChange = null;

						try {

							if (dependencyMemberOUS != null)
								dependencySchedBlock = dependencyMemberOUS.getSchedBlock(l);

							schedBlockToChange = memberOUSToChange.getSchedBlock(l);
						} catch (UnknownEntityException e) {
							throw new WizardSBGenerationException("Unable to get SB " + e.getMessage());
						}

						UnitDependencies unitDependencies = schedBlockToChange.getUnitDependencies();

						// Only SchedBlocks with a previous visit get the delay and the dependency;
						// the delay is deep-copied so each SchedBlock owns its own Time.
						if (previousVisitID != NO_PREVIOUS_VISIT) {
							unitDependencies.setDelay(deltaTime.deepCopy());
							unitDependencies.addDependencyList(dependencySchedBlock.getEntityID());
						}

						// Every SchedBlock of a visit without a fixed start gets execution count 1
						// and an empty expression, even when it has no previous visit.
						unitDependencies.setExecutionCount(1);
						unitDependencies.setExpression("");
					}
				}
			}
		}
	}

	public static int getNumberOfTunings(ScienceGoal originalSG) throws IndexOutOfBoundsException, MinTuningsCalculator.UnableToCalculateMinNumberOfTunings {
		
		// The key is the hash code of the goal's XML string, so any change to that XML gives a
		// different key.
		Integer sgHashCode = originalSG.toXml().hashCode();
		Integer noOfTunings;
		
		noOfTunings = tuningsCache.get(sgHashCode);
		
		if (noOfTunings != null) {
			return noOfTunings;
		}

 		// On a cache miss the full split is run and only its size is kept.
 		Collection<ScienceGoal> tunings = splitByTuning(originalSG);
 		noOfTunings = tunings.size();
 		tuningsCache.put(sgHashCode, noOfTunings);
		
		return noOfTunings;
	}
	
	/**
	 * Split the input SG into tunings, one derived science goal per tuning with the key target first.
	 * 
	 * @param originalSG
	 * @return a collection of resulting ScienceGoals
	 * @throws IndexOutOfBoundsException
	 * @throws MinTuningsCalculator.UnableToCalculateMinNumberOfTunings
	 */
	public static Collection<ScienceGoal> splitByTuning(ScienceGoal originalSG) throws IndexOutOfBoundsException, MinTuningsCalculator.UnableToCalculateMinNumberOfTunings {
		// For each LO1 tuning result a deep copy of the goal is made holding only those of the
		// result's targets not already used by an earlier tuning, copied, with the key target
		// first and marked as key; the copy is typed TUNINGSPECIFIC.
		Collection<ScienceGoal> splitGoals = new ArrayList<>();
		Set<TargetParameters> targetsInOtherGoals = new HashSet<>();
		for (MinTuningsCalculator.TuningResult r : MinTuningsCalculator.getLO1Tunings(originalSG)) {
			ScienceGoal derivedSG = originalSG.deepCopy();
			// The derived goal keeps the original goal's representative frequency, set explicitly
			// into its spectral setup.
			derivedSG.getSpectralSetupParameters().setRepresentativeFrequency(originalSG.getRepresentativeFrequency());
			Set<TargetParameters> tuningResultTargets = r.getTargets();
			int index = 0;
			Map<TargetParameters, TargetParameters> targetParameterMapping = new HashMap<TargetParameters, TargetParameters>();
			// Targets placed in an earlier tuning are dropped, so each target lands in the first
			// tuning listing it; tunings {A,B} then {B,C} give goals holding A,B and then C.
			tuningResultTargets.removeAll(targetsInOtherGoals);
			TargetParameters[] tuningResultTargetsCopy = new TargetParameters[tuningResultTargets.size()];
			for (TargetParameters targetParameter : tuningResultTargets) {
				TargetParameters copiedTargetParameter = targetParameter.deepCopy();
				targetParameterMapping.put(targetParameter, copiedTargetParameter);
				tuningResultTargetsCopy[index++] = copiedTargetParameter;
			}
			// Maps the result's key target to its copy; if that target was dropped above, key is
			// null and neither the swap nor setKeyTargetParameters runs.
			TargetParameters key = targetParameterMapping.get(r.getKeyTarget());
			TargetParameters store;
			for (int tpIndex = 0; tpIndex < tuningResultTargetsCopy.length; tpIndex++) {
				// Identity comparison finds the key copy; swapping it with slot 0 puts the key
				// target first.
				if (tuningResultTargetsCopy[tpIndex] == key) {
					if (tpIndex != 0) {
						store = tuningResultTargetsCopy[0];
						tuningResultTargetsCopy[0] = tuningResultTargetsCopy[tpIndex];
						tuningResultTargetsCopy[tpIndex] = store;
					}
					break;
				}
			}
			derivedSG.setTargetParameters(tuningResultTargetsCopy);
			for (int i = 0; i < derivedSG.getTargetParametersCount(); i++) {
				// Finds the key copy by identity among the derived goal's targets and records its
				// index as the key target.
				if (derivedSG.getTargetParameters(i) == key ) {
					derivedSG.setKeyTargetParameters(i);
					break;
				}
			}
			derivedSG.setScienceGoalType(ScienceGoal.ScienceGoalType.TUNINGSPECIFIC);
			splitGoals.add(derivedSG);
			// The original, uncopied targets are recorded, matching the set that removeAll checks
			// for later tunings.
			targetsInOtherGoals.addAll(tuningResultTargets);
		}
		return splitGoals;
	}
}
