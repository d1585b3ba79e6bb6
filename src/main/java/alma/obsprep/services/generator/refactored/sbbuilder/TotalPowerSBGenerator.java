package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.sbconfiguration.AlmaSBConfiguration;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockConsolidator;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 *
 * TotalPowerSBGenerator is responsible for generating ACA Total Power Science Goal specific SchedBlock Groups.
 * 
 */
public class TotalPowerSBGenerator extends SBGeneratorTemplate {
	
	/**
	 * Constant holding TP Beamwidth scaling factor
	 */
	public static final double TP_BEAMWIDTH_SCALING_FACTOR =   1;
	
	/**
	 * Receiver bands 7 and 8 add a FOCUS intent on top of the requested system intents.
	 */
	private static final Collection<ReceiverBand>		BANDS_REQUIRING_FOCUS_CAL		= ImmutableList.of( ReceiverBand.getReceiverBand(7),ReceiverBand.getReceiverBand(8));
	
	/**
	 * The science block asks only for pointing calibration.
	 */
	private static final Collection<ObsType>		SCIENCE_SB_CALIBRATIONS	= ImmutableList.of( ObsType.POINTING );
	
	/**
	 * The amp-cal block asks for pointing and amplitude calibration.
	 */
	private static final Collection<ObsType>		CALIBRATION_SB_CALIBRATIONS	= ImmutableList.of( ObsType.POINTING, ObsType.AMPLITUDE );
	
	/**
	 * Constructor
	 */
	public TotalPowerSBGenerator() {
		// This generator targets the TP array.
		super(RequestedArray.TP);
	}
	
