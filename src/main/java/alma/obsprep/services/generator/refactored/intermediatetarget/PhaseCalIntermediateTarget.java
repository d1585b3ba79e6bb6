package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.ScienceGoalObservingParametersFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.AngularResolutionLimitsExpertFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.AngularResolutionLimitsExpertInterface;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * 
 * Represents a phase calibrator target and, where one is needed, the check source
 * that accompanies it.
 * 
 * The check source is linked to the phase calibrator of the same observing group.
 * 
 * This class thus returns a *set* of targets.
 * 
 */
public class PhaseCalIntermediateTarget extends StandardCalIntermediateTarget implements IntegrationTimeResolverInterface {
	
	/**
	 * Receiver bands 8, 9 and 10. Membership decides whether a check source is needed, lengthens
	 * phase cal subscans and doubles the check source repeat interval.
	 */
	public static final Collection<ReceiverBand> HIGHBANDS = ImmutableList.of(ReceiverBand.getReceiverBand(8), ReceiverBand.getReceiverBand(9), ReceiverBand.getReceiverBand(10));
	
	/**
	 * Angular resolution (arcsec) below which a 12-m SB needs a check source
	 */
	private static final double CHECKSOURCE_AR_THRESHOLD_ARCSEC = 0.25;

	/**
	 * Builds one phase cal per spectral scan tuning, plus its check source when needed, in place
	 * of the single one the constructor would make.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target,
			                                                          SpectralSetupParameters ssp,
			                                                          RequestedArray array) {
		
		
		// Spectral scan: either all tunings in one SB or one tuning per SB
		final EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = sbContext.getSchemaToUseForSBGeneration();
		// Tuning failures are only logged, so targets made for earlier tunings remain and the SB
		// goes on without the rest.
		try {
			SpectralScan.SpectralScanTunings scanTunings = ssp.getSpectralScan().getTunings();

			if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
				
				// One phase cal (and check source, if needed) per tuning, each in its own science observing group
					Integer scienceObservingGroupIndex = 1;
					// Tuning n goes to science observing group n; for example, three tunings fill
					// science groups 1, 2 and 3.
					for(List<Frequency> tuning : scanTunings.getTunings()) {
						SpectralSetupParameters sspDerivedFromSpectralScanTuning = 
								SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tuning);
						sspsDerivedFromSpectralScanTuning.add(sspDerivedFromSpectralScanTuning);
						
						Integer observingGroupIndex = getObservingGroupManager().getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, scienceObservingGroupIndex);
						
						// First, create the phase cal for this tuning
						Target calibrationIntermediateTarget = 
								TargetCreator.createTarget(target, sspDerivedFromSpectralScanTuning, observingGroupIndex.intValue(), sbContext);
						// The phase cal is built before the check source because createCheckSource
						// links to the phase cal it finds in targets for the same observing group.
						completeTargetConstruction(calibrationIntermediateTarget, sspDerivedFromSpectralScanTuning, array);

						// Then, if _this_ tuning needs a check source, add it now
						if (isCheckSourceNeeded(sspDerivedFromSpectralScanTuning, array, sbContext)) {
							createCheckSource(target,                           // Used for field source info 
												  sspDerivedFromSpectralScanTuning,
												  array,
												  observingGroupIndex,
												  sbContext);
						} 
						scienceObservingGroupIndex++;
					}
					
			} else if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB)) {
		

				// An out-of-range index makes get() throw. A null index fails on unboxing even
				// when assertions are disabled.
				final Integer spectralScanTuningIndex = sbContext.getSpectralScanTuningIndex();
				assert(spectralScanTuningIndex != null) : "The tuning index for which we should generate an SB should be specified";
				SpectralSetupParameters sspDerivedFromSpectralScanTuning = 
						SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, scanTunings.getTunings().get(spectralScanTuningIndex));
				sspsDerivedFromSpectralScanTuning.add(sspDerivedFromSpectralScanTuning);

				// Only one tuning per SB, so it is always the first science observing group
				Integer observingGroupIndex = getObservingGroupManager().getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, Integer.valueOf(1));
				
				// First create the phase cal for this tuning
				Target calibrationIntermediateTarget = 
						TargetCreator.createTarget(target, sspDerivedFromSpectralScanTuning, observingGroupIndex.intValue(), sbContext);
				completeTargetConstruction(calibrationIntermediateTarget, sspDerivedFromSpectralScanTuning, array);
				
				// Then, if _this_ tuning needs a check source, create it now
				if (isCheckSourceNeeded(sspDerivedFromSpectralScanTuning, array, sbContext)) {
					createCheckSource(target, sspDerivedFromSpectralScanTuning, array, observingGroupIndex, sbContext);
				} 

			} else {
				// Not caught below, so an SB with neither spectral scan schema aborts generation.
				throw new RuntimeException("Unexpected spectral scan generation mode detected " + schemaToUseForSBGeneration);
			}
		} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
			Log.Logger logger = Log.logger(this);
			logger.log(Level.WARNING, "Failed to add spectral scan tunings ", e);
		}
	}
	
	/**
	 * @param target
	 * @param ssp
	 * @param array
	 * @param observingGroupManager
	 * @param tuningGroup
	 * @param schemaToUseForSBGeneration
	 * @param arraySubtype not used
	 * @param sbContext
	 */
	public PhaseCalIntermediateTarget(TargetWithIntent target,
				           SpectralSetupParameters ssp,
				           RequestedArray array,
				           ObservingGroupManager observingGroupManager,
				           Integer tuningGroup,
				           EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,
				           SBGeneratorTemplate.SchedBlockType arraySubtype,
				           SBGenerationContext sbContext) {
		// Delegates to the other constructor; arraySubtype is dropped.
		this(target, 
			 ssp, 
			 array, 
			 observingGroupManager, 
			 tuningGroup, 
			 schemaToUseForSBGeneration,
			 sbContext);
	}

	
	/**
	 * @param target
	 * @param ssp
	 * @param array
	 * @param observingGroupManager
	 * @param tuningGroup
	 * @param schemaToUseForSBGeneration
	 * @param sbContext
	 */
	public PhaseCalIntermediateTarget(TargetWithIntent target,
					                             SpectralSetupParameters ssp,
	                                     RequestedArray array,
	                                     ObservingGroupManager observingGroupManager,
	                                     Integer tuningGroup,
	                   EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,
	                                     SBGenerationContext sbContext) {
		// The superclass builds the phase targets, and the adjustments below modify them
		// afterwards.
		super(target, ssp, array, ObsType.PHASE, observingGroupManager, tuningGroup, ObservingGroupManager.ObservingGroupType.SCIENCE, schemaToUseForSBGeneration, sbContext);
		
		// Phase gets a higher priority than bandpass
		setTargetPriority(2);
		 
		// A null configuration counts as not long baseline.
		boolean isTMArray = sbContext.getArray().equals(RequestedArray.TWELVE_M);
		boolean isLongBaselineConfiguration = sbContext.getConfiguration() != null ? 
				                                    sbContext.getConfiguration().isLongBaselineConfiguration() :
				                                    false;
		if (isTMArray && isLongBaselineConfiguration) {
			
			// Long baseline 12-m: shorter phase cal subscans
			getTargets().stream().
			                   filter((t) -> target.getObsType().equals(ObsType.PHASE)).
			                   forEach((t) -> {
			                	   for(PhaseCalParameters phaseCalParameters : t.getPhaseCalParametersList()) {
			                		   // 18.144 s subscans. The high band rule below excludes long
			                		   // baselines, so the two never both apply.
			                		   phaseCalParameters.setSubScanDuration(Time.createTimeSec(18.144));
			                 }
			    });
		}
		
		// High frequency bands on non long baseline 12-m / 7-m arrays: longer phase cal subscans and integrations
	    boolean isHighFrequencyBand = HIGHBANDS.contains(ssp.getReceiverBand());
	    if ((sbContext.getArray().equals(RequestedArray.TWELVE_M) || sbContext.getArray().equals(RequestedArray.SEVEN_M)) &&
	    		!isLongBaselineConfiguration && 
	    		isHighFrequencyBand) {
	    	getTargets().stream().
	                   filter((t) -> target.getObsType().equals(ObsType.PHASE)).
	                   forEach((t) -> {
	                	   for(PhaseCalParameters phaseCalParameters : t.getPhaseCalParametersList()) {
	                		   // 60.48 s subscans with 60 s default integrations.
	                		   phaseCalParameters.setSubScanDuration(Time.createTimeSec(60.48));
	                		   phaseCalParameters.setDefaultIntegrationTime(Time.createTimeSec(60.0));
	                	   }   
	                   });
	    }
	    
	    // Same time averaging as above, for solar TM1/TM2 SBs
	    if (sbContext.isSolar() && (sbContext.isTM1SB() || sbContext.isTM2SB())) {
	    	getTargets().stream().
	                   filter((t) -> target.getObsType().equals(ObsType.PHASE)).
	                   forEach((t) -> {
	                	   for(PhaseCalParameters phaseCalParameters : t.getPhaseCalParametersList()) {
	                		   phaseCalParameters.setSubScanDuration(Time.createTimeSec(60.48));
	                		   phaseCalParameters.setDefaultIntegrationTime(Time.createTimeSec(60.0));
	                	   }   
	                   });
	    }	    
	    
		// Spectral scans create their check sources in determineAdditionalTargetsRequiredForSpectralScans
		if (!schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN) && 
			!schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB)) {
			
			// Make sure we need it then create one if necessary
			if (isCheckSourceNeeded(ssp, array, sbContext)) {
	
				// This generates a check source associated with the phase cal of the chosen observing group
				
				if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
					// The check source joins the science group of this tuning group, where the
					// phase cal was placed.
					createCheckSource(target,                           // Used for field source info 
									      ssp,
									      array,
									      observingGroupManager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, tuningGroup),
									      sbContext);
					
				} else if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.STANDARD_CYCLE1)) {
	
					// Single tuning schema: the check source always joins science group 1.
					createCheckSource(target,                           // Used for field source info 
						      ssp,
						      array,
						      observingGroupManager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, Integer.valueOf(1)),
						      sbContext);
				} else {
					// Thrown only when a check source is needed, so other schemas pass when none
					// is.
					throw new RuntimeException("Unknown SB generation schema type detected " + schemaToUseForSBGeneration);
				}
			} 
		}
		
	}

	/**
	 * Creates a check source and links it to the phase cal of the given observing group
	 * 
	 * @param target
	 * @param ssp
	 * @param array
	 * @param observingGroupIndex
	 * @param sbContext
	 */
	private void createCheckSource(TargetWithIntent target,
			                           SpectralSetupParameters ssp,
			                           RequestedArray array,
			                           Integer observingGroupIndex,
			                           SBGenerationContext sbContext) {
		
		// Query for a check source around the same center as the phase cal target
		QuerySource checkSourceTargetQuery = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_CHECKSOURCE);
		
		// Search within 20 deg of the phase cal's centre. The centre is copied so later edits to
		// it don't move the query. If target is neither type, no centre is set.
		checkSourceTargetQuery.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
		if (target instanceof QuerySource) {
			checkSourceTargetQuery.setQueryCenter(((QuerySource)target).getQueryCenter().deepCopy());
		} else if (target instanceof CalibrationTargetParameters) {
			checkSourceTargetQuery.setQueryCenter(((CalibrationTargetParameters)target).getSourceCoordinates().deepCopy());
		} 
		Target checkSourceTarget = TargetCreator.createTarget(
				checkSourceTargetQuery,
				                  ssp,
				                  observingGroupIndex.intValue(),
				                  sbContext);
		
		// Replaced below by the phase cal's field source when a phase cal of this group is found.
		checkSourceTarget.getFieldSource().setName("Check source");
		
		// Let's build the relevant spectral spec we want to use
		SpectralSpecFactory spectralSpecFactory = new SpectralSpecFactory(sbContext);
		// Uses the science spectral setup (ObsType.SCIENCE), not a calibration one.
		SpectralSpec checkSourceSS = spectralSpecFactory.getSpectralSpec(ssp, ssp.getSourceVelocity(), ObsType.SCIENCE);
		checkSourceTarget.setSpectralSpec(checkSourceSS);
		
		// Find the phase cal target of the same observing group
		for(Target t : targets) {
			// A target can belong to several observing groups; any match counts.
			Set<Integer> targetAssociatedObservingGroupIndexes = new HashSet<Integer>(Arrays.asList(t.getIntendedObservingGroupList()));
			if (t.hasPhaseCalParameters() && 
				targetAssociatedObservingGroupIndexes.contains(observingGroupIndex)) {
				
				// Only the first phase cal parameters are used
				PhaseCalParameters phaseParams = t.getPhaseCalParametersList()[0];
				for(CheckSourceCalParameters checkSourceParams : checkSourceTarget.getCheckSourceCalParametersList()) {
					checkSourceParams.setName("Check source parameters");
					checkSourceParams.setDataOrigin(phaseParams.getDataOrigin());
					
					ScienceGoalObservingParametersFactory factory = new ScienceGoalObservingParametersFactory(sbContext.getGoal(), 
							                                                                                          checkSourceSS,
							                                                                                          target,
							                                                                                          array,
							                                                                                          sbContext);
					// 60 s subscans, aligned by the factory.
					checkSourceParams.setSubScanDuration(factory.getAlignedSubscanDuration(60.0));
					
					boolean isHighFrequencyBand = HIGHBANDS.contains(ssp.getReceiverBand());
					// Example: phase cycle 300 s and subscan 60.48 s give (300 + 7 + 60.48) =
					// 367.48 s, so the check source cycle is 734.96 s.
					if (isHighFrequencyBand) {
						
						// Use the phase cal properties calculated previously to create the repeat interval of the phase
						Time phaseCalRepeatInterval = ((Time)phaseParams.getCycleTime().plus(Time.createTimeSec(7.0))).plus(phaseParams.getSubScanDuration());
						
						// The check source repeat interval is twice the phase cal's
						checkSourceParams.setCycleTime(phaseCalRepeatInterval.multiply(2.0));
						
					}

					// override for long baseline configurations
					if (sbContext.getConfiguration() != null) {
						if (sbContext.getConfiguration().isLongBaselineConfiguration()) {
							// Overrides the 60 s subscan set above. Reads the current
							// configuration, while the field source choice below reads the most
							// extended one.
							checkSourceParams.setSubScanDuration(factory.getAlignedSubscanDuration(18.144)); 
							checkSourceParams.setDefaultIntegrationTime(Time.createTimeSec(18.0));
						}
					}
				}
				
				// For long baseline most extended configurations, the check source gets its own copy of the field source
				Configuration mostExtendedConfiguration = sbContext.getMostExtendedConfiguration();
				// A deep copy lets renaming it "Check" leave the phase cal's field source
				// unchanged. In the else branch both targets share one instance, so edits to
				// either show in both.
				if ((mostExtendedConfiguration != null) && mostExtendedConfiguration.isLongBaselineConfiguration()) {
					FieldSource checkSourceFieldSource = t.getFieldSource().deepCopy();

					checkSourceFieldSource.setName("Check");
					checkSourceTarget.setFieldSource(checkSourceFieldSource);
					
				} else {
					
					// Otherwise just reference the same field source 
					checkSourceTarget.setFieldSource(t.getFieldSource());
				}
				
				
				// Only the first matching phase cal is used.
				break;

				} // end if found correct observing group (includes has a phase cal param check)			
		} // end for candidate target
		
		
		// Remember the check source
		targets.add(checkSourceTarget);
		
		// Added even when no phase cal matched; the check source then keeps its own field source
		// and its parameters stay as created.
		OrderedTarget ot = OrderedTarget.createOrderedTarget();
		ot.setTarget(checkSourceTarget);
		orderedTargets.add(ot);
	}
	
	
	/**
	 * Package level access
	 * 
	 * @param ssp
	 * @param array
	 * @param sbContext
	 * @return
	 */
	boolean isCheckSourceNeeded(SpectralSetupParameters ssp, RequestedArray array, SBGenerationContext sbContext) {
		
		// Easiest one - no imaging no check source
		if (RequestedArray.TP.equals(array)) {
			// Total power never gets a check source.
			return false;
		}
		
		// VLBI never gets one, whatever the band.
		if (sbContext.isVLBI()) {
			return false;
		}
		
		// Next easiest  - high frequency bands need check source e.g. bands 8, 9, 10
		if (HIGHBANDS.contains(ssp.getReceiverBand())) {
			// Checked before the 7-m rule, so high bands need a check source on 7-m too.
			return true;
		}
		
		// Narrow bandwidth science goals need a check source
		if (SingleFieldScienceGoalModel.isNarrowBWScienceGoal(sbContext.getGoal())) {
			return true;
		}
		
		// At this point, don't need for 7m arrays
		if (RequestedArray.SEVEN_M.equals(array)) {
			// 7-m needs one only through the two rules above.
			return false;
		}
		
		// Now we can only have a 12m array
		assert RequestedArray.TWELVE_M.equals(array);
		
		// The type selects which angular resolution expert is used.
		SBGeneratorTemplate.SchedBlockType schedBlockType = sbContext.getSBType();
		assert(EnumSet.of(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION, SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION).contains(schedBlockType)) : "Should only be 12-m SBs at this point";
		
		// At this point, we have either a TWELVE_M compact configuration OR a TWELVE_M extended configuration
		SchedBlock schedBlock = SchedBlock.createSchedBlock();
		// The context is attached before the expert runs, since the expert writes into this SB.
		schedBlock.setSbGenerationContext(sbContext);
		AngularResolutionLimitsExpertInterface arLimitsCalculator = AngularResolutionLimitsExpertFactory.getARLimitsExpert(schedBlockType);
		
		// Computes AR limits into a temporary SB only to read its scheduling constraints; the SB
		// itself is discarded.
		arLimitsCalculator.setARLimitsInSBConstraints(sbContext.getGoal(), ImmutableList.of(
						                              ImmutableList.of(schedBlock)
						                              ));
		
		// A check source is needed when either angular resolution limit is below the threshold
		SchedulingConstraints schedulingConstraints = schedBlock.getSchedulingConstraints();
		
	    // Example: limits of 0.1 and 0.3 arcsec need a check source, because 0.1 < 0.25.
	    if (schedulingConstraints.getMinAcceptableAngResolution().getArcsec() < CHECKSOURCE_AR_THRESHOLD_ARCSEC ||
    	    schedulingConstraints.getMaxAcceptableAngResolution().getArcsec() < CHECKSOURCE_AR_THRESHOLD_ARCSEC) {
    		return true;
    	}
	
	    return false;
	    
	}

	/**
	 * Always throws.
	 */
	@Override
	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		
		// Always throw this 
		throw new IntegrationTimeUndeterminedException("TP FDM calibration times are as yet unknown");
	}

	@Override
	public Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		
		// Stays null for bands with no rule, which ends in the exception below.
		Time integrationTime = null;
		if (ssp != null && ssp.getReceiverBand() != null) {
			int receiverBand = ssp.getReceiverBand().getNumber();
			switch (receiverBand) {
			case 3:
			case 4:
			case 6:
				integrationTime = Time.createTime(1.0, Time.UNIT_MIN);
				break;
			case 5:
				// Band 5: 2 min in the 175 GHz window, 1 min when no window is found.
				AtmosphericWindow atmosphericWindow = null;
				try {
					atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ175));
					if (atmosphericWindow.equals(AtmosphericWindow.GHZ175)) {
						integrationTime = Time.createTime(2.0, Time.UNIT_MIN);
					}
				} catch (AtmosphericWindowNotFoundException e) {
					integrationTime = Time.createTime(1.0, Time.UNIT_MIN);
				}
				break;
			case 7:
				atmosphericWindow = null;
				try {
					// Band 7: 2 min in either window, 1 min when no window is found.
					atmosphericWindow = AtmosphericWindow.determineAtmosphericWindow(ssp.getRepresentativeFrequency(), EnumSet.of(AtmosphericWindow.GHZ321, AtmosphericWindow.GHZ365));
					switch (atmosphericWindow) {
					case GHZ321:
						integrationTime = Time.createTime(2.0, Time.UNIT_MIN);
						break;
					case GHZ365:
						integrationTime = Time.createTime(2.0, Time.UNIT_MIN);
						break;
					default:
						throw new RuntimeException("Unknown atmospheric window detected " + atmosphericWindow);
					}
				} catch (AtmosphericWindowNotFoundException e) {
					integrationTime = Time.createTime(1.0, Time.UNIT_MIN);
				}
				break;
			case 9:
			case 8:
				// Bands 8 and 9 get 2 min; band 10 falls to default and throws.
				integrationTime = Time.createTime(2.0, Time.UNIT_MIN);
				break;
			default:
			}
			if (integrationTime == null) {
				throw new IntegrationTimeUndeterminedException("Unable to determine integration time for 7m FDM and receiver band " + receiverBand);
			}
		} else {
			// Null ssp or receiver band.
			throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
		}
		return integrationTime;
	}

	@Override
	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("TP calibration times are as yet undetermined");
	}

	/**
	 * Same times as 7-m FDM, including its exceptions.
	 */
	@Override
	public Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		// Same times as for 7m FDM
		return get7mFDMIntegrationTimes(ssp);
	}

	
}
