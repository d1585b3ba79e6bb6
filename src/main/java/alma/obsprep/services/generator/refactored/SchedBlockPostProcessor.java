package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.OUSLocator;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.ProposalFeedback;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralSpec.SideBand;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.UnknownObservingGroupTypeException;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.Configuration.MultiplierEnumType;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.SpectralLineCatalogue;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.IntegerMosaicEnforcerFactory.MosaicEnforcer;
import alma.obsprep.services.generator.refactored.intermediatetarget.PhaseCalIntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.spectralspec.Walsh90DegConfiguratorFactory;
import alma.obsprep.services.generator.refactored.spectralspec.Walsh90DegConfiguratorFactory.Walsh90DegSpectralSpecConfigurator;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import ca.odell.glazedlists.EventList;

import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

//TODO: all methods here should be tested!!
public class SchedBlockPostProcessor
{

    /**
     * Per-SB post-processing runs only after minimum execution times are enforced on the whole
     * group OUS. Later steps such as the estimated time and sensitivity therefore see the adjusted
     * integration times and execution counts.
     */
    public void postProcessSBGroup(final Integer noOfVisits, final PerformanceParameters pp
            , final Boolean continuousMonitoringRequested, final int visitIndex
            , final ScienceGoal scienceGoalWithSpatiallyAdjacentSources
            , final ObsUnitSet groupOUS
            , final Collection<Collection<SchedBlock>> schedblockGroups)
    {
        Stopwatch time = Stopwatch.createStarted();

        this.enforceMinimumExecutionTimes(continuousMonitoringRequested, visitIndex, groupOUS
                , scienceGoalWithSpatiallyAdjacentSources );
        // The first SB that fails aborts every remaining SB in every group.
        schedblockGroups.stream().forEach((groups) ->
        {
            // If SB generation fails, throw a runtime exception
            Iterator<SchedBlock> iter = groups.iterator();
            while (iter.hasNext())
            {
                SchedBlock sb = iter.next();
                try
                {
                    this.postProcessSB(scienceGoalWithSpatiallyAdjacentSources, sb);
                }
                catch (Exception e)
                {
                    // Checked and unchecked failures alike are rethrown as
                    // WizardSBGenerationException.
                    throw new WizardSBGenerationException(e);
                }
            }
        });
        time.stop();
        // Elapsed time is logged at fine level under the generator's logger, not this class's.
        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(time.toString());
    }
    
    private void enforceMinimumExecutionTimes(final Boolean continuousMonitoringRequested, final int visitIndex,
            final ObsUnitSet groupOUS, final ScienceGoal scienceGoal)
    {
        // A stand-alone ACA goal is treated as one configuration on the 7m array. Otherwise the
        // 12m extended configuration is the array of interest.
        final boolean isStandAloneACA = scienceGoal.isStandAloneACA();
        ObsUnitSet ousContainingArrayOfInterest = null;
        Integer numberOfConfigurations = null;
        SchedBlockType sbTypeOfInterest = null;
        if (isStandAloneACA)
        {
            numberOfConfigurations = 1;
            sbTypeOfInterest = SchedBlockType.ACA7M;
        }
        else
        {
            sbTypeOfInterest = SchedBlockType.TWELVEMEXTENDEDCONFIGURATION;
            try
            {
                numberOfConfigurations = scienceGoal.getNumberOf12MAntennaConfigurations();
            }
            catch (final InvalidObsProgramParametersException e)
            {
                logger.warning("Unable to determine number of 12m antenna configurations");
                throw new WizardSBGenerationException(e);
            }
        }
        
        assert numberOfConfigurations != null && sbTypeOfInterest != null;
        
        try
        {
            // Locates the OUS holding the first SB of the type of interest.
            ousContainingArrayOfInterest = findOUS(groupOUS, sbTypeOfInterest);
        }
        catch (UnknownEntityException e)
        {
            logger.warning("Unable to find SBs in OUS structure");
            throw new WizardSBGenerationException(e);
        }
            // When no OUS holds an SB of the type of interest, no minimum time is enforced for
            // this group.
            if (ousContainingArrayOfInterest == null)
            {
                // skip over SBs that cannot be found rather than failing SB generation
                return;
            }

        // Precedence is continuous monitoring, then several 12m configurations, then a time
        // override, then polarization. Only the first that applies is enforced here.
        if (continuousMonitoringRequested)
        {
            this.enforceSBExecutionTimesForContinuousMonitoring(visitIndex
                    , ousContainingArrayOfInterest, scienceGoal);
        }
        // see where we have more than one config: for compact we enforce on compact
        else if (numberOfConfigurations > 1)
        {
            ObsUnitSet ousContaining12mCompactArray = null;
            try
            {
                // With several configurations, the compact array must be present. Its absence
                // fails SB generation instead of being skipped.
                ousContaining12mCompactArray = findOUS(groupOUS, SchedBlockType.TWELVEMCOMPACTCONFIGURATION);
            }
            catch (UnknownEntityException e)
            {
                logger.warning("Unable to find SBs in OUS structure");
                throw new WizardSBGenerationException(e);
            }
            finally
            {
                if (ousContaining12mCompactArray == null)
                {
                    throw new WizardSBGenerationException("Unable to find 12m compact array SBs in OUS structure");
                }
            }
            
            this.enforceSBExecutionTimesForMultiple12mConfigurations(ousContaining12mCompactArray
                , ousContainingArrayOfInterest, scienceGoal);
        }
        else if (scienceGoal.getPerformanceParameters().getNeedsMoreTime())
        {
            // A time override on a polarization goal is handled inside this call, by taking the
            // larger of the override and the polarization minimum.
            this.enforceSBExecutionTimeForTimeOverrides(ousContainingArrayOfInterest, scienceGoal);
        }
        // only apply minimum polarization time if no time override as the time override will override anyway
        else if (scienceGoal.isPolarizationObservation())
        {
            // Polarization is enforced on all 12m SBs under the group OUS, not only on the array
            // of interest.
            this.enforcePolarizationTime(scienceGoal, groupOUS);
        }
    }
    
    private void enforcePolarizationTime(final ScienceGoal scienceGoal, final ObsUnitSet ous)
    {
        if (scienceGoal == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        
        /*
         *  Finds the 12m SBs under the OUS.
         */
        List<SchedBlock> schedBlocksToBeProcessed = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(schedBlocksToBeProcessed, ous);
        // Only 12m compact and 12m extended SBs receive the polarization minimum. ACA and TP SBs
        // are dropped.
        schedBlocksToBeProcessed = schedBlocksToBeProcessed.stream().
                filter(s -> s.is12mCompactArraySB() || s.is12mExtendedArraySB()).
        collect(Collectors.toList());

        assert schedBlocksToBeProcessed != null;
        
        // make sure that the polarization time is enforced on the remaining polarization SBs.
        if (!schedBlocksToBeProcessed.isEmpty())
        {
            // The polarization minimum comes from the observatory policies and is applied to each
            // SB separately.
            Time MIN_EXECUTION_TIME_FOR_POLARIZATION_SB = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();

            /* The minimum polarization time is enforced on each of the SBs */
            this.enforceMinSBExecutionTime(MIN_EXECUTION_TIME_FOR_POLARIZATION_SB
                    , schedBlocksToBeProcessed, scienceGoal);
        }
    }
    
    private void enforceSBExecutionTimeForTimeOverrides(final ObsUnitSet ous, final ScienceGoal scienceGoal)
    {
        Time minTimeForPolarizationSBs = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        final Time overrideTime = scienceGoal.getPerformanceParameters().getDesiredTime().deepCopy();
        if (overrideTime == null || overrideTime.isZero())
        {
            throw new WizardSBGenerationException("Time override requested is either not specified or zero");
        }
        
        if (scienceGoal.isPolarizationObservation())
        {
            // A polarization goal never gets less than the polarization minimum. For example, a 30
            // min override against a 1 h polarization minimum enforces 1 h.
            this.enforceProjectExecutionTime(Time.max(overrideTime, minTimeForPolarizationSBs), ous, scienceGoal );
        }
        else
        {
            this.enforceProjectExecutionTime(overrideTime, ous, scienceGoal);
        }
    }
    
    // TODO: refactor -> have caller determine the minimum time for polarization and pass it to the
    // calling SB
    private void enforceSBExecutionTimesForMultiple12mConfigurations(
            final ObsUnitSet ousContaining12mCompactArray
            , final ObsUnitSet ousContaining12mExtendedArray
            , final ScienceGoal scienceGoal
            )
    {
        assert ousContaining12mCompactArray != null;
        assert ousContaining12mExtendedArray != null;
        
        Time minTimeForPolarizationSB = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        final boolean timeOverrideSpecified = scienceGoal.getPerformanceParameters().getNeedsMoreTime();
        Time minimumAmountOfTimeForProject = null;
        
        if (timeOverrideSpecified)
        {
            // The override applies to the extended array as given.
            final Time override12mExtTime = scienceGoal.getPerformanceParameters().getDesiredTime().deepCopy();
            if (override12mExtTime == null || override12mExtTime.isZero())
            {
                throw new WizardSBGenerationException("Time override requested is either not specified or zero");
            }
            
            Time overrideTimeFor12mCompact = null;
            try
            {
                // The compact array gets the override times the compact multiplier. For example, 2
                // h with a multiplier of 0.5 gives 1 h.
                overrideTimeFor12mCompact = override12mExtTime.multiply(
                        Configuration.getArrayTimeMultiplier(MultiplierEnumType.COMPACT12M, scienceGoal));
            }
            catch (final InvalidObsProgramParametersException e)
            {
                throw new WizardSBGenerationException(
                        "Unable to determine 12m compact array time multiplier: " + e.getMessage());
            }

            assert overrideTimeFor12mCompact != null;
            
            Time min12mCompactTime = null;
            Time min12mExtTime = null;
            if (scienceGoal.isPolarizationObservation())
            {
                // Under polarization, each array independently gets at least the polarization
                // minimum.
                min12mExtTime = Time.max(override12mExtTime, minTimeForPolarizationSB);
                min12mCompactTime = Time.max(overrideTimeFor12mCompact, minTimeForPolarizationSB);
            }
            else
            {
                min12mCompactTime = overrideTimeFor12mCompact;
                min12mExtTime = override12mExtTime;
            }

            assert min12mCompactTime != null;
            assert min12mExtTime != null;
            
            // Minimums here are OUS totals, unlike the per-SB polarization minimum in the branch
            // below.
            this.enforceProjectExecutionTime(min12mCompactTime, ousContaining12mCompactArray, scienceGoal);
            this.enforceProjectExecutionTime(min12mExtTime, ousContaining12mExtendedArray, scienceGoal);
        }
        else if (scienceGoal.isPolarizationObservation())
        {
            /*
             * Having handled the time override, this handles the polarization requirements. Now
             * make sure that the polarization time is enforced on the polarization SBs
             */
            this.enforcePolarizationTime(scienceGoal, ousContaining12mCompactArray);
            this.enforcePolarizationTime(scienceGoal, ousContaining12mExtendedArray);
        }
        else
        {
            // this means we have to go and determine how much time the observation will take with the 12m
            // extended array, determine how many times the 12m compact array will have to be executed
            // for this to be true.
            try
            {
                // If several 12m extended SBs exist, the last one's time is kept. Each match
                // overwrites the previous value.
                for (SchedBlock sb : ousContaining12mExtendedArray.getSchedBlock())
                {
                    if (sb.is12mExtendedArraySB())
                    {
                        // The compact minimum is one extended SB's execution time times the
                        // compact multiplier. For example, 90 min × 0.5 gives 45 min.
                        minimumAmountOfTimeForProject = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal)
                                .multiply(Configuration.getArrayTimeMultiplier(
                                        MultiplierEnumType.COMPACT12M, scienceGoal));
                    }
                }
            }
            catch (Exception e)
            {
                logger.warning("Unable to determine execution time 12m extended array");
                throw new WizardSBGenerationException(e);
            }
            finally
            {
                // Also reached when no 12m extended SB is found, which fails generation.
                if (minimumAmountOfTimeForProject == null)
                {
                    logger.warning("Unable to determine the minimum execution time for the 12m compact array");
                    throw new WizardSBGenerationException(
                            "Unable to determine the minimum execution time for the 12m compact array");
                }
            }

            assert minimumAmountOfTimeForProject != null;
            this.enforceProjectExecutionTime(minimumAmountOfTimeForProject
                    , ousContaining12mCompactArray, scienceGoal);
        }
    }