	@Override
	public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal goal) 	{
		
		try {
			// The multiplier must be stored before any block is built, since makeSb asserts it is
			// positive.
			this.antennaRelatedTOSTimeMultiplier = this.getAntennaMultiplier(goal);
			this.sbContext.setAntennaRelatedTOSTimeMultiplier(this.antennaRelatedTOSTimeMultiplier);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException("Unable to determine the array multiplier" + e.getMessage());
		}
		
		EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration = EnumSet.of(SBGeneratorTemplate.SBGenerationSchema.STANDARD_CYCLE1,SBGeneratorTemplate.SBGenerationSchema.ACA_TP);

		try {
			if(goal.isSolarScienceGoal()){
				schemaToUseForSBGeneration.add(SBGenerationSchema.SOLAR);
			}
		} catch (UnknownEntityException e1) {
			throw new WizardSBGenerationException("Unable to determine science goal is solar or not : " + e1.getMessage());
		}
		
		Collection<Collection<SchedBlock>> memberOUSes = new ArrayList<>();
		
		Collection<SchedBlock>  scienceMemberOUS = new ArrayList<>();
		Collection<SchedBlock> calMemberOUS =new ArrayList<>();
		SchedBlock scienceSb = null;

		parentScienceGoal = goal; 
				
		// Spectral scans are rejected only after the antenna multiplier and solar checks have
		// already run.
		if (goal.isSpectralScan()) {
			throw new WizardSBGenerationException("SB generation for the ACA TP array with spectral scans is an invalid configuration");
		} 

		if ( goal.isPolarizationObservation() ) {
			schemaToUseForSBGeneration.add( SBGenerationSchema.POLARISATION );
		}
		

		// set the schema on the sb generation context
		this.sbContext.setSBGenerationSchema(schemaToUseForSBGeneration).setScienceGoal(goal);
		
		// Determine if the rxb meets the conditions of the amp cal band list
		final List<Integer> tpAmpCalBands = AlmaSBConfiguration.getInstance().getTpAmpCalBands();
		// The TP amp-cal block is made only when the goal's receiver band number appears in the
		// configured TP amp-cal band list.
		final int rxbOfScienceGoal = goal.getSpectralSetupParameters().getReceiverBand().getNumber();
		final boolean isTpAmpCalRxb = tpAmpCalBands
				.stream()
				.anyMatch( b -> b.intValue() == rxbOfScienceGoal );
		
		// If the rxb meets the conditions of the amp cal band list, than generate the amp cal sb
		if( isTpAmpCalRxb ) {
			// This runs before the science block because both share sbContext and the last call
			// leaves its SB type behind. The science block is generated last so the context ends
			// in the science state.
			generateTPAmpCalSB(goal, schemaToUseForSBGeneration, calMemberOUS);
		}
		
		// Generate the science sb
		scienceSb = createTPScienceSB(goal, schemaToUseForSBGeneration, scienceMemberOUS);

		

		// The calibration OUS is always added first and the science OUS second. The calibration
		// OUS stays empty when the band needs no amp cal.
		memberOUSes.add(calMemberOUS);
		memberOUSes.add(scienceMemberOUS);

		// The Doppler target is set only for the science block here. Any exception from this call
		// is not caught and so ends generation.
		setObservingGroupDopplerTarget(scienceSb );

		return memberOUSes;
	}
	
	/**
	 * @param goal - Parent Science Goal
	 * @param schemaToUseForSBGeneration - enumset of schema to use for SB generation
	 * @param memberOUS - member sb to which this new sb needs to be attached to
	 * @return the generated science SchedBlock
	 */
	private SchedBlock createTPScienceSB( final ScienceGoal goal, 
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, 
			Collection<SchedBlock> memberOUS) {
		
		// Set the SB type to TPScience
		sbContext.setSBType(SchedBlockType.TPSCIENCE);
		
		// Science targets come first, then pointing calibrators, and the combined list is sorted
		// again.
		List<IntermediateTarget> scienceTargets = this.getScienceIntermediateTargets(goal, 1, schemaToUseForSBGeneration);
		scienceTargets.addAll(this.getCalibrationIntermediateTargets(goal, TotalPowerSBGenerator.SCIENCE_SB_CALIBRATIONS, 1, schemaToUseForSBGeneration, this.sbContext, false) );
		
		this.sortTargets(scienceTargets);
		
		SchedBlock scienceSb = this.makeSb(goal, scienceTargets, schemaToUseForSBGeneration, antennaRelatedTOSTimeMultiplier, sbContext.getSBType());
		// The suffix tells the science block apart from the amp-cal block made from the same goal.
		scienceSb.setName(scienceSb.getName() + " - Science");
		memberOUS.add(scienceSb);
		
		return scienceSb;
	}
	
	/**
	 * Generates the amplitude calibration SchedBlock and adds it to the given member OUS.
	 * 
	 * @param goal - Parent Science Goal
	 * @param schemaToUseForSBGeneration - enumset of schema to use for SB generation
	 * @param memberOUS - member sb to which this new sb needs to be attached to
	 */
	private void generateTPAmpCalSB(final ScienceGoal goal, 
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, 
			Collection<SchedBlock> memberOUS) {
		
		// Set the SB type to TPAmpCal
		sbContext.setSBType( SchedBlockType.TPAMPCAL );
		
		// Amp cal is required here, so the manual path adds an amplitude query when the user
		// supplied none.
		List<IntermediateTarget> calTargets = this.getCalibrationIntermediateTargets(goal, CALIBRATION_SB_CALIBRATIONS, 1, schemaToUseForSBGeneration, sbContext, true);
		SchedBlock calSb = this.makeSb(goal, calTargets, schemaToUseForSBGeneration, antennaRelatedTOSTimeMultiplier, this.sbContext.getSBType());
		calSb.setName(calSb.getName() + " - Amp Cal");
		memberOUS.add(calSb);
		
		// A failure to set the Doppler target on the amp-cal block is swallowed, so generation
		// still goes on without it.
		try {
			setObservingGroupDopplerTarget(calSb);
		} catch( WizardSBGenerationException e ) {
			// Can safely ignore
		}
		
		for( Target target : calSb.getTarget() ) {
			
			// Delay calibrators in the amp-cal block use a topocentric Doppler reference,
			// replacing whatever the setup above gave them.
			if( target.hasDelayCalParameters() ) {
				target.getSpectralSpec().getFrequencySetup().setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
			}
			
		}
		
	}

	/**
	 * @param goal {@link ScienceGoal} The science goal it holds the all the targets and tunings SG is having.
	 * @param intermediateTargets Targets required to the SchedBlock can be grouped by target name or by tuning index.based on this there is possibility to same tuning index exist in multiple OUSs  
	 * @param sbGenerationSchema {@link SBGenerationSchema} Specialization of how to generate the schedule blocks for science goal.
	 * @param antennaConfigurationMultiplier Multiplier for T_Observe and T_Exec
	 * @param schedBlockType {@link SchedBlockType} The sb type.
	 * @return the created SchedBlock
	 */
	private SchedBlock makeSb(final ScienceGoal goal, final List<IntermediateTarget> intermediateTargets,
			final EnumSet<SBGenerationSchema> sbGenerationSchema, final double antennaConfigurationMultiplier, final SchedBlockType schedBlockType) {
		
		assert schedBlockType != null;
		assert goal != null;
		assert antennaConfigurationMultiplier > 0; 
		
		SchedBlock sb = SchedBlock.createSchedBlock();
		Target repTarget = null;

		// Update the sb on the context
		this.sbContext.setScienceGoal(goal).setSBGenerationSchema(sbGenerationSchema).setSBType(schedBlockType).setSB(sb).setAntennaRelatedTOSTimeMultiplier(antennaConfigurationMultiplier);
		
		// Give a snaphshot of the state of SBGeneration context to sb
		sb.setSbGenerationContext( this.sbContext.deepCopy() );
		// Create the default observing group
		getObservingGroup(sb, "Calibrators 1");

		for (final IntermediateTarget intermediateTarget : intermediateTargets) {

			for (final Target target : intermediateTarget.getTargets()) {
				this.addTargetToSchedBlock(sb, target);
			}

			for (final OrderedTarget orderedTarget : intermediateTarget.getOrderedTargets()) {
				final ObservingGroup group = getObservingGroup(sb, orderedTarget.getTarget());
				// Ordered target indices are 1-based and count within each group. For example, a
				// group that already holds 2 ordered targets gives the next one index 3.
				orderedTarget.setIndex( group.getOrderedTargetCount() + 1);
				group.addOrderedTarget(orderedTarget);
			}

			// The first intermediate target that offers a representative target wins; later ones
			// cannot replace it.
			if (repTarget == null) {
				repTarget = intermediateTarget.getRepresentativeTarget();
			}
		}

		// Fallback: with no representative from the intermediate targets, the last SB target with
		// science parameters becomes the representative. Each match along the way also gets a copy
		// of the goal's source velocity.
		if (repTarget == null) {
			for( Target t : sb.getTarget()) {
				if (t.getScienceParametersList().length > 0) {
					repTarget = t;
					t.getFieldSource().setSourceVelocity(goal.getSourceVelocity().deepCopy());
				}
			}
		}

		if (repTarget != null) {
			setRepresentativeParameters(sb, repTarget);
		}
		
		// Setup runs before consolidation, and renaming runs last so it sees the consolidated
		// groups.
		SchedBlockWorker.setupSchedBlock(goal, sb, this.array, antennaConfigurationMultiplier, sbGenerationSchema);
		SchedBlockConsolidator.consolidate(sb);
		// Rename the observing groups if there is more than one group for a single target
		SchedBlockWorker.renameMultipleTuningObservingGroups(sb, sbGenerationSchema);
		
		return sb;
	}
	
	/**
	 * Each target of the goal is expanded with the goal's spectral setup under the given tuning
	 * group, and the result is sorted.
	 */
	protected List<IntermediateTarget> getScienceIntermediateTargets(final ScienceGoal goal,
            final Integer tuningGroup, final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
        final List<IntermediateTarget> targets = new ArrayList<>();

        for (final TargetParameters target:goal.getTargetParameters()) {
            targets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, target, goal.getSpectralSetupParameters(), this.array, 
            		this.getObservingGroupManager(),tuningGroup,this.sbContext));
        }
        this.sortTargets(targets);

        return targets;
    }
    

    /**
     * Retrieve a collection of {@link IntermediateTarget}s required for calibrations the SchedBlock needs.
     * 
     * @param goal
     * @param systemIntents
     * @param tuningGroup
     * @param sbGenerationSchema
     * @param sbContext
     * @param isAmpCalRequired
     * @return the sorted calibration targets
     */
    protected List<IntermediateTarget> getCalibrationIntermediateTargets(final ScienceGoal goal, Collection<ObsType> systemIntents,
    		final Integer tuningGroup, final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, SBGenerationContext sbContext, boolean isAmpCalRequired) {
    	
        final List<IntermediateTarget> intermediateTargets = new ArrayList<>();
        
        CalibrationSetupParameters calSetup = goal.getCalibrationSetupParameters();
        
        // Either system-defined flag sends generation down the system path, and then
        // isAmpCalRequired is never consulted.
        if( calSetup.isSystemDefinedCalibration() || calSetup.isAmplitudeSpecificSystemDefinedCalibration() ) {
            // system picked
        	intermediateTargets.addAll(this.getSystemCalIntermediateTargets(goal, systemIntents, tuningGroup, sbGenerationSchema, sbContext));
        } else {
            // user proposed
        	intermediateTargets.addAll(this.getManualCalIntermediateTargets(goal, systemIntents, tuningGroup, sbGenerationSchema, isAmpCalRequired));
        }

        this.sortTargets(intermediateTargets);
        return intermediateTargets;
    }
    
    /**
     * Retrieves the calibration targets from the user proposed calibration setup.
     * 
     * @param goal
     * @param systemIntents
     * @param tuningGroup
     * @param sbGenerationSchema
     * @param isAmpCalrequired
     * @return the calibration targets
     */
    protected List<IntermediateTarget> getManualCalIntermediateTargets(final ScienceGoal goal,Collection<ObsType> systemIntents,
    		final Integer tuningGroup, final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, boolean isAmpCalrequired) {
    	
        final List<IntermediateTarget> targets = new ArrayList<>();
        
        // Add a query for pointing - 20 deg for TP
        final QuerySource pointingQuerySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_POINTING);
        // The pointing search is centered on a copy of the key target's J2000 coordinates.
        SkyCoordinates coords = goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        pointingQuerySource.setSearchRadius(Angle.createAngle( 20.0, Angle.UNIT_DEG));
        pointingQuerySource.setQueryCenter( coords.deepCopy() );
        pointingQuerySource.setMaxSources(40);
        targets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, pointingQuerySource, goal.getSpectralSetupParameters(), this.array, 
        		this.getObservingGroupManager(),tuningGroup,this.sbContext));
        
        CalibrationSetupParameters calSetup = goal.getCalibrationSetupParameters();
        boolean isTPAmpCalincluded = false;

        for(CalibrationTargetParameters calTarget : calSetup.getCalibrationTargetParameters()) {

        	// Only add "manual entered" calibration intents if the systemIntents contains it
        	if (systemIntents.contains(calTarget.getObsType())) {

        		if(calTarget.getObsType().equals(ObsType.AMPLITUDE) ) {
        			isTPAmpCalincluded = true;
        		}
        		
        		// Pointing entries from the user are skipped because the 20 degree pointing query
        		// above always supplies pointing. Skipping them here avoids a second pointing
        		// source.
        		if( !calTarget.getObsType().equals(ObsType.POINTING) ){
        			targets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, 
        					calTarget, goal.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), tuningGroup, this.sbContext));
        		}
        		
        	}
        }

        for(QuerySource calQuery : calSetup.getQuerySource()) {
        	// Only add "manual entered" calibration intents if the systemIntents contains it
        	if (systemIntents.contains(calQuery.getObsType())) {

        		if(calQuery.getObsType().equals(ObsType.AMPLITUDE) ) {
        			isTPAmpCalincluded = true;
        		}
        		
        		if( !calQuery.getObsType().equals(ObsType.POINTING) ){
        			targets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, calQuery, 
        					goal.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), tuningGroup, this.sbContext));
        		}
        	
        	}
        	
        }
        
        // An amplitude query around the key target is added only when amp cal is required and the
        // user listed no amplitude calibrator or query among the allowed intents. Unlike the
        // pointing query, it sets no search radius and uses the coordinates without a deep copy.
        if(!isTPAmpCalincluded && isAmpCalrequired) {
        	QuerySource amplitudeQuerySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
        	amplitudeQuerySource.setQueryCenter(goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates());
        	amplitudeQuerySource.setMaxSources(40);
        	targets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, amplitudeQuerySource,
        			goal.getSpectralSetupParameters(), this.array, this.getObservingGroupManager(), tuningGroup, this.sbContext));
        }

        
        return targets;
    }
    
    /**
     * Retrieves a collection of intermediate targets for the system defined calibration intents.
     * 
     * @param goal
     * @param systemIntents
     * @param tuningGroup
     * @param sbGenerationSchema
     * @param sbContext
     * @return the calibration targets
     */
    protected List<IntermediateTarget> getSystemCalIntermediateTargets(final ScienceGoal goal, final Collection<ObsType> systemIntents, 
    		final Integer tuningGroup, final EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, SBGenerationContext sbContext) {
    	
        final List<IntermediateTarget> intermediateTargets = new ArrayList<>();
        final SkyCoordinates coords = goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates();
        final SpectralSetupParameters ssp = goal.getSpectralSetupParameters();

        // Focus may be added here based on the receiver band, so the loop can run over more
        // intents than were requested.
        for (final ObsType obsType : TotalPowerSBGenerator.getCalibrations(ssp, systemIntents)) {
            final QuerySource query = QuerySource.createQuerySource(obsType.getCalIntent());

            query.setKeyTargetParameters(goal.getKeyTargetParameters());
            // Delay and focus calibrators are searched within 45 degrees, every other intent
            // within 20 degrees.
            if(!obsType.equals(ObsType.DELAY) && !obsType.equals(ObsType.FOCUS)) {
            	query.setSearchRadius(Angle.createAngle( 20.0, Angle.UNIT_DEG));
            } else {
            	query.setSearchRadius(Angle.createAngle( 45.0, Angle.UNIT_DEG));
            }

            // Only in the amp-cal block do these four intents get a blank query center, so the
            // query is not tied to the science target's position; any other intent here aborts
            // generation rather than falling back to the target coordinates.
            if (SchedBlockType.TPAMPCAL.equals(sbContext.getSBType())) {

            	switch (obsType) {
				case AMPLITUDE:
				case DELAY:
				case FOCUS:
				case POINTING:
					query.setQueryCenter( SkyCoordinates.createSkyCoordinates() );
					break;
				default:
					throw new WizardSBGenerationException("Unable to determine which sky coordinates to use for intent: it's not been defined");
				}

            } else {
            	query.setQueryCenter( coords.deepCopy() );

            }
            
            query.setMaxSources( 40 );
            intermediateTargets.addAll(IntermediateTargetFactory.getIntermediateTarget(this.parentScienceGoal, query, ssp, this.array, 
            		this.getObservingGroupManager(), tuningGroup, sbContext));

            // This loop walks every intermediate target gathered so far, not just those added for
            // the current intent, so earlier targets are visited again on each pass; clearing the
            // reference is repeated but has the same result.
            for (final IntermediateTarget intermediateTarget : intermediateTargets) {
                for (final Target target : intermediateTarget.getTargets()) {
                	
                	if ( target.hasCheckSourceCalParameters() || target.hasDelayCalParameters() ||
                		 target.hasPointingCalParameters() || target.hasFocusCalParameters() ) {
                		// Check-source, delay, pointing and focus targets lose their field source
                		// reference, so they are no longer linked to a science source.
                		target.getFieldSource().clearReference();
                	}
                }
            }

        }
        
        return intermediateTargets;
    }
    
    /**
     * Return a collection of calibration intents based on the receiver band of the {@link ScienceGoal}
     * 
     * @param spectralSetupParameters
     * @param systemIntents
     * @return the calibration intents
     */
    private static Collection<ObsType> getCalibrations(SpectralSetupParameters spectralSetupParameters, Collection<ObsType> systemIntents) {
        // A new list is built so the shared constant intent lists are never modified.
        final Collection<ObsType> c = new ArrayList<>();
        c.addAll(systemIntents);

        if (TotalPowerSBGenerator.BANDS_REQUIRING_FOCUS_CAL.contains(spectralSetupParameters.getReceiverBand()) ) {
            c.add(ObsType.FOCUS);
        }
        return c;
    }
    

	/**
	 * The three-argument calibration variants are not used by this generator and throw if called.
	 */
	@Override
	protected List<IntermediateTarget> getManualCalIntermediateTargets(
			ScienceGoal goal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
		throw new UnsupportedOperationException();

	}

	@Override
	protected List<IntermediateTarget> getSystemCalIntermediateTargets(
			ScienceGoal goal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public double getAntennaMultiplier(final ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		// The time multiplier comes from the ACA TP configuration for this goal.
		return Configuration.getArrayTimeMultiplier( Configuration.MultiplierEnumType.ACATP, scienceGoal );

	}

	@Override
	protected List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(
			ScienceGoal goal, Integer tuningGroup,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration) {
		throw new UnsupportedOperationException();
	}


}
