package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.MatchedConfiguration;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.util.AngleRange;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;

/**
 * Sets the min and max acceptable angular resolution in the scheduling constraints of 12-m SBs.
 * setARLimitsInSBConstraints runs the passes in a fixed order: baseline range, initial per-array
 * limits, nearest-configuration extension, then the scheduled extreme configurations. Each pass
 * overwrites what the earlier ones wrote.
 */
public abstract class TwelveMetreArrayARLimitsExpert
    implements AngularResolutionLimitsExpertInterface {

    /**
     * Ensures that the AR of the nearest configuration to be scheduled
     * falls into the constraints AR range.
     * 
     * "If a 'Single' angular resolution is given, the range should be
     * large enough so that you're guaranteed to end up in a configuration
     * with the angular resolution that's closest, but you still allow for
     * escape hatches if that's not possible."
     * 
     * @param configurationsToBeScheduled
     * @param sb
     */
    private void ensureNearestConfigurationARIsIncludedInSBConstraintsARRange(
            ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled,
            final SchedBlock sb) {

        if (sb == null)
            throw new NullPointerException(
                    "Illegal argument. The argument cannot be null: sb");

        if (configurationsToBeScheduled == null)
            throw new NullPointerException(
                    "Illegal argument. The argument cannot be null: configurationsToBeScheduled");

        // The science goal is taken from the SB's own generation context, not from the clustered
        // goal handled by the caller.
        final ScienceGoal scienceGoal = sb.getSbGenerationContext().getGoal();

        /*
         * If the AR mode is not of the desired type, then don't proceed.
         */
        if (!EnumSet.of(AngularResolutionMode.Single, AngularResolutionMode.Range)
                .contains(scienceGoal.getPerformanceParameters().getAngularResolutionMode()))
            return;

        final Frequency repFreq = scienceGoal.getRepresentativeFrequencyInSky();

        
        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();

        // This range is built from the SB's current limits. It is changed in place below and
        // written back to the constraints only at the end.
        final AngleRange constraintsARRange = AngleRange.wholeRange(schedulingConstraints.getMinAcceptableAngResolution(),
                schedulingConstraints.getMaxAcceptableAngResolution());

        Optional<Angle> currentSmallestSeparation = Optional.empty();
        VupRange<Angle> arOfClosestConfiguration = null;
        for( ConfigurationSet configurationSet: configurationsToBeScheduled ) {
            
            // Extended-array SBs use the TM1 configuration; every other SB, compact-array or not,
            // uses the TM2 configuration.
            final Optional<Configuration> configuration = sb.is12mExtendedArraySB() ?
                    configurationSet.getTM1Configuration() : configurationSet.getTM2Configuration();

            if( !configuration.isPresent() )
                continue;
            
            final Configuration currentConf = configuration.get();

            Angle minAR = null;
            Angle maxAR = null;
            try {
                minAR = currentConf.getAchievableAngularResolutionForClusters( scienceGoal,
                        SfiControlParameterModel.RequestAngularResolutionEnum.FINEST, repFreq, RequestedArray.TWELVE_M );
                maxAR = currentConf.getAchievableAngularResolutionForClusters( scienceGoal,
                        SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST, repFreq, RequestedArray.TWELVE_M );
            } catch (final InvalidObsProgramParametersException | InvalidConfigurationParametersException e) {
                Log.logger( TwelveMetreSBGenerator.class ).warning("Unable to determine ARs for configuration " + e.getMessage());
                // A failure on any one configuration abandons the whole adjustment and leaves the
                // SB limits as they were.
                return;
            }

            assert minAR != null && maxAR != null;

            final AngleRange arRange = AngleRange.wholeRange( minAR, maxAR );

            final Optional<ValueUnitPair<Angle>> arSeparation = arRange.separation( constraintsARRange );
           
            // Overlap with any single configuration is enough. The method returns at once, even if
            // earlier configurations were non-overlapping.
            if( !arSeparation.isPresent() ) //we found overlap, all good
                return;
            
            // The first configuration seen, or one with a strictly smaller separation, becomes the
            // closest. On a tie the earlier configuration is kept.
            if( currentSmallestSeparation.isPresent() && arSeparation.get().isLessThan( currentSmallestSeparation.get() ) ||
                    !currentSmallestSeparation.isPresent() ) {
                currentSmallestSeparation = Optional.of( (Angle) arSeparation.get() );
                arOfClosestConfiguration = AngleRange.createRange(minAR, maxAR);
            }
        }
        
        // No configuration exists for this SB's array, so the limits are left untouched.
        if( !currentSmallestSeparation.isPresent() ) //no configuration found, keep the given range
            return;

        /*
         * Extend the constraints AR range on one side to include the AR of the nearest
         * configuration, with a 5% margin.
         */
        final Angle arClosestConfiguration_min = arOfClosestConfiguration.min(); 
        // The loop has already ruled out overlap, so the closest configuration lies wholly above
        // or wholly below the limits. Only the near side is moved. Example above: closest min 2.0
        // arcsec gives a new max of 2.1.
        if( constraintsARRange.max().isLessThan(arClosestConfiguration_min) ) {
            
            /*
             * If the closest configuration AR is greater than the max of the AR limits, then we'll need to
             * make the max larger.
             */
            
            final Angle fivePerCent = arClosestConfiguration_min.multiply( 0.05 );
            constraintsARRange.setMax( arClosestConfiguration_min.plus( fivePerCent ) );
            
        } else {
            
            /*
             * Otherwise the closest configuration AR is below the range, so extend the min.
             */
            
            final Angle arOfClosestConfiguration_max = arOfClosestConfiguration.max();
            final Angle fivePerCent = arOfClosestConfiguration_max.multiply( 0.05 );
            // Example below: closest max 0.4 arcsec gives a new min of 0.38.
            constraintsARRange.setMin( arOfClosestConfiguration_max.minus( fivePerCent ) );
        }

        // Both limits are written back, although only one side was changed.
        schedulingConstraints.setMinAcceptableAngResolution(constraintsARRange.min());
        schedulingConstraints.setMaxAcceptableAngResolution(constraintsARRange.max());
    }

    /**
     * Sets the AR limits for the most extended and most compact TM1 configurations scheduled.
     * 
     * If the most compact potential configuration is scheduled, the max AR is set from the coarsest
     * PI specified AR; if the most extended potential configuration is scheduled, the min AR is set
     * from the finest PI specified AR. Otherwise the SB constraints set in
     * {@link #setTM1AngularResolutionInSBConstraints(ScienceGoalConfigurations, SchedBlock, ScienceGoal)} are kept.
     * 
     * The limits are relaxed by the tolerance 1.05 or 0.95. If the resulting min is greater than
     * the max, the two are swapped.
     * 
     * @param configurationsToBeScheduled
     * @param sb
     * @param clusteredSG
     **/
    private void setARLimitsForScheduledMaxMinConfigurations( final ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled,
            final SchedBlock sb, final ScienceGoal clusteredSG ) {

        assert sb != null;
        assert clusteredSG != null; 
        assert configurationsToBeScheduled != null;

        // Only TM1 (12-m extended array) SBs are adjusted here. Other SBs keep their limits.
        if (! sb.is12mExtendedArraySB())
            return;

        if (configurationsToBeScheduled.isEmpty())
            throw new WizardSBGenerationException( "Illegal argument: configurationsToBeScheduled.isEmpty() (" +
                    configurationsToBeScheduled.isEmpty() +
                    ") did not pass the test: configurationsToBeScheduled.isEmpty() test");

        // These are the extremes of the whole 12-m array. They are compared below with the
        // extremes of the configurations actually scheduled.
        final Configuration mostExtendedPotentialConfiguration = Configuration.getMostExtendedConfiguration(RequestedArray.TWELVE_M);
        Configuration mostCompactPotentialConfiguration;
        try {
            mostCompactPotentialConfiguration = Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M);
        } catch (final Configuration.UnableToDetermineConfigurationException e) {
            throw new WizardSBGenerationException("Unable to determine most compact 12-m configuration: " + e.getMessage());
        }

        try {
             final Configuration finestConfigurationScheduled = configurationsToBeScheduled.getMostExtendedTM1Configuration();

             final Configuration coarsestConfigurationScheduled = configurationsToBeScheduled.getMostCompactTM1Configuration();

            assert finestConfigurationScheduled != null;
            assert coarsestConfigurationScheduled != null;
            
            final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
             
            /*
             * Adjust the relaxation levels of the AR limits as necessary relative to the 
             * worst and best case configuration scheduled.  
             */
            if( mostCompactPotentialConfiguration.equals(coarsestConfigurationScheduled) ) {
                // The coarsest scheduled configuration is the most compact one possible, so the
                // max comes from the PI values. Example: desired 0.5 and acceptable 0.8 arcsec
                // give a max of 0.84.
                final Angle coarsestConfigurationAR = Angle.max(
                        clusteredSG.getPerformanceParameters().getDesiredAngularResolution(),
                        clusteredSG.getPerformanceParameters().getAcceptableAngularResolution());
                schedulingConstraints.setMaxAcceptableAngResolution(coarsestConfigurationAR.multiply(1.05));
            }
            // The finest scheduled configuration is the most extended one possible. Example:
            // desired 0.5 and acceptable 0.8 arcsec give a min of 0.475.
            if( mostExtendedPotentialConfiguration.equals(finestConfigurationScheduled)) {
                final Angle finestConfigurationAR = Angle.min(
                        clusteredSG.getPerformanceParameters().getDesiredAngularResolution(),
                        clusteredSG.getPerformanceParameters().getAcceptableAngularResolution());
                schedulingConstraints.setMinAcceptableAngResolution( finestConfigurationAR.multiply( 0.95 ) );
            }

            // Both copies are taken before either setter runs, so the swap below sets each limit
            // from the value it had before the swap.
            final Angle minCopy = schedulingConstraints.getMinAcceptableAngResolution().deepCopy();
            final Angle maxCopy = schedulingConstraints.getMaxAcceptableAngResolution().deepCopy();
            // The 0.95 and 1.05 rules can leave min above max when the PI values are close
            // together. Swapping keeps min <= max.
            if( minCopy.isGreaterThan( maxCopy ) ) {
                schedulingConstraints.setMaxAcceptableAngResolution(minCopy);
                schedulingConstraints.setMinAcceptableAngResolution(maxCopy);
            }

        } catch (final Configuration.UnableToDetermineConfigurationException e) {
            // If the scheduled extremes cannot be found, the limits from the earlier passes stay
            // in place.
            Log.logger(TwelveMetreSBGenerator.class).warning(e.getMessage());
            return;
        }
    }
    
   
    /**
     * 
     * Sets the angular resolution limits in the constraints for the
     * given science goal and its constituent SBs.
     * 
     * @param clusteredSG 
     * @param schedBlockCollections The collection of SB collections, with each inner collection being a usable SB collection.
     */
    @Override
    public void setARLimitsInSBConstraints( final ScienceGoal clusteredSG,
            final Collection<Collection<SchedBlock>> schedBlockCollections ) {
        
        // The baseline goes into every TM1 and TM2 SB first. In 'Single' mode the only later
        // change comes from the nearest-configuration pass, so the baseline must already be in
        // place.
        setBaselineARRangeInTMSBs( clusteredSG, schedBlockCollections );
        
        ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled = null;
        try {
            configurationsToBeScheduled = Configuration.getConfigurationsToBeScheduled(clusteredSG);
        } catch (final InvalidObsProgramParametersException e) {
            final String msg = "Unable to determine configurations : " + e.getMessage();
            Log.logger(ScienceGoalSchedBlockGenerator.class).info(msg);
            throw new WizardSBGenerationException(msg);
        }
        
        assert configurationsToBeScheduled != null;

        final AngularResolutionMode piAngularResolutionMode = clusteredSG.getPerformanceParameters().getAngularResolutionMode();

        /*
         * Set the initial limits for both the TM1 and TM2 SBs if the AR mode is 'Any' or 'Range'.
         */
        if( EnumSet.of(AngularResolutionMode.Any, AngularResolutionMode.Range).contains(piAngularResolutionMode) )
            for( final Collection<SchedBlock> sbCollection : schedBlockCollections )
                for( final SchedBlock sb : sbCollection )
                    if( sb.is12mExtendedArraySB() ) 
                        setTM1AngularResolutionInSBConstraints( configurationsToBeScheduled, sb, clusteredSG );
                    else if( sb.is12mCompactArraySB() )
                        setTM2AngularResolutioninSBConstraints( configurationsToBeScheduled, sb, clusteredSG );

        /*
         * If the AR mode is 'Single' or 'Range', make sure that the AR range includes
         * the AR of the nearest configuration to be scheduled.
         */
        if( EnumSet.of(AngularResolutionMode.Single, AngularResolutionMode.Range).contains(piAngularResolutionMode) ) 
            for( final Collection<SchedBlock> sbCollection : schedBlockCollections )
                for( final SchedBlock sb : sbCollection ) {
                    assert configurationsToBeScheduled != null && !configurationsToBeScheduled.isEmpty();
                    // In 'Range' mode this runs after the TM1/TM2 limits are set, so the
                    // nearest-configuration check tests and widens those limits, not the baseline.
                    ensureNearestConfigurationARIsIncludedInSBConstraintsARRange(configurationsToBeScheduled, sb);
                }

        /*
         * Set the limits such that the scheduled most compact and most extended configurations are
         * acceptable, though others may be acceptable.
         */
        if( AngularResolutionMode.Range.equals(piAngularResolutionMode) )
            for( final Collection<SchedBlock> sbCollection : schedBlockCollections )
                for( final SchedBlock sb : sbCollection )
                    setARLimitsForScheduledMaxMinConfigurations( configurationsToBeScheduled, sb, clusteredSG );
    }    
    

    /**
     * Sets the baseline AR range for TM1 and TM2 SBs constraints.
     * 
     */
    private void setBaselineARRangeInTMSBs( final ScienceGoal clusteredSG,
            final Collection<Collection<SchedBlock>> schedBlockCollections ) {
        final Range angularResolutionRange;
        try {
            // A VLBI proposal or invalid parameters turn into a WizardSBGenerationException whose
            // message leaves out the cause.
            angularResolutionRange = calcResolutionRange(clusteredSG);
        } catch (InvalidObsProgramParametersException | ObsProposal.VLBIProposalDetectedException e) {
            throw new WizardSBGenerationException("Unable to calculate the resolution range");
        }

        assert angularResolutionRange != null;
        
        
        for( final Collection<SchedBlock> sbCollection : schedBlockCollections )
            for( final SchedBlock sb : sbCollection ) {
                // Only 12-m extended and compact array SBs get the baseline range. Other SBs are
                // not touched.
                if( !sb.is12mExtendedArraySB() && !sb.is12mCompactArraySB() )
                    continue;
                
                final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
                
                /*
                 * Set the default baseline min/max AR ranges.
                 */

                schedulingConstraints.setMinAcceptableAngResolution(Angle.createAngleArcsec(angularResolutionRange.min()));
                schedulingConstraints.setMaxAcceptableAngResolution(Angle.createAngleArcsec(angularResolutionRange.max()));
            }
    }
    
    
    /**
     * Sets the angular resolution in the constraints for the 
     * 12-m Extended Array SB
     * 
     * @param configurationsToBeScheduled
     * @param sb
     * @param clusteredSG
     */
    private void setTM1AngularResolutionInSBConstraints( final ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled, 
            final SchedBlock sb, final ScienceGoal clusteredSG ) {

        if (sb == null)
            throw new NullPointerException("Illegal argument. The argument cannot be null: sb");

        // Only TM1 SBs are accepted. The caller routes compact-array SBs to
        // setTM2AngularResolutioninSBConstraints.
        if (!sb.is12mExtendedArraySB())
            throw new IllegalArgumentException("Unable to set the angular resolution in the SB constraints for anything other than TM1");

        if (configurationsToBeScheduled == null)
            throw new NullPointerException("Illegal argument. The argument cannot be null: configurationsToBeScheduled");

        if (configurationsToBeScheduled.isEmpty())
            throw new IllegalArgumentException("There are no configurations to be scheduled");

        if (clusteredSG == null)
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoalWithSpatiallyAdjacentSources");

        final AngularResolutionMode angularResolutionMode = clusteredSG.getPerformanceParameters().getAngularResolutionMode();
        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();

        final PerformanceParameters performanceParameters = clusteredSG.getPerformanceParameters();

        /*
         * Get the AR based on the PI specified parameters.
         */
        final UserAngle coarsestPISpecifiedAR
            = performanceParameters.getAcceptableAngularResolution()
                .getContentInUnits(Angle.UNIT_ARCSEC) >
                    performanceParameters.getDesiredAngularResolution()
                        .getContentInUnits(Angle.UNIT_ARCSEC) ?
                        performanceParameters.getAcceptableAngularResolution() : performanceParameters.getDesiredAngularResolution();
                
        // Both choices compare the two PI values in arcsec. On a tie, both coarsest and finest
        // take the desired AR.
        final UserAngle finestPISpecifiedAR
            = performanceParameters.getAcceptableAngularResolution()
                .getContentInUnits(Angle.UNIT_ARCSEC) <
                    performanceParameters.getDesiredAngularResolution()
                        .getContentInUnits(Angle.UNIT_ARCSEC) ?
                        performanceParameters.getAcceptableAngularResolution() : performanceParameters.getDesiredAngularResolution();
                
        final SpectralSetupParameters spectralSetupParameters = clusteredSG.getSpectralSetupParameters();
        // Frequencies are passed to the configuration code in GHz, using the representative
        // frequency with the sky offset.
        final double freqGHz = spectralSetupParameters.getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
                
        // 'Single' and any other mode not listed reach the default branch and keep the baseline
        // limits.
        switch(angularResolutionMode) {
            case Range:
                /*
                 * Sets the min and max angular resolution from the average of the finest and
                 * coarsest PI specified ARs.
                 *
                 * If the configurations are truncated, the min is the smaller of the finest
                 * matched configuration AR x 0.9 and the max AR divided by 1.5.
                 */
                 
                 
                /*
                 * Find the best matched configuration with the finest AR.
                 */
                MatchedConfiguration configurationFinestAR;
                try {
                    configurationFinestAR = ConfigurationHelper
                            .getBestMatchedConfiguration(freqGHz, RequestedArray.TWELVE_M,  clusteredSG,
                                                        configurationsToBeScheduled, Configuration.DesiredAngularResolution.FINEST, false );
                } catch ( final InvalidConfigurationParametersException e1 ) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }
                assert configurationFinestAR != null;
                
                /*
                 * Set the max to the average of the coarsest and finest PI specified ARs,
                 * with a relaxation factor of 1.2, but no less than the coarsest PI specified AR.
                 */
                UserAngle averageAR = UserAngle.createUserAngle(
                        finestPISpecifiedAR.plus( coarsestPISpecifiedAR ).half().multiply( 1.2 ));
                // Example: finest 0.5 and coarsest 1.0 arcsec give an average of 0.75, times 1.2
                // is 0.9, so the max is 1.0. The max never drops below the coarsest PI value.
                final UserAngle maxAR = Angle.max( averageAR, coarsestPISpecifiedAR ).deepCopy();
 
                schedulingConstraints.setMaxAcceptableAngResolution((maxAR).getAngle(Angle.UNIT_ARCSEC));

                // When the configurations are truncated, the min is tied to the finest matched
                // configuration instead of the PI values.
                if( configurationsToBeScheduled.isConfigurationsTruncated() ) {
                    final UserAngle finestARFactor = UserAngle.createUserAngle(
                            configurationFinestAR.getConfigurationAR().multiply( 0.9 ));
                    final UserAngle maxARFactor = UserAngle.createUserAngle( maxAR.divide( 1.5 ));
                    // Example: configuration AR 0.4 arcsec gives 0.36, and max 1.0 / 1.5 gives
                    // 0.667, so the min is 0.36.
                    schedulingConstraints.setMinAcceptableAngResolution(
                            Angle.min( finestARFactor, maxARFactor ).getAngle(Angle.UNIT_ARCSEC));
                    // This break skips the PI-based min set below.
                    break;
                }

                /*
                 * Set the min to the average of the coarsest and finest PI specified ARs,
                 * with a factor of 0.8, but no more than the finest PI specified AR.
                 */
                averageAR = UserAngle.createUserAngle(
                        finestPISpecifiedAR.plus( coarsestPISpecifiedAR ).half().multiply( 0.8 ));
                // Example: finest 0.5 and coarsest 1.0 arcsec give an average of 0.75, times 0.8
                // is 0.6, so the min is 0.5. The min never rises above the finest PI value.
                schedulingConstraints.setMinAcceptableAngResolution(
                        Angle.min( averageAR, finestPISpecifiedAR ).getAngle(Angle.UNIT_ARCSEC));
                
                break;
            case Any:
                
                /*
                 * Find the best matched configuration with the finest AR.
                 */
                configurationFinestAR = null;
                try {
                    configurationFinestAR = ConfigurationHelper
                            .getBestMatchedConfiguration(freqGHz, RequestedArray.TWELVE_M,  clusteredSG,
                                                        configurationsToBeScheduled, Configuration.DesiredAngularResolution.FINEST, false );
                } catch ( final InvalidConfigurationParametersException e1 ) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }
                assert configurationFinestAR != null;
                // In 'Any' mode the min is 90% of the finest matched configuration's AR. No PI
                // value is used.
                schedulingConstraints.setMinAcceptableAngResolution( 
                        configurationFinestAR.getConfigurationAR().multiply( 0.9 ) );

                /*
                 * Find the AR for the most compact configuration.
                 */
                Angle resolutionVUP;
                try {
                    // The max is twice the most compact configuration's achievable resolution.
                    // Example: 1.5 arcsec gives a max of 3.0.
                    resolutionVUP= Angle.createAngle( 
                          Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M).
                          getAchievableResolution(freqGHz,  clusteredSG, RequestedArray.TWELVE_M) * 2.0 , Angle.UNIT_ARCSEC);
                } catch ( InvalidConfigurationParametersException | Configuration.UnableToDetermineConfigurationException e ) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }
                
                schedulingConstraints.setMaxAcceptableAngResolution( resolutionVUP );
                break;
            // setARLimitsInSBConstraints calls this method only for 'Any' and 'Range', so this
            // branch is reached only through other callers.
            case SACA:
                throw new RuntimeException("Illegal angular resolution mode detected for this method");
            default:
                break;
        }
    }

    /**
     * Set the min and max acceptable angular resolution 
     * for the TM2 SB.
     * 
     * @param configurationsToBeScheduled
     * @param sb
     * @param clusteredSG
     */
    private void setTM2AngularResolutioninSBConstraints( final ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled, 
            final SchedBlock sb, final ScienceGoal clusteredSG ) {

        assert sb != null;
        assert clusteredSG != null; 
        assert configurationsToBeScheduled != null;
        
        // Only TM2 (12-m compact array) SBs are accepted here.
        if (! sb.is12mCompactArraySB())
            throw new WizardSBGenerationException( "One can only set the AR SB constraints for a TM2 SB");
        
        if (configurationsToBeScheduled.isEmpty())
            throw new WizardSBGenerationException( "Illegal argument: configurationsToBeScheduled.isEmpty() (" +
                    configurationsToBeScheduled.isEmpty() +
                    ") did not pass the test: configurationsToBeScheduled.isEmpty() test");

        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();


        Angle finestConfigurationAR, coarsestConfigurationAR;
        try {

            final double freqGHz = clusteredSG.getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset().getContentInGHz();

            // The extremes are taken from the scheduled TM2 configurations, not from the whole
            // array.
            final Configuration finestConfiguration = configurationsToBeScheduled.getMostExtendedTM2Configuration();

            final Configuration coarsestConfiguration = configurationsToBeScheduled.getMostCompactTM2Configuration();

            assert finestConfiguration != null;
            assert coarsestConfiguration != null;

            finestConfigurationAR =
                Angle.createAngleArcsec(
                        finestConfiguration.getAchievableResolution(
                                freqGHz,  clusteredSG, RequestedArray.TWELVE_M ) );

            coarsestConfigurationAR =
                Angle.createAngleArcsec(
                        coarsestConfiguration.getAchievableResolution(
                                freqGHz,  clusteredSG, RequestedArray.TWELVE_M ) );
        } catch (final Configuration.UnableToDetermineConfigurationException |
                InvalidConfigurationParametersException e ) {

            // If either resolution cannot be found, the SB keeps its baseline limits.
            Log.logger( TwelveMetreSBGenerator.class ).warning( e.getMessage() );

            return;
        }


        /*
         * Set the absolute limits on the angular resolution.
         */
        assert finestConfigurationAR != null;
        assert coarsestConfigurationAR != null;

        // Example: finest 3.0 arcsec gives a min of 2.4, and coarsest 6.0 arcsec gives a max of
        // 7.2.
        schedulingConstraints.setMinAcceptableAngResolution(finestConfigurationAR.multiply( 0.8 ));
        schedulingConstraints.setMaxAcceptableAngResolution(coarsestConfigurationAR.multiply( 1.2 ));

    }
}