    private void enforceSBExecutionTimesForContinuousMonitoring(final int visitIndex
            , final ObsUnitSet ousContaining12mExtendedArray, final ScienceGoal scienceGoal)
    {
        final Time minTimeForPolarizationSBs = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        // The monitoring constraint of this visit decides the minimum, so each visit may differ.
        final Time monitoringLength = scienceGoal.getPerformanceParameters()
                .getMonitoringConstraint(visitIndex).getMonitoringLength();
        
        // set the minimum amount of time for the 12m extended array for all observations
        // in polarization mode, the minimum amount of time is the maximum of the 
        // monitoring length and the minimum time for a polarization SB
        final Time minimumAmountOfTimeForProject;
        if (scienceGoal.isPolarizationObservation())
        {
            // Under polarization, the longer of the monitoring length and the polarization minimum
            // is used.
            minimumAmountOfTimeForProject = monitoringLength.isGreaterThan(minTimeForPolarizationSBs) ?
                    monitoringLength : minTimeForPolarizationSBs;
        }
        else
        {
            minimumAmountOfTimeForProject = monitoringLength;
        }
        
        this.enforceProjectExecutionTime(minimumAmountOfTimeForProject
                        , ousContaining12mExtendedArray, scienceGoal);
    }
    
    /*
     * Adds the expected rest lines of the science spectral windows to the SB spectral windows
     * whose passbands contain them.
     */
    //FIXME: This is only adding the rest lines for the ExpectedSpectralLine objects
    // it is not adding rest lines based on searching the Splatalogue catalogue for the frequency
    // this should be fixed
    private void addRestLinesToSBSpectralWindows(final ScienceGoal scienceGoal, final SchedBlock schedBlock)
    {
        if (scienceGoal == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        
        if (schedBlock == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: schedBlock");
        }
        
        if (scienceGoal.isSpectralScan())
        {
            // there is no precise frequency to add so we abort for spectral scans
            return;
        }
        
        for (ScienceSpectralWindow sgSSW : scienceGoal.getSpectralSetupParameters().getScienceSpectralWindow())
        {
            // The array is wrapped in a fresh ArrayList because the catalogue fallback adds to it.
            // A list from Arrays.asList alone has a fixed size and would reject the add.
            List<ExpectedSpectralLine> expectedLines = new ArrayList<>(
                Arrays.asList(sgSSW.getExpectedSpectralLine()));
            
            // The catalogue is consulted only when the window names no expected line but has a
            // Splatalogue id. The first catalogue line with that id is used.
            if (expectedLines.isEmpty() && sgSSW.hasSplatalogId())
            {
                /*
                 * looks in the catalogue for the line. If the line is found in the catalogue
                 * wraps the line as an ExpectedSpectralLine and adds the wrapped object to the
                 * expectedLines list. This handles the case where a frequency is not specified
                 * but a splatalogue id is specified
                 */
                int splatalogId = sgSSW.getSplatalogId();
                EventList<SpectralLine> lines = SpectralLineCatalogue.getInstance(false).getRootCatalogue();
                Optional<SpectralLine> catalogueLine = lines.stream().
                    filter(l -> l.getLineId() == splatalogId).findFirst();
                
                if (catalogueLine.isPresent())
                {
                    expectedLines.add(ExpectedSpectralLine.createNewExpectedLine(catalogueLine.get()));
                }
            }

            // Lines already in the SB are pruned to the passbands before expected lines are added.
            // It runs once per science window, which is harmless because lines added earlier
            // already lie inside the passbands.
            this.filterOutSpectralLinesNotInSPWPassbands(schedBlock);
            
            for (ExpectedSpectralLine expectedSpectralLine : expectedLines)
            {
                for (SpectralSpec ss : schedBlock.getSpectralSpec())
                {
                    for (AbstractBaseBandConfig bb : ss.getBaseBandConfig())
                    {
                        for (SpectralWindowI sw : bb.getSpectralWindow())
                        {
                            // logic is reversed as we are actually interested in seeing if 
                            // the source restFrequency lines up with the ExpectedRestFrequency
                            // of the observed SB SPW not vice versa
                            Frequency effectiveBandwidthRest = ss.getSourceVelocity().reverseShift(
                                    sw.getEffectiveBandwidth());

                            // Each sideband is tested on its own, so a line may be attached to
                            // both LSB and USB when both are valid and contain it.
                            if (sw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_LSB))
                            {
                                // The passband is the effective bandwidth, shifted back to the
                                // source rest frame, centred on the window's rest frequency for
                                // this sideband.
                                FrequencyRange passband = FrequencyRange.fastCentredOn(
                                    sw.getRestFrequencyLSB(), effectiveBandwidthRest);

                                if (passband.contains(expectedSpectralLine.getRestFrequency()))
                                {
                                    Log.logger(SchedBlockPostProcessor.class).fine("Adding " + 
                                        expectedSpectralLine + " to list of rest lines associated with SPW");
                                    sw.addExpectedRestFrequencySpectralLine(
                                        expectedSpectralLine, SideBand.LSB);
                                }
                            }

                            // similar to the LSB case
                            if (sw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_USB))
                            {
                                FrequencyRange passband = FrequencyRange.fastCentredOn(
                                    sw.getRestFrequencyUSB(), effectiveBandwidthRest);
                                
                                if (passband.contains(expectedSpectralLine.getRestFrequency()))
                                {
                                    Log.logger(SchedBlockPostProcessor.class).fine("Adding " + 
                                        expectedSpectralLine + " to list of rest lines associated with SPW");
                                    sw.addExpectedRestFrequencySpectralLine(
                                        expectedSpectralLine, SideBand.USB);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    

    
    /**
     * This method is used to ensure that only the spectral lines that fall within the passband of the SBs' spectral windows
     * are kept with the SBs.
     * 
     * @param schedBlock   a SchedBlock instance. Only a not <code>null</code> reference is accepted.
     */
    private void filterOutSpectralLinesNotInSPWPassbands(final SchedBlock schedBlock)
    {
        
        for (SpectralSpec ss : schedBlock.getSpectralSpec())
        {
            for (AbstractBaseBandConfig bb : ss.getBaseBandConfig())
            {
                for (SpectralWindowI sw : bb.getSpectralWindow())
                {
                    // logic is reversed as we are actually interested in seeing if 
                    // the source restFrequency lines up with the ExpectedRestFrequency
                    // of the observed SB SPW not vice versa
                    Frequency effectiveBandwidthRest = ss.getSourceVelocity().reverseShift(sw.getEffectiveBandwidth());
                    
                    if (sw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_LSB))
                    {
                        FrequencyRange passband = FrequencyRange.fastCentredOn(sw.getRestFrequencyLSB(), effectiveBandwidthRest);
                        // Lines are collected before clearing, because clearing would empty the
                        // array being streamed. Surviving lines are re-added in their original
                        // order.
                        List<alma.obsprep.bo.schedblock.SpectralLine> validSpectralLines  = Arrays.stream(sw.getLSB().getSpectralLine()).
                                  filter(l -> passband.contains(l.getRestFrequency())).
                                  collect(Collectors.toList());
                                  
                        sw.clearSpectralLines(SideBand.LSB);
                        validSpectralLines.stream().forEach(l -> sw.addSpectralLine(SideBand.LSB, l));
                        
                    }
                    
                    // similar to the LSB case
                    if (sw.isValidSideBandUseChoice(SideBandUse.SIDEBANDUSE_USB))
                    {
                          FrequencyRange passband = FrequencyRange.fastCentredOn(sw.getRestFrequencyUSB(), effectiveBandwidthRest);
                          List<alma.obsprep.bo.schedblock.SpectralLine> validSpectralLines  = Arrays.stream(sw.getUSB().getSpectralLine()).
                                    filter(l -> passband.contains(l.getRestFrequency())).
                                    collect(Collectors.toList());
                                                                
                          sw.clearSpectralLines(SideBand.USB);
                          validSpectralLines.stream().forEach(l -> sw.addSpectralLine(SideBand.USB, l));
                    }
                }
            }
        }
        
    }
    
    /**
     * Adjusts the time on source in the scheduling blocks until the amount 
     * of time is equal to the minimum execution time.
     * 
     * @param minimumExecutionTime the minimum amount of time that the SB needs to be executed for
     * 
     * @param ous
     *            {@link ObsUnitSet} instance representing the OUS to process
     */
    private void enforceProjectExecutionTime(final Time minimumExecutionTime, final ObsUnitSet ous, final ScienceGoal scienceGoal)
    {
        // A missing minimum leaves the OUS unchanged, with only a warning.
        if (minimumExecutionTime == null)
        {
            logger.warning("The minimum project time is not set");
            return;
        }

        // Calculate the current project execution time
        Time projectExecutionTime;
        
        try
        {
            // This is the total over the OUS and all its child OUSs, using each SB's execution
            // time.
            projectExecutionTime = determineOUSExecutionTime(ous, scienceGoal);
        }
        catch (Exception e)
        {
            logger.warning("Unable to determine the project execution time : " + e.getMessage());
            throw new WizardSBGenerationException(e);
        }
        
        logger.fine("Minimum execution time : " +  minimumExecutionTime 
                + " project time " + projectExecutionTime +" for OUS "+ous.getName());
        
        // here we adjust the SBs to match the requested time
        
        // is the project execution time less than the requested amount of project execution 
        // time? if yes adjust the TOS so that the project execution time ~= the requested time
        if (projectExecutionTime.isLessThan(minimumExecutionTime))
        {
            try
            {
                // Adjustment only ever increases time. An OUS already at or above the minimum is
                // not touched.
                this.adjustTOSInSBsToMatchRequestedMinimumExecutionTime(projectExecutionTime
                        , minimumExecutionTime, ous, scienceGoal);
            }
            catch (final Exception e1)
            {
                logger.warning("Unable to increase the TOS in the science parameters : " + e1.getMessage());
                throw new WizardSBGenerationException(e1);
            }

            // log the revised time when fine logging is enabled
            if (logger.isLoggable(Level.FINE))
            {
                // Recomputing the OUS time is done only for the fine log, because it walks every
                // SB again.
                try
                {
                    final Time revisedProjectExecutionTime = determineOUSExecutionTime(ous , scienceGoal );
                    logger.fine("Revised project time : "
                            + revisedProjectExecutionTime.getContentInUnits(Time.UNIT_MIN)+" mins "
                                    );
                }
                catch (Exception e)
                {
                    logger.warning("Unable to determine the project execution time : " + e.getMessage());
                }
            }
        }
    }
    
    // TODO: refactor -> use this as the basis for enforcing project execution times
    // (some code could be shared and the structure of the calling code tidied up)
    private void enforceMinSBExecutionTime(final Time minimumExecutionTime, final List<SchedBlock>schedBlocks
            , final ScienceGoal scienceGoal)
        {
            // A missing minimum returns before the argument checks, so null goals or lists pass
            // silently in that case.
            if (minimumExecutionTime == null)
            {
                logger.warning("The minimum SB execution time is not set");
                return;
            }
            
            if (scienceGoal == null)
            {
                throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
            }
            
            if (schedBlocks == null)
            {
                throw new NullPointerException("Illegal argument. The argument cannot be null: schedBlocks");
            }
            
            for (SchedBlock schedBlock : schedBlocks)
            {        
                try
                {
                    // The minimum applies to each SB separately, not to the OUS total.
                    this.adjustTOSInSBToMatchRequestedMinimumExecutionTime(minimumExecutionTime, schedBlock, scienceGoal);
                }
                catch (final Exception e1)
                {
                    logger.warning("Unable to increase the TOS in the science parameters : " + e1.getMessage());
                    throw new WizardSBGenerationException(e1);
                }
                
                // log the revised time when fine logging is enabled
                if (logger.isLoggable(Level.FINE))
                {
                    try
                    {
                        final Time revisedSBExecutionTime = ObservingTimeCalculator.getExecutionTimeForSB(schedBlock, scienceGoal);
                        logger.fine("Revised SB execution time : "
                                + revisedSBExecutionTime.getContentInUnits(Time.UNIT_MIN) +" mins "
                                + " for SB " + schedBlock.getName()
                                + " minimum time required was " + minimumExecutionTime.getContentInUnits(Time.UNIT_MIN)
                                        );
                    }
                    catch (Exception e)
                    {
                        logger.warning("Unable to determine the SB execution time : " + e.getMessage());
                    }
                }
            }
        }
    
    /**
     * Determines the execution time required for the project.
     * 
     * @param ous the OUS to calculate this for
     * @return the execution time of the project based on the number of executions of the
     *              SBs
     * @throws InvalidObsProgramParametersException
     * @throws UnknownObservingGroupTypeException
     * @throws UnknownEntityException
     */
    public static Time determineOUSExecutionTime(final ObsUnitSet ous, final ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException, UnknownEntityException
    {
        // A fresh zero accumulator is needed because aggregate adds into the receiver. An OUS with
        // no SBs or children yields 0 s.
        Time runningExecutionTimeTotal = Time.createTimeSec(0.0);
        
        // Child OUSs are summed recursively before this OUS's own SBs.
        for (ObsUnitSet childOUS : ous.getObsUnitSet())
        {
            runningExecutionTimeTotal.aggregate(determineOUSExecutionTime(childOUS, scienceGoal));
        }
        
        for (SchedBlock schedBlockItem : ous.getSchedBlock())
        {
            runningExecutionTimeTotal.aggregate(ObservingTimeCalculator.getExecutionTimeForSB(schedBlockItem, scienceGoal));
        }
        
        return runningExecutionTimeTotal;
    }

    private void postProcessSB(ScienceGoal clusteredSG, SchedBlock sb) throws WizardSBGenerationException, Exception
    {
        assert(clusteredSG != null && sb != null);
        
        // Rest lines are added before any timing change, because they depend only on the spectral
        // setup.
        if (MiscUtils.isSpectralLinesToBeAddedToSBs())
        {
            // TODO: this should be refactored to handle across all SBs in the observation
            /*
             * check out the science spectral window to see if we have an expected line
             * if we do, check that the ExpectedRestFrequency gets into the SB
             */
            this.addRestLinesToSBSpectralWindows(clusteredSG, sb);
        }

        final boolean isSolarScienceGoal = clusteredSG.isSolarScienceGoal();

        if (isSolarScienceGoal)
        {
            // Solar configuration runs before the Walsh and TDM steps, so those steps see the
            // solar settings.
            SolarSBConfigurator solarSBConfigurator = new SolarSBConfigurator(sb);
            solarSBConfigurator.configureSBForSolar();
        }

        final boolean is90DegWalshSwitchingEnabled = sb.getSbGenerationContext().getGoal().getSpectralSetupParameters().isWalshSwitching();

        // Without Walsh switching, TDM timings are reset across all SBs under the root OUS, not
        // only this SB.
        if (is90DegWalshSwitchingEnabled)
        {
            this.walshSwitching90DegreePostProcessing(sb);
        }
        else
        {
            // otherwise revert to the TDM default correlator timings
            this.setCorrelatorTimingsToTDMDefaults();
        }
        
        List<ObsUnitSet> ousContainingSGSchedBlocks;

        try
        {
            // The OUS lookup needs the root OUS from the builder and whether 12m and 7m observe
            // simultaneously.
            final OUSLocator.Builder ousLocatorBuilder = new OUSLocator.Builder();
            ousLocatorBuilder.rootOUS(this.rootOUS).scienceGoal(clusteredSG)
                .simultaneousArrayOperation(clusteredSG
                            .getPerformanceParameters().isSimultaneous12and7Observation());
            final OUSLocator ousLocator = new OUSLocator(ousLocatorBuilder);
            ousContainingSGSchedBlocks = ousLocator.locateOUS();
        }
        catch (OUSLocator.UnableToLocateObsUnitSetException e1)
        {
            throw new WizardSBGenerationException(e1);
        }
        
        final ObservingTimeCalculator.Builder builder = 
              new ObservingTimeCalculator.Builder();
              // The calculator covers only the first located OUS, so the locator must return at
              // least one.
              builder.noSBGeneration(true).obsUnitSet(ousContainingSGSchedBlocks.get(0))
                  .scienceGoal(clusteredSG);
        ObservingTimeCalculator observingTimeCalculator = new ObservingTimeCalculator(builder);
        
        
        // The array string stored on the SB is mapped to the binding enum and then to
        // RequestedArray.
        final ControlBlockTArrayRequestedType arrayRequestedType = ControlBlockTArrayRequestedType.valueOf(
                sb.getObsUnitControl().getArrayRequested());
        final RequestedArray arrayRequested = RequestedArray.valueOf(arrayRequestedType);
        // TODO: use sb generation block to determine which type of thing we are using
        // TODO: ensure that the template used in the sgSBGenerator is also capturing
        //       a representation of the SBGeneration block
        EnumSet<SBGenerationSchema> sbGenerationSchema;

        try
        {
            sbGenerationSchema = SchedBlockWorker.determineSBGenerationSchema(clusteredSG, sb);
        }
        catch (final UnknownEntityException e)
        {
            Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " +
                    e.getMessage());
            throw new WizardSBGenerationException(e);
        }
        
        /*
         * The fixed subscan mosaic enforcer is used if the goal is solar or if the 12m extended
         * component of the observation is using a long baseline configuration
         */
        boolean isLongBaseLineConfigurationScheduled = false;
        
        // Long-baseline detection applies only to 12m SBs of goals that are neither stand-alone
        // ACA nor solar.
        if (arrayRequested.equals(RequestedArray.TWELVE_M) && ! clusteredSG.isStandAloneACA() && !isSolarScienceGoal)
        {
            final ScienceGoalConfigurations<ConfigurationSet> scheduledConfigurations = Configuration.getConfigurationsToBeScheduled(clusteredSG);
            
            if (scheduledConfigurations.isEmpty())
            {
                throw new WizardSBGenerationException("Unable to determine configurations");
            }

            // Only the first configuration set's TM1 configuration decides long baseline.
            // NO_CONFIG stands in when there is none.
            Optional<Configuration> tm1Configuration = scheduledConfigurations.get(0).getTM1Configuration();
            isLongBaseLineConfigurationScheduled = Configuration.isLongBaselineConfiguration(tm1Configuration.orElse(Configuration.NO_CONFIG));
        }

        // A solar goal or a long-baseline configuration selects the fixed-subscan enforcer,
        // otherwise the variable-subscan one.
        final boolean isFixedSubscanMosaicEnforcerRequired = isLongBaseLineConfigurationScheduled || isSolarScienceGoal;

        final IntegerMosaicEnforcerInterface integerMosaicEnforcer =
                IntegerMosaicEnforcerFactory.getIntegerMosaicEnforcer(
                isFixedSubscanMosaicEnforcerRequired ? MosaicEnforcer.FIXED_SUBSCAN_MOSAIC_ENFORCER :
                    MosaicEnforcer.VARIABLE_SUBSCAN_MOSAIC_ENFORCER);

        // Interferometric SBs get mosaic enforcement or quantization. TP science SBs get raster
        // times derived from the principal array instead.
        if (!sb.isTotalPowerScienceSB())
        {
            // Ensure complete mosaic scans per SB execution
            if (!integerMosaicEnforcer.enforceCompleteMosaicScansPerSBExec(sb, arrayRequested, sbGenerationSchema))
            {
                // otherwise quantize the integration times on source by the subscan duration
                try
                {
                    SchedBlockWorker.quantizeIntegrationTimesOnSourceBySubscanDuration(sb, sbGenerationSchema);
                }
                catch (SchedBlockWorker.UnableToQuantizeIntegrationTimeException e)
                {
                    Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Unable to quantize integration time");
                }
            }
        }
        else
        {
            // this will be the TP science SBs
            Time principalArrayTotalTOS;
            // determine the total science integration time of the principal array
            try
            {
                // The principal array is 7m for a stand-alone ACA goal and 12m otherwise.
                final Array array = clusteredSG.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;
                principalArrayTotalTOS = observingTimeCalculator.getTotalArraySBScienceIntegrationTime(true, array);
            }
            catch (final InvalidObsProgramParametersException | UnknownEntityException e)
            {
                Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " +
                        e.getMessage());
                throw new WizardSBGenerationException(e);
            }
            
            // TP SBs: determine the raster times needed to fulfill (multiplier *
            //         principal arrays integration time).
            
            final double tpArrayTimeMultiplier;
            
            try
            {
                // Target TP raster time is the principal array's total science integration time
                // times the ACATP multiplier. For example, 2 h × 1.5 gives 3 h.
                tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(MultiplierEnumType.ACATP, clusteredSG);
            }
            catch (final InvalidObsProgramParametersException e)
            {
                throw new WizardSBGenerationException(e);
            }
            
            TotalPowerIntegrationTimeCalculator.calculateSourceRasterTimes(sb
                    , principalArrayTotalTOS.multiply(tpArrayTimeMultiplier));
            
            // enforce the minimum on-source time per SB
            SBGeneratorTemplate.enforceMinimumOnSourceTimePerSB(sb);

            // determine the number of SB executions needed: a fixed count for solar observations
            final int tpSBExecutionCount = isSolarScienceGoal ? 99 : 
                TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount(sb, principalArrayTotalTOS
                    , clusteredSG, ousContainingSGSchedBlocks);

            // Overwrites whatever execution count the TP SB had.
            sb.getSchedBlockControl().setExecutionCount(tpSBExecutionCount);
        }
        
        // recalculate check source parameters to make sure that they are properly
        // executed in relation to the phase calibration cycle time
        try
        {
            // Runs after quantization and raster changes, because the cycle time depends on the
            // final on-source time. Failure only logs and the SB keeps its old cycle.
            this.reviseCheckSourceObservingParameters(sb, clusteredSG);
        }
        catch (SchedBlock.UnableToFindParentScienceGoalException e)
        {
            logger.warning("Unable to adjust check source cycle: " + e);
        }

        // Set after all time changes so the estimate reflects them.
        this.setEstimatedTimeForSBInOUS(sb, observingTimeCalculator, arrayRequested);

        // set the sensitivity and other science parameters using the sensitivity calculator
        try
        {
            // Sensitivity is computed last among the time-dependent steps. Failure is logged and
            // does not stop generation.
            final ScienceParametersSensitivityCalculator scienceParametersSensitivityCalculator = 
                    new ScienceParametersSensitivityCalculator();
            scienceParametersSensitivityCalculator.setScienceParametersSensitivity(sb, arrayRequested,
                    observingTimeCalculator, clusteredSG, piDefinedScienceGoal);
        }
        catch (ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException e)
        {
            Log.logger(ScienceGoalSchedBlockGenerator.class).warning(
                    "Error when determining the sensitivity: " + e.getMessage());
        }
        // copy the time allocation breakdown "as is" from the proposal to the SB
        this.copyExecutiveSharesIntoSB(clusteredSG, sb);
        
        /*
         * If SB generation is user initiated, register the SB against the science goal used to
         * generate it so that SBs can be detected as stale when the proposal parameters are modified
         */
        if (this.isSBGenerationUserInitiated)
        {
            // Registration uses the PI-defined goal, not the clustered one, so later edits to that
            // goal mark this SB as stale.
            StaleSBDetector.getInstance().setSBInSyncWithGeneratingSG(sb, this.piDefinedScienceGoal);
        }
        
    }
    

    /**
     * Copies the executive share.
     *
     * @param clusteredSG
     *            the science goal whose proposal holds the executive shares
     * @param sb
     *            the sb
     */
    public void copyExecutiveSharesIntoSB(final ScienceGoal clusteredSG, final SchedBlock sb)
    {
        try
        {
            // Proposal lookup failure fails generation, while missing proposal feedback only skips
            // the copy.
            final ObsProposal obsProposal = (clusteredSG).getObsProposal();
            this.copyExecutiveSharesIntoSBs(sb, obsProposal);
        }
        catch (final UnknownEntityException e)
        {
            final String msg = "Unable to copy across executive fractions to SB : "
                    + e.getMessage();
            Log.logger(ScienceGoalSchedBlockGenerator.class).warning(msg);
            throw new WizardSBGenerationException(msg);
        }
        
        // Phase 1 parameters are copied even when the proposal has no feedback.
        copyPhase1ParametersToSB(sb, clusteredSG);
    }

    /**
     * Sets the estimated execution time of the SB: a fixed time for TP amplitude calibration SBs,
     * otherwise the total requested time of the array.
     */
    public void setEstimatedTimeForSBInOUS(final SchedBlock sb
            , final ObservingTimeCalculator observingTimeCalculator, final RequestedArray arrayRequested)
    {
        Time estimatedExecutionTime = null;
        try
        {
            // TP amplitude calibration SBs get a fixed 45 min estimate, without consulting the
            // calculator.
            if (sb.isTotalPowerAmpcalSB())
            {
                // FIXME: should derive from a constant rather than a magic number
                estimatedExecutionTime = Time.createTime(45.0, Time.UNIT_MIN);
            }
            else
            {
                // Other SBs get the total requested time of their array. The compact flag
                // separates compact from extended 12m time.
                estimatedExecutionTime = observingTimeCalculator.getTotalRequestedTime(arrayRequested.getArray()
                    , Boolean.TRUE, sb.is12mCompactArraySB(), Boolean.TRUE);
            }
        }
        catch (final InvalidObsProgramParametersException e)
        {
            Log.logger(ScienceGoalSchedBlockGenerator.class).info("Unable to post-process SBs : " +
                    e.getMessage());
            throw new WizardSBGenerationException(e.getMessage());
        }

        // Stored in a friendly unit rather than the unit the calculator returned.
        sb.getObsUnitControl().getEstimatedExecutionTime().setContentAndUnit(estimatedExecutionTime.convertToFriendlyUnit());
    }
    
    private void copyPhase1ParametersToSB(final SchedBlock sb, 
            final ScienceGoal scienceGoalWithSpatiallyAdjacentSources)
    {
        PerformanceParameters performanceParameters = scienceGoalWithSpatiallyAdjacentSources.getPerformanceParameters();
        SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
        
        // LAS and angular resolution
        if (sb.getSbGenerationContext().isVLBI())
        {
            // VLBI SBs get a fixed largest scale of 1 mas and a desired resolution of 0.
            schedulingConstraints.setScienceGoalLargestAngularScale(Angle.createAngle(1.0, Angle.UNIT_MAS));
            schedulingConstraints.setScienceGoalDesiredResolution(Angle.createAngle(0, Angle.UNIT_ARCSEC));
        }
        else
        {
            // Values are rebuilt in arcseconds, so the SB always holds arcsecond angles.
            Angle desiredLargestAngularScale = Angle.createAngle(performanceParameters.getDesiredLargestScale().
                    getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC);
            schedulingConstraints.setScienceGoalLargestAngularScale(desiredLargestAngularScale);
            // this is important when generating mosaic SBs to make sure that the mosaic is sampled properly
            Angle desiredAngularResolution = Angle.createAngle(performanceParameters.getDesiredAngularResolution().
                    getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC);
            schedulingConstraints.setScienceGoalDesiredResolution(desiredAngularResolution);
        }
        
        // TP amplitude and TP science SBs share the nominal configuration "TP".
        if (sb.isTotalPowerAmpcalSB() || sb.isTotalPowerScienceSB())
        {
            schedulingConstraints.addNominalConfiguration("TP");
        }
        else
        {
            if (sb.isACA7mArraySB())
            {
                schedulingConstraints.addNominalConfiguration("7M");
            }
            else if (sb.is12mCompactArraySB() || sb.is12mExtendedArraySB())
            {
                ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled = null;

                try
                {
                    configurationsToBeScheduled = Configuration.getConfigurationsToBeScheduled(scienceGoalWithSpatiallyAdjacentSources);
                }
                catch (InvalidObsProgramParametersException e)
                {
                    final String msg = "Unable to determine configurations : " + e.getMessage();
                    Log.logger(ScienceGoalSchedBlockGenerator.class).info(msg);
                    throw new WizardSBGenerationException(msg);
                }
                
                assert configurationsToBeScheduled != null;
                
                // Configuration sets are sorted first, so nominal configuration names are added in
                // sorted order.
                Collections.sort(configurationsToBeScheduled);
                
                if (sb.is12mCompactArraySB())
                {
                    // Compact SBs list the TM2 configuration of every set that has one.
                    configurationsToBeScheduled.stream().
                        forEach((cs) ->
                        {
                            cs.getTM2Configuration().ifPresent((c) ->
                            {
                                final String tm2ConfigurationName = c.getName();
                                schedulingConstraints.addNominalConfiguration(tm2ConfigurationName);
                            });
                        });
                }
                else
                {
                    // Extended SBs list the TM1 configuration of every set that has one.
                    configurationsToBeScheduled.stream().
                        forEach((cs) ->
                        {
                            cs.getTM1Configuration().ifPresent((c) ->
                            {
                                final String tm1ConfigurationName = c.getName();
                                schedulingConstraints.addNominalConfiguration(tm1ConfigurationName);
                            });
                        });
                }
            }
            else
            {
                // An SB that is not TP, 7m or 12m fails generation.
                throw new WizardSBGenerationException("Unable to determine type of SB");
            }
        }

    }
    
    /**
     * Copies the executive share from the proposal feedback to the SB
     * 
     * @param sb   A {@link SchedBlock} instance to update
     * @param obsProposal  a {@link ObsProposal} instance
     */
    private void copyExecutiveSharesIntoSBs(final SchedBlock sb, final ObsProposal obsProposal)
    {
        if (sb == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
        }
        
        if (obsProposal == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: obsProposal");
        }
        
        final ProposalFeedback proposalFeedback = obsProposal.getProposalFeedback();
        
        // Without proposal feedback, the SB keeps its existing fractions.
        if (proposalFeedback != null)
        {
            final TimeAllocationBreakdown sbTimeAllocationBreakdown = sb
                    .getTimeAllocationBreakdown();

            /*
             * Clear the existing executive fraction (i.e. wipe anything special that a SB may have set
             * up as a default)
             */
            sbTimeAllocationBreakdown.clearExecutiveFraction();

            /*
             * Copy proposal fractions into fractions of SB
             */
            for (final String arcName : ExecutiveFraction.getKnownNameList())
            {
                final ExecutiveFraction executiveFraction = 
                        proposalFeedback.getTimeAllocationBreakdown().getExecutiveFraction(arcName);
                // Every known name is copied as a deep copy, so the SB never shares fraction
                // objects with the proposal.
                sbTimeAllocationBreakdown.addExecutiveFraction(executiveFraction.deepCopy());
            }
        }
    }

    /**
     * Sets the check source cycle time of each observing group to the larger of a third of
     * the total on-source time of the group and three times the phase calibration repeat interval.
     * 
     * @param sb
     *            SchedBlock object
     * @throws SchedBlock.UnableToFindParentScienceGoalException 
     */
    private void reviseCheckSourceObservingParameters(final SchedBlock sb, final ScienceGoal scienceGoal)
        throws SchedBlock.UnableToFindParentScienceGoalException
    {
        /*
         * Total power SBs and high band observations are left alone
         */
        if (sb.isTotalPowerAmpcalSB() || sb.isTotalPowerScienceSB() || PhaseCalIntermediateTarget.HIGHBANDS.contains(scienceGoal.getSpectralSetupParameters().getReceiverBand()))
        {
            return;
        }
        
        // Each observing group is revised independently, using only its own targets.
        for (ObservingGroup observingGroup : sb.getObservingGroup())
        {
            Time totalTOS = Time.createTime();
            Time cycleTimeOfPhaseCal = null;
            Time subscanDurationOfPhaseCal = null;
            Target checkSource = null;

            // get total TOS and phase calibration frequency
            for (final OrderedTarget orderedTarget : observingGroup.getOrderedTarget())
            {
                Target target = orderedTarget.getTarget();
                
                for (ScienceParameters scienceParameters : target.getScienceParametersList())
                {
                    // On-source time sums every science parameters entry of every ordered target
                    // in the group.
                    totalTOS.aggregate(scienceParameters.getIntegrationTime().getTime());
                }

                if (target.hasPhaseCalParameters())
                {
                    // If several targets in the group carry phase calibration parameters, the last
                    // one wins, and only the first entry of its list is read.
                    cycleTimeOfPhaseCal = target.getPhaseCalParametersList()[0].getCycleTime();
                    subscanDurationOfPhaseCal = target.getPhaseCalParametersList()[0].
                            getSubScanDuration();
                }
                
                if (target.hasCheckSourceCalParameters())
                {
                    checkSource = target;
                }
            }

            // The check source cycle is revised only when the group has on-source time, a phase
            // calibrator and a check source. Otherwise it keeps its generated value.
            if (!totalTOS.isZero() && cycleTimeOfPhaseCal != null && checkSource != null)
            {
                // FIXME: the check source parameters should scale relative to the TOS of the SG
                // rather than being hardcoded

                // 1/3 of total on-source integration time
                totalTOS = totalTOS.multiply(1.0 / 3.0);
                // three times the phase calibration cycle time plus 7s and the subscan duration
                Time phaseCalRepeatInterval = cycleTimeOfPhaseCal.plus(Time.createTimeSec(7.0)).
                        plus(subscanDurationOfPhaseCal).multiply(3.0);
                
                CheckSourceCalParameters checkSourceCalParameters = checkSource.getCheckSourceCalParametersList()[0];
                
                // The larger of the two values becomes the cycle time. For example, 30 min of
                // on-source time gives 10 min, while a 300 s phase cycle with a 30 s subscan gives
                // (300 + 7 + 30) × 3 = 1011 s. The cycle is then set to 1011 s.
                if (phaseCalRepeatInterval.isGreaterThan(totalTOS))
                {
                    checkSourceCalParameters.setCycleTime(phaseCalRepeatInterval);
                }
                else
                {
                    checkSourceCalParameters.setCycleTime(totalTOS);
                }
            }
        }
    }
    
    /**
     * Returns the {@link ObsUnitSet} that has an SB of the given type attached to it.
     *
     * @param ous
     *            the ous
     * @param arrayType
     *            the SB type to look for
     * @return the ous of sb
     * @throws UnknownEntityException 
     */
    private ObsUnitSet findOUS(final ObsUnitSet ous, final SchedBlockType arrayType) throws UnknownEntityException
    {
        // TP science SBs are rejected because more than one can exist, and this search returns
        // only the first match.
        if (SchedBlockType.TPSCIENCE.equals(arrayType))
        {
            throw new RuntimeException("There can be multiple TP science SBs: this method cannot support that");
        }
        ObsUnitSet ousFound = null;
        // The search is depth-first. An OUS's own SBs are checked before its children, children
        // are taken in order, and the result is null when nothing matches.
        for (SchedBlock sb: ous.getSchedBlock())
        {
            if (sb.getSbGenerationContext().getSBType().equals(arrayType))
            {
                return ous;
            }
        }
        // The first child subtree with a match ends the search.
        for (ObsUnitSet child: ous.getObsUnitSet())
        {
            ousFound = findOUS(child, arrayType);
            if (ousFound != null) break;
        }
        return ousFound;
    }
    
    
    /**
     * If all science spectral windows of a spectral line goal use TDM, recalculates the TDM
     * correlator timings of the science targets of all non total power SBs.
     */
    void setCorrelatorTimingsToTDMDefaults()
    {
        if (this.piDefinedScienceGoal == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        
        if (this.rootOUS == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: obsUnitSet");
        }
        
       final SpectralSetupParameters ssp = this.piDefinedScienceGoal.getSpectralSetupParameters();
        
        // Only spectral-line goals are touched. Other setups keep their correlator timings.
        if (!ssp.isSpectralLine())
        {
            return;
        }
        
        // need to check if all spws are TDM
        boolean isAllSPWsTDM = true;
        
        // The check uses the PI-defined goal, not the clustered goal. An empty window list counts
        // as all TDM.
        for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow())
        {
            if (!scienceSpectralWindow.isModeFilterTDM())
            {
                isAllSPWsTDM = false;
                break;
            }
        }
        
        // Every SB under the root OUS is revised, not only the one being post-processed, so this
        // repeats for each SB handled.
        if (isAllSPWsTDM)
        {
            final List<SchedBlock> schedblocks = new ArrayList<>();
            SchedBlockWorker.findSBsUnderOUS(schedblocks, this.rootOUS);
            
            for (SchedBlock schedBlock : schedblocks)
            {
                // TP SBs keep their own correlator timings.
                if (schedBlock.isTotalPowerAmpcalSB() || schedBlock.isTotalPowerScienceSB())
                {
                    //we need to leave the total power SBs alone
                    continue;
                }
                
                for (Target target : schedBlock.getTarget())
                {
                    // Only science targets are retimed; calibrator targets keep their timings.
                    if (target.hasScienceParameters())
                    {
                        // this actually revises the correlator timings on the SB
                        SpectralSpecFactory.calculateTDMTimeAndDurations(true
                            , target.getSpectralSpec(), schedBlock.getSbGenerationContext());
                    }
                }
            }
        }
    }
    
    
    // FIXME: review design of method: responsibilities are spread all over the place and this needs to be better
    // delegated
    public synchronized void adjustTOSInSBsToMatchRequestedMinimumExecutionTime(final Time projectExecutionTime
            , Time minimumExecutionTime, final ObsUnitSet parentOUS, final ScienceGoal scienceGoal) 
          throws UnknownEntityException, InvalidObsProgramParametersException, UnknownObservingGroupTypeException
    {
        // The requested minimum is inflated before anything is compared: 10 h or less grows by 4
        // %, more than 10 h by 8 %. For example, 5 h becomes 5.2 h and 12 h becomes 12.96 h. Every
        // later comparison in this method uses the inflated value.
        if (minimumExecutionTime.isLessThanOrEqualTo(Time.createTime(10, Time.UNIT_H)))
        {
            // if 10h or less, then increase by 4%
            minimumExecutionTime = minimumExecutionTime.multiply(1.04);
        }
        else
        {
            minimumExecutionTime = minimumExecutionTime.multiply(1.08);
        }
        
        Log.logger(SchedBlockWorker.class).fine("ObsUnit : "+parentOUS+ " project execution time : ");
                
        // The gap is measured against the inflated minimum. For example, an OUS total of 4 h
        // against a 5 h request needs 5.2 h − 4 h = 1.2 h.
        final Time extraProjectTimeNeeded = minimumExecutionTime.minus(
                projectExecutionTime);


        
        // go through each SB and adjust its on-source time and execution count to match the
        // requested execution time
        for (final SchedBlock sb : parentOUS.getSchedBlock())
        {
            final EnumSet<SBGenerationSchema> sbGenerationSchema;
            
            sbGenerationSchema = SchedBlockWorker.determineSBGenerationSchema(scienceGoal, sb);
            
            final Time initialTimeToExecuteSB = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal);
            final RequestedArray array = scienceGoal.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M;
            
            // Only SBs on the principal array are adjusted: 7m for a stand-alone ACA goal, 12m
            // otherwise. Other SBs under the OUS keep their times and counts.
            if (sb.getObsUnitControl().getArrayRequested().equals(array.getType()))
            {
                Integer numberOfOrderedScienceTargets = 0;
                IntTimeSource totalTimeOnSource = IntTimeSource.createIntTimeSource();
                Log.logger(SchedBlockWorker.class).fine("Re-adjusting the execution time of the SB : "
                        + sb.getEntityID());
                
                Map<String, ScienceParameters> scienceParametersToAdjust = new HashMap<>();
                
                for (ObservingGroup observingGroup : sb.getObservingGroup())
                {
                    for (final OrderedTarget orderedTarget : observingGroup.getOrderedTarget())
                    {
                        Target target = orderedTarget.getTarget();

                        if (target.hasScienceParameters())
                        {
                            // Whether a target is changeable is decided by its first science
                            // parameters only. When it is, every science parameters entry of that
                            // target is collected.
                            ScienceParameters parameters = target.getScienceParametersList()[0];

                            if (parameters.isIntegrationTimeChangeable())
                            {
                                numberOfOrderedScienceTargets += 1;
                                for (final ScienceParameters scienceParameters : 
                                        target.getScienceParametersList())
                                {
                                    totalTimeOnSource = totalTimeOnSource.
                                            plus(scienceParameters.getIntegrationTime());
                                    
                                    // Entries are keyed by entity part id, so a science parameters
                                    // object reached through several ordered targets is adjusted
                                    // once. The target count and the on-source total still include
                                    // every occurrence.
                                    if (!scienceParametersToAdjust.containsKey(scienceParameters.getEntityPartId()))
                                    {
                                        scienceParametersToAdjust.put(scienceParameters.getEntityPartId(), scienceParameters);
                                    }
                                }
                            }
                        }
                    }
                }
                
                // the integration times can only be adjusted if there are changeable science parameters
                boolean isScienceIntegrationTimeModifiable = true;
                
                // With no changeable targets, only the execution count can grow. The step-down
                // loops below are then skipped.
                if (numberOfOrderedScienceTargets > 0)
                {
                    this.apportionAdditionalTOSToScienceParameters(sbGenerationSchema, 
                            numberOfOrderedScienceTargets, totalTimeOnSource, scienceParametersToAdjust);
                }
                else
                {
                    isScienceIntegrationTimeModifiable = false;
                }
                
                // The count is read after apportioning. Apportioning changes integration times but
                // never the execution count.
                int sbExecs = sb.getSchedBlockControl().getExecutionCount();
                // total time spent executing the SB overall
                final Time revisedTotalTimeToExecuteSB = ObservingTimeCalculator
                        .getExecutionTimeForSB(sb, scienceGoal);

                // This is the growth of this SB's total time caused by apportioning alone. It is
                // compared with the gap of the whole OUS, not with a per-SB share.
                final Time extraTimeAddedByChangingScienceParameters = revisedTotalTimeToExecuteSB.minus(
                        initialTimeToExecuteSB);
                
                // Changing the science time on its own did not change the total time spent executing the SB
                // by more than needed, so add SB executions
                if (extraTimeAddedByChangingScienceParameters.isLessThan(extraProjectTimeNeeded))
                {
                    final Time additionalTimeNeeded = extraProjectTimeNeeded.minus(
                            extraTimeAddedByChangingScienceParameters);
                    
                    // Extra executions are the remaining gap divided by the time of one execution,
                    // rounded up. For example, a 50 min gap with 2 executions totalling 60 min
                    // gives ceil(50 / 30) = 2 extra, so 4 executions in total.
                    final int extraSBExecutionsNeeded = (int) Math.ceil(additionalTimeNeeded.getContentInUnits(Time.UNIT_S) 
                            / (revisedTotalTimeToExecuteSB.getContentInUnits(Time.UNIT_S) / sbExecs));

                    sb.getSchedBlockControl().setExecutionCount(sbExecs + extraSBExecutionsNeeded);

                    // If there are science parameter objects that can be adjusted then
                    // reduce the time per SB so the overall time spent observing is approximately equal to
                    // the minimum execution time

                    if (isScienceIntegrationTimeModifiable)
                    {
                        // step down a total of 30 seconds per iteration
                        final Time stepDown = Time.createTimeSec(30).divide(scienceParametersToAdjust.size());
                        final Time zeroSeconds = Time.createTimeSec(0);
                        boolean unableToReduceTimeFurther = false;

                        // The whole OUS time is recomputed after every pass. Each pass takes 30 s
                        // of on-source time in total, split evenly across the collected entries,
                        // until the OUS is no longer above the inflated minimum.
                        while (!unableToReduceTimeFurther && 
                              this.determineOUSExecutionTime(parentOUS, scienceGoal).
                                  isGreaterThan(minimumExecutionTime))
                        {
                            // Map iteration order decides which entries were already reduced when
                            // a pass stops early on the zero floor.
                            for (String entityId : scienceParametersToAdjust.keySet())
                            {
                                ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                                Time revisedIntegrationTime = scienceParameters.getIntegrationTime().getTime().
                                        deepCopy().minus(stepDown);

                                // An entry that would reach zero or less stops all reduction.
                                // Entries reduced earlier in the same pass keep their reduced
                                // value.
                                if (!revisedIntegrationTime.isGreaterThan(zeroSeconds))
                                {
                                    unableToReduceTimeFurther = true;
                                    break;
                                }
                                
                                scienceParameters.setIntegrationTime(IntTimeSource
                                        .createIntTimeSource(revisedIntegrationTime
                                                .getContentInUnits(Time.UNIT_S), Time.UNIT_S));
                            }
                        }
                    }
                }
                else
                {
                    if (isScienceIntegrationTimeModifiable)
                    {
                        // step down a total of 30 seconds per iteration
                        final Time stepDown = Time.createTimeSec(30).divide(scienceParametersToAdjust.size());
                        final Time zeroSeconds = Time.createTimeSec(0);
                        boolean unableToReduceTimeFurther = false;
                        // Holds each entry's value from before its latest reduction, so the final
                        // pass can be undone.
                        Map<String, IntTimeSource> lastValidIntTime = new HashMap<>();
                        
                        while (!unableToReduceTimeFurther 
                                && this.determineOUSExecutionTime(parentOUS, scienceGoal).
                                isGreaterThan(minimumExecutionTime))
                        {
                            for (String entityId : scienceParametersToAdjust.keySet())
                            {
                                ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                                Time revisedIntegrationTime = scienceParameters.getIntegrationTime().getTime().
                                        minus(stepDown);

                                if (revisedIntegrationTime.isGreaterThan(zeroSeconds))
                                {
                                    // The value stored is the one before this step, so restoring
                                    // it puts the entry back exactly one step.
                                    lastValidIntTime.put(entityId, scienceParameters.getIntegrationTime());
                                    scienceParameters.setIntegrationTime(IntTimeSource
                                            .createIntTimeSource(revisedIntegrationTime
                                                    .getContentInUnits(Time.UNIT_S), Time.UNIT_S));
                                }
                                else
                                {
                                    unableToReduceTimeFurther = true;
                                    break;                                    
                                }
                            }
                        }
                        
                        // choose the last valid integration time that is greater than the minimum
                        // exec time
                        if (this.determineOUSExecutionTime(parentOUS, scienceGoal)
                                .isLessThan(minimumExecutionTime))
                        {
                            assert (lastValidIntTime.size() != 0);
                            
                            // The last pass may push the OUS total below the minimum. Restoring
                            // the previous step leaves it at or above the minimum again.
                            for (String entityId : scienceParametersToAdjust.keySet())
                            {
                                ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                                scienceParameters.setIntegrationTime(lastValidIntTime.get(entityId));
                            }
                        }
                    }
                }
            }
        }
    }
    

    /*
     * Distributes the spare on-source capacity of a nominal length SB evenly across the
     * ordered science targets.
     */
    private void apportionAdditionalTOSToScienceParameters(
            final EnumSet<SBGenerationSchema> sbGenerationSchema
            , final Integer numberOfOrderedScienceTargets
            , final IntTimeSource currentTotalTimeOnSource
            , final Map<String, ScienceParameters> scienceParametersToAdjust)
    {
        // The ratio converts a nominal SB length into on-source time for this generation schema.
        final double nominalToTOSRatio = SchedBlockExpert.getNominalExecutionTimeToTOSRatio(sbGenerationSchema);
        
        // Spare capacity is the on-source time a nominal-length SB allows, minus what the targets
        // already have. For example, with a nominal length of 50 min and a ratio of 2.5, the
        // on-source capacity is 20 min; with 8 min already used, 12 min are spare.
        final Time extraTOSCapacity = SchedBlockExpert.NOMINAL_SB_LENGTH.divide(nominalToTOSRatio).minus(
                currentTotalTimeOnSource.getTime());
        
        // divide the extra capacity by the number of science targets and add it to
        // each science integration time in this SB
        final Time timeToApportionToEachScienceParametersBO = extraTOSCapacity.
                divide(numberOfOrderedScienceTargets);
        
        // The per-target share is added to every collected entry. With the example above and 3
        // targets, each entry gains 4 min.
        for (String entityId : scienceParametersToAdjust.keySet())
        {
            ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
            Time revisedIntegrationTime = scienceParameters.getIntegrationTime().getTime()
                    .plus(timeToApportionToEachScienceParametersBO);
            scienceParameters.setIntegrationTime(IntTimeSource
                    .createIntTimeSource(revisedIntegrationTime
                            .getContentInUnits(Time.UNIT_S), Time.UNIT_S));
        }
    }
    
    
    /**
     * This is the single SB version of the multiple SB methods. Given the minimumExecutionTime
     * we want to have, this method changes the on-source time and increments the
     * execution count to account for the SB executions needed to produce the
     * requested minimum execution time.
     */
    public synchronized void adjustTOSInSBToMatchRequestedMinimumExecutionTime(Time minimumExecutionTime
            , final SchedBlock sb, final ScienceGoal scienceGoal) 
          throws UnknownEntityException, InvalidObsProgramParametersException, 
              UnknownObservingGroupTypeException
    {
        final Time initialTimeToExecuteSB = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal);
        
        // An SB that already meets the minimum is left untouched, including its execution count.
        if (initialTimeToExecuteSB.isGreaterThanOrEqualTo(minimumExecutionTime))
        {
            return;
        }
        
        // The minimum is scaled by 1.34 before the gap is computed. For example, a 60 min minimum
        // becomes 80.4 min.
        final double fudgeFactor = 1.34;
                
        minimumExecutionTime = minimumExecutionTime.multiply(fudgeFactor);
        
        // This gap is per SB, unlike the OUS-wide gap in the multi-SB method.
        final Time extraProjectTimeNeeded = minimumExecutionTime.minus(
                initialTimeToExecuteSB);
        
        final EnumSet<SBGenerationSchema> sbGenerationSchema;
        sbGenerationSchema = SchedBlockWorker.determineSBGenerationSchema(scienceGoal, sb);
        
        final RequestedArray array = scienceGoal.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M;
        
        if (sb.getObsUnitControl().getArrayRequested().equals(array.getType()))
        {
            int numberOfOrderedScienceTargets = 0;
            IntTimeSource totalTimeOnSource = IntTimeSource.createIntTimeSource();
            Log.logger(SchedBlockWorker.class).fine("Re-adjusting the execution time of the SB : " + sb.getEntityID());
            
            Map<String, ScienceParameters> scienceParametersToAdjust = new HashMap<>();

            // Only targets passing the science parameters filter are considered, in contrast to
            // the observing-group walk of the multi-SB method.
            for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter))
            {
                ScienceParameters parameters = target.getScienceParametersList()[0];

                if (!parameters.isIntegrationTimeChangeable())
                {
                    continue;
                }

                numberOfOrderedScienceTargets += 1;
                
                for (final ScienceParameters scienceParameters : 
                        target.getScienceParametersList())
                {
                    totalTimeOnSource = totalTimeOnSource.
                            plus(scienceParameters.getIntegrationTime());
                    
                    if (!scienceParametersToAdjust.containsKey(scienceParameters.getEntityPartId()))
                    {
                        scienceParametersToAdjust.put(scienceParameters.getEntityPartId(), scienceParameters);
                    }
                }
            }
            
            // the integration times can only be adjusted if there are changeable science parameters
            boolean isScienceIntegrationTimeModifiable = true;
            
            // A non-zero target count guarantees the map is non-empty, because the counted
            // target's own entries are added to it. The step divisions below therefore never
            // divide by zero.
            if (numberOfOrderedScienceTargets > 0)
            {
                this.apportionAdditionalTOSToScienceParameters(sbGenerationSchema, 
                        numberOfOrderedScienceTargets, totalTimeOnSource, scienceParametersToAdjust);
            }
            else
            {
                isScienceIntegrationTimeModifiable = false;
            }
            
            // total time spent executing the SB overall
            final Time revisedTotalTimeToExecuteSB = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal);

            final Time extraTimeAddedByChangingScienceParameters = revisedTotalTimeToExecuteSB.minus(
                    initialTimeToExecuteSB);

            /*
             * Keeps track of the last valid integration times so that they can be restored
             * when the execution time drops below the minimum time
             */
            Map<String, IntTimeSource> lastValidIntTime = new HashMap<>();
            
            /*
             * Above this difference to the minimum time the coarse step size is used,
             * otherwise the fine one
             */
            final Time stepSizeSelectorThreshold = Time.createTime(10, Time.UNIT_MIN);
            
            /*
             * Changing the science time on its own did not change the total time spent executing the SB
             * by more than needed, so add SB executions
             */
            if (extraTimeAddedByChangingScienceParameters.isLessThan(extraProjectTimeNeeded))
            {
                final int sbExecs = sb.getSchedBlockControl().getExecutionCount();
                final Time additionalTimeNeeded = extraProjectTimeNeeded.minus(
                        extraTimeAddedByChangingScienceParameters);
                
                // This uses the same rounding-up as the multi-SB case. For example, a 25 min gap
                // with 1 execution of 20 min gives ceil(25 / 20) = 2 extra.
                final int extraSBExecutionsNeeded = (int) Math.ceil(additionalTimeNeeded.getContentInUnits(Time.UNIT_S) 
                        / (revisedTotalTimeToExecuteSB.getContentInUnits(Time.UNIT_S) / sbExecs));

                sb.getSchedBlockControl().setExecutionCount(sbExecs + extraSBExecutionsNeeded);

                // If there are science parameter objects that can be adjusted then
                // reduce the time per SB so the overall time spent observing is approximately equal to
                // the minimum execution time

                if (isScienceIntegrationTimeModifiable)
                {
                    // step down a total of 30 or 10 seconds per iteration
                    final Time zeroSeconds = Time.createTimeSec(0);
                    boolean unableToReduceTimeFurther = false;

                    // The loop condition reads this cached value, so it must be refreshed after
                    // every pass.
                    Time executionTimeForSB = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal);
                    final Time coarseStepSize = Time.createTimeSec(30);
                    final Time fineStepSize = Time.createTimeSec(10);

                    //FIXME: add a provision to capture the case when we can't allocate the requested time
                    while (!unableToReduceTimeFurther && executionTimeForSB.isGreaterThan(minimumExecutionTime))
                    {

                        // Step size is chosen per pass. More than 10 min above the minimum uses 30
                        // s, otherwise 10 s.
                        final boolean isLargeStepSizeNeeded = executionTimeForSB.minus(minimumExecutionTime)
                                .isGreaterThan(stepSizeSelectorThreshold);

                        final Time stepSize = isLargeStepSizeNeeded ? coarseStepSize : fineStepSize;

                        // The step is split across the entries. With 3 entries this is 10 s each
                        // on a coarse pass and about 3.3 s each on a fine pass.
                        final Time stepDown = stepSize.divide(scienceParametersToAdjust.size());

                        for (String entityId : scienceParametersToAdjust.keySet())
                        {
                            final ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                            final Time revisedIntegrationTime = scienceParameters.getIntegrationTime().getTime().
                                    minus(stepDown);

                            if (!revisedIntegrationTime.isGreaterThan(zeroSeconds))
                            {
                                unableToReduceTimeFurther = true;
                                break;
                            }
                            else
                            {
                                lastValidIntTime.put(entityId, scienceParameters.getIntegrationTime());
                                scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(
                                        revisedIntegrationTime.getContentInUnits(Time.UNIT_S), Time.UNIT_S));
                                
                            }
                        }
                        
                        // Recomputed here so the loop condition and the next step-size choice see
                        // this pass's reductions.
                        executionTimeForSB = ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal);
                    }
                }
            }
            else
            {
                if (isScienceIntegrationTimeModifiable)
                {
                    // step down a total of 30 seconds per iteration
                    final Time stepDown = Time.createTimeSec(30).divide(scienceParametersToAdjust.size());
                    final Time zeroSeconds = Time.createTimeSec(0);
                    boolean unableToReduceTimeFurther = false;

                    // When apportioning alone covered the gap, only the fixed 30 s step is used
                    // and the time is recomputed directly in the condition.
                    while (!unableToReduceTimeFurther && ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal).
                              isGreaterThan(minimumExecutionTime))
                    {
                        //FIXME: add a provision to capture the case when we can't allocate the requested time
                        for (String entityId : scienceParametersToAdjust.keySet())
                        {
                            ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                            Time revisedIntegrationTime = scienceParameters.getIntegrationTime().getTime().
                                    minus(stepDown);

                            if (revisedIntegrationTime.isGreaterThan(zeroSeconds))
                            {
                                lastValidIntTime.put(entityId, scienceParameters.getIntegrationTime());
                                scienceParameters.setIntegrationTime(IntTimeSource
                                        .createIntTimeSource(revisedIntegrationTime
                                                .getContentInUnits(Time.UNIT_S), Time.UNIT_S));
                            }
                            else
                            {
                                unableToReduceTimeFurther = true;
                                break;                                    
                            }
                        }
                    }
                }
            }
            
            /*
             * choose the last valid integration time that is greater than the minimum
             * exec time
             */
            if (ObservingTimeCalculator.getExecutionTimeForSB(sb, scienceGoal).isLessThan(minimumExecutionTime))
            {
                assert (lastValidIntTime.size() != 0);

                // Runs after either branch. If the SB ended below the scaled minimum, every entry
                // goes back to the value before its last reduction.
                for (String entityId : scienceParametersToAdjust.keySet())
                {
                    ScienceParameters scienceParameters = scienceParametersToAdjust.get(entityId);
                    scienceParameters.setIntegrationTime(lastValidIntTime.get(entityId));
                }
            }
        }
    }
    

    
    /**
     * The root OUS must be set before post-processing, because the OUS lookup and the TDM reset
     * both use it.
     */
    public static class Builder
    {
        private boolean isSBGenerationUserInitiated;
        private ScienceGoal userDefinedScienceGoal;
        private ObsUnitSet rootOUS;

        public Builder()
        {
            
            
        }
        
        public Builder isSBGenerationUserInitiated(final boolean isSBGenerationUserInitiated)
        {
            this.isSBGenerationUserInitiated = isSBGenerationUserInitiated;
            return this;
        }
        
        public Builder userDefinedScienceGoal(final ScienceGoal userDefinedScienceGoal)
        {
            this.userDefinedScienceGoal = userDefinedScienceGoal;
            return this;
        }
        
        public Builder rootOUS(final ObsUnitSet rootOUS)
        {
            this.rootOUS = rootOUS;
            return this;
        }
        
        public SchedBlockPostProcessor build()
        {
            return new SchedBlockPostProcessor(this);
        }
    }

    /**
     * Configures the observing parameters of all targets of the SB for 90 degree Walsh switching,
     * and the field sources of the science targets whose spectral specs have it enabled.
     * 
     * @param sb {@link SchedBlock} instance
     */
    private void walshSwitching90DegreePostProcessing(final SchedBlock sb)
    {
        if (sb == null)
        {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
        }
        
        // TP SBs are left out of Walsh switching configuration.
        if (sb.isTotalPowerAmpcalSB() || sb.isTotalPowerScienceSB())
        {
            return;
        }
        
        final SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        // The goal comes from the SB's generation context, not from the clustered goal passed to
        // postProcessSB.
        final boolean isWalshSwitchingEnabledOnGoal = sbGenerationContext.getGoal().
                getSpectralSetupParameters().isWalshSwitching();
        
        // if it is not set, then bail out immediately
        if (!isWalshSwitchingEnabledOnGoal)
        {
            return;
        }
        
        Walsh90DegSpectralSpecConfigurator configurator = null;
        
        
        // Collects the spectral specs of science targets with the 90-degree Walsh function
        // enabled. Matching below relies on SpectralSpec equality.
        final Set<SpectralSpec> scienceSpectralSpecs = new HashSet<>();
        
        for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter))
        {
            final SpectralSpec spectralSpec = target.getSpectralSpec();
            final boolean isWalshSwitchingEnabledOnTarget = spectralSpec.getAbstractCorrelatorConfiguration().getEnable90DegreeWalshFunction();
            
            if (isWalshSwitchingEnabledOnTarget)
            {
                scienceSpectralSpecs.add(spectralSpec);
            }
        }
            
        // iterate over all targets and update their observing parameters
        for (Target target : sb.getAllTargets(Optional.empty()))
        {
            // the configurator is chosen from the correlator configuration of the first target
            if (configurator == null)
            {
                // The configurator is picked once, from the first target's correlator
                // configuration, and reused for every later target of the SB.
                configurator = Walsh90DegConfiguratorFactory.getConfigurator(
                        target.getSpectralSpec().getAbstractCorrelatorConfiguration());
            }
            // Observing parameters are configured on every target, calibrators included.
            configurator.configureObservingParameters(target, sbGenerationContext);
            
            // only update the field sources on a spectral spec by spectral spec basis for 
            // science targets for channel groupings that actually have walsh switching enabled
            if (scienceSpectralSpecs.contains(target.getSpectralSpec()))
            {
                // Field sources change only on targets whose spectral spec is in the Walsh-enabled
                // science set.
                configurator.configureFieldSource(target, sbGenerationContext);
            }
        }
    }
    
    /**
     * Constructor
     * @param builder a SchedBlockPostProcessor.Builder instance
     */
    private SchedBlockPostProcessor(Builder builder)
    {
        // The builder's user-defined goal becomes the PI-defined goal used for TDM checks and
        // stale detection.
        this.isSBGenerationUserInitiated = builder.isSBGenerationUserInitiated;
        this.piDefinedScienceGoal = builder.userDefinedScienceGoal;
        this.rootOUS = builder.rootOUS;
    }

    private ScienceGoal piDefinedScienceGoal;
    private ObsUnitSet rootOUS;
    private final Log.Logger logger = Log.logger(this);
    private boolean isSBGenerationUserInitiated;
    
    /**
     * The window stays null until setWindow is called.
     */
    public class SPWLineMatch
    {
        private ExpectedSpectralLine line;
        private SpectralWindowI window;
        
        public SPWLineMatch(final ExpectedSpectralLine line)
        {
            this.setLine(line);
        }

        public ExpectedSpectralLine getLine()
        {
            return this.line;
        }

        public void setLine(ExpectedSpectralLine line)
        {
            this.line = line;
        }

        public SpectralWindowI getWindow()
        {
            return this.window;
        }

        public void setWindow(SpectralWindowI window)
        {
            this.window = window;
        }
        
        
    }
}
