package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class TotalPowerIntegrationTimeCalculator {

	/**
	 * This is read once, when the class loads, from the policy singleton. Later policy changes are
	 * not seen.
	 */
	private static final double tpMaxTOSPerSB_s = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();
	
	/**
	 * Figure out the scheduling execution count for the TP science SB. 
	 * 
	 * @param totalPowerScienceSB a legitimate TP science SB.
	 * @param principalArrayTOS The total TOS required for the principal array(12m or ACA)
	 * @param clusteredSG 
	 * @param ousContainingSGSchedBlocks 
	 * @return execution/observation counts for the TP science SB (One execution of the TP SB on one source includes ON and OFF observations)
	 * @throws Exception 
	 * @throws WizardSBGenerationException 
	 */
	public static int getTPSBExecutionCount(SchedBlock totalPowerScienceSB, 
			Time principalArrayTOS, ScienceGoal clusteredSG, 
			List<ObsUnitSet> ousContainingSGSchedBlocks) throws WizardSBGenerationException, Exception {
		if (totalPowerScienceSB == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		}

		if (principalArrayTOS == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: tosFor12mExtendedArray");
		}

		if (clusteredSG == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}

		if (!totalPowerScienceSB.isTotalPowerScienceSB()) {
			throw new IllegalArgumentException("sb must be a TP science SB");
		}
		
		List<SchedBlock> tpScienceSBs = new ArrayList<>();
		// The list is filled in place with every SB under the OUSs and then narrowed to TP science
		// SBs.
		SchedBlockWorker.findSBsUnderOUS(tpScienceSBs, ousContainingSGSchedBlocks);
		tpScienceSBs = tpScienceSBs.stream()
				.filter(sb -> sb.isTotalPowerScienceSB())
				.collect(Collectors.toList());
		// The TP SB passed in is not checked against this list. An empty list only means that no
		// TP science SB sits under the given OUSs.
		if(tpScienceSBs.isEmpty()) {
			throw new WizardSBGenerationException("Unable to find TP SBs when expected");
		}
		
		// The multiple-sources path is taken when there are several TP SBs, or when any one TP SB
		// holds more than one science target.
		boolean isTPMultipleSourcesScenario = 
				tpScienceSBs.size() > 1 
					|| 
				(tpScienceSBs.stream()
						.filter(sb -> sb.getAllTargets(ScienceParameters.scienceParametersFilter).size() > 1)
						.findFirst()
						.isPresent());

		int tpExecutionCount;
		if(isTPMultipleSourcesScenario) {
			/*
			 * More than one TP science SB, or a TP science SB with more than one science target: 
			 * the count is based on the principal array SB containing the first TP science target.
			 */
			tpExecutionCount = getTPExecutionCountForMultipleSources(
					totalPowerScienceSB, clusteredSG, ousContainingSGSchedBlocks);
		} else {
			/*
			 * A single TP science SB with a single science target: the count is based on the 
			 * total TOS of the principal array.
			 */ 
			tpExecutionCount = getTPExecutionCountForSingleSource(
					totalPowerScienceSB, principalArrayTOS, 
					clusteredSG);
		}
		
		// Both paths round up a positive ratio. This assertion only holds if the TOS and
		// multiplier inputs are positive.
		assert tpExecutionCount > 0;
		
		return tpExecutionCount;
	}

	/*
	 * One TP SB execution corresponds to observing all rasters of a field source once. The execution 
	 * count is the time the principal array spends on the first science target of the TP SB (over all of 
	 * its executions), scaled by the TP array time multiplier, divided by the ITOS of that target in the 
	 * TP SB, rounded up.
	 */
	static int getTPExecutionCountForMultipleSources(SchedBlock totalPowerScienceSB, 
			ScienceGoal clusteredSG, List<ObsUnitSet> ousContainingSGSchedBlocks) throws WizardSBGenerationException, Exception {
		
		/*
		 * The assumption made here is that the first science target in the TP science SB is also a science 
		 * target of one of the principal array (12m extended or 7m) science SBs. 
		 */

		List<SchedBlock> schedBlocks = new ArrayList<>();
		SchedBlockWorker.findSBsUnderOUS(schedBlocks, ousContainingSGSchedBlocks);
		
		// For a stand-alone ACA goal the principal array is the 7m array. Otherwise it is the 12m
		// extended configuration.
		SBGeneratorTemplate.SchedBlockType principalArrayType = clusteredSG.isStandAloneACA()?
				SBGeneratorTemplate.SchedBlockType.ACA7M:
					SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION;
		List<SchedBlock> principalArraySBs = 
				schedBlocks.stream()
				.filter(s -> s.getSbGenerationContext().getSBType().equals(principalArrayType))
				.collect(Collectors.toList());

		// Only the first science target is matched, by source name, against the principal array
		// science targets. The first principal SB in list order that contains that name is used.
		Target firstScienceTargetInTPSB = totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter).get(0);
		Optional<Target> principalArraySourceMapping = Optional.empty();
		SchedBlock principalArraySB = null;
		// The loop leaves principalArraySourceMapping empty when no principal SB holds the source
		// name.
		for (SchedBlock schedBlock : principalArraySBs) {
			principalArraySourceMapping = schedBlock.getScienceTargets().stream()
					.filter(t -> t.getFieldSource().getSourceName()
							.equals(firstScienceTargetInTPSB.getFieldSource().getSourceName()))
					.findFirst();
			if (principalArraySourceMapping.isPresent()) {
				principalArraySB = schedBlock;
				break;
			}
		}
		// This is only checked with assertions enabled. Otherwise a missing match falls through to
		// the orElseThrow below, which fails before the null SB is used.
		assert principalArraySB != null;

		/* 
		 * So we are going to figure out how much TP time we need based on the principal 12m or ACA
		 * array and then we are going to make the relevant TP execution counts. 
		 */

		/*
		 * Warning: the total source integration time is taken as the source integration
		 * time times the execution count, there might be a discrepancy due to rounding. 
		 */
		double principalArrayTotalSourceITOS_s = 
				principalArraySourceMapping.orElseThrow(() -> 
					new WizardSBGenerationException(
							"Unable to identify the SB in which the target " 
							+ firstScienceTargetInTPSB.getName() + " is located"))
				.getFirstScienceParameters()
				.orElseThrow(Target.UnableToFindScienceParametersException)
				.getIntegrationTime().getSecs();
		// The per-execution ITOS of the matched target is scaled by that SB's execution count, so
		// 300 s over 4 executions gives 1200 s in total before the TP multiplier.
		principalArrayTotalSourceITOS_s *= principalArraySB.getSchedBlockControl().getExecutionCount();
		
		double tpArrayTimeMultiplier;
		try {
			// The checked configuration error is wrapped so callers only handle
			// WizardSBGenerationException.
			tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, clusteredSG);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}
		assert tpArrayTimeMultiplier > 0.0;
		
		// This is the minimum TP time on source, the principal total times the ACA TP multiplier.
		double minTotalTOSTPTimeNeededForSource_s = principalArrayTotalSourceITOS_s * tpArrayTimeMultiplier;
		
		/*
		 * Now lets figure out what the ITOS of the TP source is. 
		 * One or more TP sources could have the same raster, so any one of them will do. 
		 * So, lets use the first in the TP SB.
		 */
		double itosOfTPSource_s = firstScienceTargetInTPSB
				.getFirstScienceParameters()
				.orElseThrow(Target.UnableToFindScienceParametersException)
				.getIntegrationTime()
				.getSecs();

		// Rounding up means the TP total is never below the needed time. Example: 1200 s needed
		// and a 500 s source ITOS give ceil(2.4) = 3 executions. A zero ITOS gives infinity, and
		// the int cast turns that into Integer.MAX_VALUE.
		int tpSBExecutionCount = (int) Math.ceil(minTotalTOSTPTimeNeededForSource_s/itosOfTPSource_s); 
		assert tpSBExecutionCount > 0;

		Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
		new StringBuilder()
		.append(" minTotalTOSTPTimeNeeded_s=" + minTotalTOSTPTimeNeededForSource_s/60.0 + " (min)")
		.append(" tpSBExecutionCount=" + tpSBExecutionCount)
		.append(" minTotalTOSTPTimeNeededForSource_s=" + minTotalTOSTPTimeNeededForSource_s)
		.append(" tpArrayTimeMultiplier=" + tpArrayTimeMultiplier)
		.append(" itosOfTPSource_s : " + itosOfTPSource_s)
		.toString());

		return tpSBExecutionCount;
	}

	static int getTPExecutionCountForSingleSource(SchedBlock totalPowerScienceSB,
			Time principalArrayTOS,
			ScienceGoal clusteredSG) {
		/*
		 * Figure out how many times we need to execute the TP SB, using the ACA TP array time multiplier.
		 */
		
		double tpArrayTimeMultiplier;
		double tosScheduledForSingleTPSBExec_s;
		try {
			tpArrayTimeMultiplier = Configuration
					.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, clusteredSG);
			
			/*
			 * Warning: Note here that we are emulating how the first scheduling execution will happen. 
			 * We do not have access to any scheduling model, so we are making an assumption on how much 
			 * time the scheduler is most likely to allocate to the first SB execution. 
			 */
			tosScheduledForSingleTPSBExec_s = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true)
					.getContentInUnits(Time.UNIT_S);
		} catch (InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e) {
			throw new WizardSBGenerationException(e);
		}
		assert tpArrayTimeMultiplier > 0.0;
		assert tosScheduledForSingleTPSBExec_s > 0.0;

		// principalArrayTOS is the whole principal array TOS, not the time of a single target.
		double minTotalTOSTPTimeNeeded_s = principalArrayTOS.multiply(tpArrayTimeMultiplier).getSecs();
		// Example: a principal TOS of 3600 s with a multiplier of 1.7 needs 6120 s. At 2000 s per
		// TP execution that is ceil(3.06) = 4 executions.
		int tpSBExecutionCount = (int) Math.ceil(minTotalTOSTPTimeNeeded_s/tosScheduledForSingleTPSBExec_s); 
		assert tpSBExecutionCount > 0;

		Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
		new StringBuilder()
		.append("principalArrayTOS=" + principalArrayTOS)
		.append(" minTotalTOSTPTimeNeeded_s=" + minTotalTOSTPTimeNeeded_s/60.0 + " (min)")
		.append(" tpSBExecutionCount=" + tpSBExecutionCount)
		.append(" tosScheduledForSingleTPSBExec_s=" + tosScheduledForSingleTPSBExec_s)
		.append(" tpArrayTimeMultiplier=" + tpArrayTimeMultiplier)
		.toString());
		
		return tpSBExecutionCount;
	}

	/**
	 * Computes the raster time on the source and assigns to the relevant attribute of the {@link ScienceParameters} 
	 * objects found in the {@link SchedBlock}. 
	 * <p>
	 * <b>Note:</b> since we are doing setIntegrationTime, then the unit of the {@link Time} object used as
	 *  the second argument must be specified consistently.
	 * </p>
	 * @param sb The SB to be updated
	 * @param totalTPTOSRequired 
	 * @throws UnknownEntityException 
	 */
	public static void calculateSourceRasterTimes(SchedBlock sb, Time totalTPTOSRequired) throws UnknownEntityException {
		if (sb == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		}
		if (!sb.isTotalPowerScienceSB()) {
			throw new IllegalArgumentException("Illegal argument: sb (" + sb + ") did not pass the test: should be TP science SB");
		}
		
		// Solar science goals are returned from unchanged, so their ITOS values are left as
		// generated.
		if(sb.getSbGenerationContext().getGoal().isSolarScienceGoal()) {
			return;
		}
		
		List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		// A single target's ITOS is multiplied by the raster n_repeat. totalTPTOSRequired is not
		// used on this path.
		if(scienceTargets.size() == 1) {
			/*
			 * In this case, there is one source in the SB: its ITOS is multiplied by n_repeat of its raster.
			 */
			ScienceParameters scienceParameters = scienceTargets.get(0).getFirstScienceParameters().get();
			// Both get() calls assume the parameters and raster data exist. If they are absent,
			// NoSuchElementException is thrown.
			TPRasterData tpRasterData = scienceParameters.getTPRasterData().get();
			// The integration time is passed as its own output, so the product is stored back into
			// it in place.
			scienceParameters
				.getIntegrationTime()
				.multiply(tpRasterData.getN_repeat(), scienceParameters.getIntegrationTime());
		} else {
			// With several targets, the ITOS values are grown in T_rect steps toward the per-SB
			// limit instead.
			scaleScienceParametersITOS(sb, totalTPTOSRequired);
		}
		
		if (Log.logger(TotalPowerSBScienceTargetDistributor.class).fine()) {
			/*
			 * We can have multiple science targets pointing to the same science parameters set. The logging below
			 * does reporting for such scenario.
			 */
			List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
			// The set makes each shared ScienceParameters get logged once, even when several
			// targets point to it.
			Set<ScienceParameters> reportedScienceParameters = new HashSet<>();
			allScienceTargets
				.stream()
				.forEach(t -> 
					t.getScienceParametersCollection()
						.stream()
						.filter(p -> !reportedScienceParameters.contains(p))
						.forEach(p -> {
							reportedScienceParameters.add(p);
							Log.logger(TotalPowerSBScienceTargetDistributor.class).fine("SB name " + sb.getName() + " ITOS reported " + p.getIntegrationTime());
						})
					);
		}
	}

	/*
	 * Repeatedly adds one T_rect to the ITOS of each distinct ScienceParameters of the SB's science targets 
	 * while the scaled total stays within the maximum TP TOS per SB.
	 */
	static void scaleScienceParametersITOS(SchedBlock sb, Time totalTPTOSForAllTargets) 
			{
		
		if (sb == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		}
		
		List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		// Each pass adds one T_rect to every distinct parameter set, and it runs only while the
		// projected total stays within tpMaxTOSPerSB_s. The test re-reads the ITOS values just
		// written, so the loop ends once the next step would go over the limit. If the limit is
		// already exceeded at entry, nothing changes.
		while(isScalingITOSPermissible(allScienceTargets, 
				totalTPTOSForAllTargets)) {
			// Targets can share one ScienceParameters, so the set is rebuilt each pass. That way a
			// shared set is scaled once per pass and not once per target.
			Set<ScienceParameters> alreadyScaledScienceParameters = new HashSet<>();
			for (Target target : allScienceTargets) {
				ScienceParameters scienceParameters = target
						.getFirstScienceParameters()
						.orElseThrow(() -> 
							new WizardSBGenerationException("No science parameters found when expected"));
				if (alreadyScaledScienceParameters.contains(scienceParameters)) {
					continue;
				}
				
				TPRasterData tpRasterData = 
						scienceParameters
							.getTPRasterData()
							.orElseThrow(() -> 
									new WizardSBGenerationException("Unable to fetch TP raster data"));
				Time itos = scienceParameters.getIntegrationTime().getTime();
				
				/*
				 * Scale ITOS by T_rect, keeping it an integer multiple of T_rect. It does not make sense to give 
				 * fractions of a scanrate to TP.
				 */
				itos = 
						itos
							.plus(tpRasterData.getT_rect())
							.adjustToIntegerMultipleOf(tpRasterData.getT_rect());
				
				// The adjusted value is written back in seconds, so the next check in
				// isScalingITOSPermissible sees it.
				scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(itos.getSecs(), IntTimeSource.UNIT_S));
				alreadyScaledScienceParameters.add(scienceParameters);
			}
		}
	}

	private static boolean isScalingITOSPermissible(List<Target> allScienceTargets, Time totalTPTOSForAllTargets) {
		// These argument checks run on every loop test, but the arguments never change between
		// passes.
		if (totalTPTOSForAllTargets == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: totalTPTOSForAllTargets");
		}
		if (allScienceTargets == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: allScienceTargets");
		}
		// An empty target list is rejected here, so scaleScienceParametersITOS cannot be called on
		// an SB without science targets.
		if (allScienceTargets.size() < 1) {
			throw new IllegalArgumentException("Illegal argument: allScienceTargets.size() (" + allScienceTargets.size() + ") did not pass the test: allScienceTargets.size() < 1");
		}

		double scaledTotalITOS_s = 0.0;
		for (Target target : allScienceTargets) {
			ScienceParameters scienceParameters = target
					.getFirstScienceParameters()
					.orElseThrow(() -> 
						new WizardSBGenerationException("No science parameters found when expected"));
			
			TPRasterData tpRasterData = 
					scienceParameters
						.getTPRasterData()
						.orElseThrow(() -> 
								new WizardSBGenerationException("No TP raster data found for science parameters"));
			// The projection adds one T_rect per target, not per distinct parameter set. Targets
			// that share parameters are counted more than once, so this test is stricter than the
			// increment the loop actually applies.
			scaledTotalITOS_s += scienceParameters.getIntegrationTime().getSecs() + tpRasterData.getT_rect().getSecs();
		}
		// Equality is allowed, so the total may reach exactly the per-SB maximum.
		boolean isScalingPermissible = scaledTotalITOS_s <= tpMaxTOSPerSB_s;
		Log.logger(TotalPowerSBScienceTargetDistributor.class).fine("isScalingPermissible: " + isScalingPermissible + " scaledTotalITOS: " + scaledTotalITOS_s + " tpMaxTOSPerSBSecs " + tpMaxTOSPerSB_s);
		return isScalingPermissible;
	}
}
