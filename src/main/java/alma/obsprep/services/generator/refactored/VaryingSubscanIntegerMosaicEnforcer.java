package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VaryingSubscanIntegerMosaicEnforcer extends IntegerMosaicEnforcer implements IntegerMosaicEnforcerInterface {
    
    /* (non-Javadoc)
     * @see alma.obsprep.services.generator.refactored.IntegerMosaicEnforcerInterface#enforceCompleteMosaicScansPerSBExec(alma.obsprep.bo.schedblock.SchedBlock, alma.obsprep.services.generator.refactored.RequestedArray, java.util.EnumSet)
     */
    @Override
    public synchronized boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray rArray, 
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) throws UnknownEntityException, InvalidObsProgramParametersException {
       
        assert sb != null;
        assert rArray != null;
        assert sbGenerationSchema != null;
 
        boolean scienceParameterAdjustmentsMade = false;
        
        if (RequestedArray.TP.equals(rArray)) {
            return false;
        }
        
        final Array array = rArray.getArray();
        
        List<RevisedIntegrationParameters> revisedIntegrationParamsList = new ArrayList<RevisedIntegrationParameters>();
        Set<ScienceParameters> quantizedScienceParams = new HashSet<ScienceParameters>();
        // The enforcer's monitor is taken first and then the SB's. All reads and updates of the
        // SB's science parameters and execution count happen while the SB is locked.
        synchronized (sb) {
            // Run the algorithm for each ScienceParameter set on each target belonging to each ObservingGroup
            for (ObservingGroup obsGroup : sb.getObservingGroup()) {
                for (OrderedTarget orderedTarget : obsGroup.getOrderedTarget()) {
                    Target target = orderedTarget.getTarget();
                    int noOfPointings = target.getFieldSource().getFieldPattern().getNumberOfPointings();
                    if (target.hasScienceParameters()) {
                        // Only the first ScienceParameters of a target is considered, here and
                        // when the revision is applied.
                        ScienceParameters scienceParam = target.getScienceParametersList()[0];
                        // Targets may share one ScienceParameters instance. It is quantized once,
                        // and its first revision is the one applied.
                        if (quantizedScienceParams.contains(scienceParam)) {
                            // These ScienceParameters were already handled for another target
                            continue;
                        }
                        // The integer mosaic scan algorithm needs to be run only on 
                        // mosaic pointing pattern targets
                        if (!target.getFieldSource().getFieldPattern().isPointingPattern()) {
                            Log.logger(SchedBlockWorker.class).fine("Unable to apply integer mosaic scan algorithm: not a pointing pattern");
                            return false;
                        }
                        // First, run the algorithm with the maximum on-source time per SB execution
                        Time tosForScienceTarget = scienceParam.getIntegrationTime().getTime().multiply(sb.getSchedBlockControl().getExecutionCount());
                        RevisedIntegrationParameters revisedIntegrationParam =  
                            adjustSubscanDurationForMosaicBasedSources(
                                target, 
                                noOfPointings, 
                                tosForScienceTarget.getContentInDefaultUnits(), 
                                sbGenerationSchema, 
                                array, 
                                sb, 
                                false); // i.e. excess TOS should not be allowed
                        if (revisedIntegrationParam == null) {
                            // We have not been able to quantize the mosaic scan sizes
                            return false;
                        }
                        // Below 3 s the target is sized again, with the limit taken from the
                        // on-source time actually required per execution. The second result
                        // replaces the first, and a null result rejects the whole SB.
                        if (revisedIntegrationParam.getSubScanDuration().isLessThan(Time.createTimeSec(3.0))) {
                            // We're pushing the limits here with the subscan length
                            revisedIntegrationParam =  
                                adjustSubscanDurationForMosaicBasedSources(
                                    target, 
                                    noOfPointings, 
                                    tosForScienceTarget.getContentInDefaultUnits(), 
                                    sbGenerationSchema, 
                                    array, 
                                    sb, 
                                    true); // i.e. excess TOS should be allowed
                            if (revisedIntegrationParam == null) {
                                // We have not been able to quantize the mosaic scan sizes
                                return false;
                            }
                        }
                            
                        // An adjustment to the ScienceParameters was required
                        revisedIntegrationParamsList.add(revisedIntegrationParam);
                        quantizedScienceParams.add(scienceParam);
                    }
                }    
            }
            
            // Every target was sized in the first loop against the execution count the SB had on
            // entry. The count is only changed here, after all targets have succeeded.
            int highWaterMark = 0;
            double totalRequiredTOSPerSB = 0.0;
            
            // Update the ScienceParameters with the quantized integration time
            for (RevisedIntegrationParameters revisedIntParam : revisedIntegrationParamsList) {
                Log.logger(SchedBlockWorker.class).fine("revisedIntegrationParameters: " + revisedIntParam);
                
                ScienceParameters scienceParam = revisedIntParam.getScienceTarget().getScienceParametersList()[0];
                assert (scienceParam != null);
                
                scienceParameterAdjustmentsMade = true;

                assert (revisedIntParam.getNoOfSBExecs() > 0);
                
                // The first entry always sets the count, because highWaterMark starts at 0 and
                // every entry has at least one execution. The SB ends with the largest count any
                // target needs, which may be lower than the count it had on entry.
                if (revisedIntParam.getNoOfSBExecs() > highWaterMark) {
                    // The number of SB executions for this Target to produce
                    // the required sensitivity is more than any other Target
                    // seen so far
                    highWaterMark = revisedIntParam.getNoOfSBExecs();
                    sb.getSchedBlockControl().setExecutionCount(highWaterMark);
                }

                
                scienceParam.setSubScanDuration(revisedIntParam.getSubScanDuration());
                scienceParam.setIntegrationTime(
                        IntTimeSource.createIntTimeSource(
                                revisedIntParam.getScienceIntegrationTime().getContentInDefaultUnits(), 
                                IntTimeSource.UNIT_S));
                // Once quantized, the integration time is marked as not changeable, so it must
                // stay whole mosaics per execution.
                scienceParam.setIntegrationTimeChangeable(false);
                
                totalRequiredTOSPerSB += scienceParam.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S);
                assert (highWaterMark > 0);
                
                // The sum of the per-execution on-source time over all adjusted parameters must
                // stay under the schema maximum. This is checked only when assertions are enabled.
                assert (totalRequiredTOSPerSB < SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema));
            }           
        }
        
        return scienceParameterAdjustmentsMade;        
    }
    
    
    private RevisedIntegrationParameters adjustSubscanDurationForMosaicBasedSources(
            Target t, 
            int noOfPointings, 
            double totalOnSourceTimeForTarget, 
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, 
            Array array, 
            SchedBlock sb,
            boolean isUseOfExcessTOSAllowed) {
        
        // There are 11 dump times per 7m integration,
        // 2 per TDM integration,
        // and one per FDM integration
        
        final double TINY_BIT = 0.100;
        double maxTimeOnSourcePerSBExecForThisTarget;
        RevisedIntegrationParameters.Builder revisedIntegrationParamsBuilder = new RevisedIntegrationParameters.Builder();

        double noOfMosaicsPerSB = 0.0;
        
        // Only zero is rejected here for pointings and on-source time. Positivity of the time per
        // pointing is only asserted below.
        if ((t == null) || (sbGenerationSchema == null) || (array == null)) {
            throw new NullPointerException("Invalid input parameters");
        }
        if ((noOfPointings == 0) || (totalOnSourceTimeForTarget == 0)) {
            throw new IllegalArgumentException("totalOnSourceTimeForTarget and noOfPointings should be greater than zero");
        }
        if (!t.hasScienceParameters()) {
            throw new IllegalArgumentException("target should be a science target");
        }
        
        ScienceParameters scienceParam = t.getScienceParametersList()[0]; 
        assert (scienceParam != null);
        
        // Returning null for the TP array makes the caller report that no adjustment was possible.
        if (Array.ARRAY_TP.equals(array)) {
            // The algorithm is not applied to the TP array
            return null;
        }
        
        final double proportionOfTOSForScienceTarget = getProportionOfTOSForScienceTarget(sbGenerationSchema, t, sb.getScienceTargets());
        maxTimeOnSourcePerSBExecForThisTarget = (
                SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema) * 
                proportionOfTOSForScienceTarget);
        // This limit replaces the schema maximum completely. Both limits are scaled by the same
        // share of on-source time for this target.
        if (isUseOfExcessTOSAllowed) {
            // The excess theoretical time is available in this case, 
            // so calculate the max using the on-source time actually required per SB execution
            Time currentTheoreticalTOSRequiredPerSBExec = this.getActualTOSRequiredForSingleSBExec(sb.getScienceTargets());
            maxTimeOnSourcePerSBExecForThisTarget = 
                currentTheoreticalTOSRequiredPerSBExec.getContentInUnits(Time.UNIT_S) * proportionOfTOSForScienceTarget;
        }
        
        double onSourceTimePerPointing = totalOnSourceTimeForTarget / noOfPointings;
        double mosaicTime;
        double dumpTimeInSec;
        double onSourceTimePerSBExecForMosaicScans = 0;
        int numDumpPerInt;
        double subScanDuration;
        int numberOfSBExecutionsRequired;
        double revisedTotalOnSourceTime;
        
        assert (onSourceTimePerPointing > 0.0);
        
        AbstractCorrelatorConfiguration ac = t.getSpectralSpec().getCorrelatorConfiguration();
        
        // The 7m check comes first, so 7m targets use 11 dumps per integration whatever their
        // correlator mode.
        if (Array.ARRAY_7M.equals(array)) {
            numDumpPerInt = 11;
        } else if (ac.isTDM()) {
            // TDM
            numDumpPerInt = 2;
        } else {
            // FDM
            numDumpPerInt = 1;
        }
        
        assert ((numDumpPerInt == 11) || 
                (numDumpPerInt == 2) || 
                (numDumpPerInt == 1));
        
        subScanDuration = scienceParam.getSubScanDuration().getContentInUnits(Time.UNIT_S);
        
        // Only BL configurations carry their own dump duration. Every other configuration uses the
        // ACA expert's value, converted from ms to s.
        if (CorrelatorType.BL.equals(ac.getCorrelatorType())) {
            BLCorrelatorConfiguration blcorr = (BLCorrelatorConfiguration)ac;
            dumpTimeInSec = blcorr.getDumpDuration().getContentInUnits(Time.UNIT_S);
        } else {
            CorrelatorExpert expert = CorrelatorExpert.getInstance(CorrelatorType.ACA);
            dumpTimeInSec = expert.calcDumpDurationInmsecs()/1000.0;
        }
        // The subscan shrinks in whole integrations. For example, a 0.5 s dump gives a 1.0 s step
        // for TDM and a 5.5 s step on the 7m array.
        double decrementalStepInSec = numDumpPerInt * dumpTimeInSec;
        
        // noOfSBExecs = (number of pointings * time per pointing) / Time allowed per SB execution
        numberOfSBExecutionsRequired = (int) Math.ceil((onSourceTimePerPointing * noOfPointings) / maxTimeOnSourcePerSBExecForThisTarget);
        
        if (numberOfSBExecutionsRequired == 0) {
            return null;
        }
        
        if (numberOfSBExecutionsRequired == Integer.MAX_VALUE) {
            throw new WizardSBGenerationException("The calculated required number of SB executions is too high, is the desired sensitivity too high?");
        }
        
        // Counts above 5000 leave the target unquantized rather than iterating. The caller then
        // rejects the SB.
        if (numberOfSBExecutionsRequired > 5000) {
            Log.logger(SchedBlockWorker.class).info("SB execution count exceeds limits: not running algorithm");
            return null;
        }
        
        // Define the initial mosaic scan time as the product of the subscan time and the number of pointings
        mosaicTime = subScanDuration * noOfPointings;

        // Now find the mosaic scan time, and subscan duration, such that 
        // an integer number of mosaic scans may be run and the singular
        // integration time in the ScienceParameters (as opposed to the
        // composite integration time that is the sum of each subscan 
        // integration time in the ScienceParameters) is also an integer, 
        // and that the mosaic scan time can be evenly subdivided into an
        // integer number of sub scans to run in an SB
        boolean allGoodParamsFound = false;

        
        while (!allGoodParamsFound) {
            double requestedTOSPerSBExec = ((onSourceTimePerPointing * noOfPointings) / 
                numberOfSBExecutionsRequired);            
            if (requestedTOSPerSBExec <= 0.0) {
                throw new WizardSBGenerationException("Unable to calculate integer mosaic scan: " +
                        "requested TOS per SB execution is zero or less");
            }

            do {
                // In this branch the mosaic time is built from the aligned duration, while
                // subScanDuration keeps stepping from its unaligned value. The aligned value is
                // only applied in the else branch.
                if (mosaicTime > maxTimeOnSourcePerSBExecForThisTarget) {
                    subScanDuration -= decrementalStepInSec;
                    // A subscan under 1 s means even a single mosaic of all pointings cannot fit
                    // within the per-execution limit.
                    if (subScanDuration < 1) {
                        // The maxTimeOnSourcePerSBExecForThisTarget is possibly
                        // too small to accommodate even one pointing
                        throw new WizardSBGenerationException("Unable to determine integer number of mosaic scans per SB execution: too many pointings?");
                    }
                    
                    double alignedSubScanDuration = SchedBlockWorker.getAlignedSubscanDuration(
                            Time.createTimeSec(subScanDuration), t).getContentInUnits(Time.UNIT_S);
                    
                    mosaicTime = alignedSubScanDuration * noOfPointings;
                    assert (mosaicTime > 0.0);
                } else {
                    assert (subScanDuration > 0.0);
                    
                    subScanDuration = SchedBlockWorker.getAlignedSubscanDuration(
                            Time.createTimeSec(subScanDuration), t).getContentInUnits(Time.UNIT_S);

                    
                    // Rounding up guarantees whole mosaic scans. For example, 250 s requested per
                    // execution with a 150 s mosaic gives 2 mosaics, or 300 s per execution.
                    noOfMosaicsPerSB = Math.ceil((requestedTOSPerSBExec / mosaicTime));
                    assert (noOfMosaicsPerSB > 0.0);
                    
                    
                    // Ensure that, for a given mosaicScanTime and SB execution, 
                    // an integer number of mosaic scans is performed (avoid 
                    // decimal subscan or mosaic scan accumulation times per SB execution)
                    onSourceTimePerSBExecForMosaicScans = (noOfMosaicsPerSB * mosaicTime);
                    assert (onSourceTimePerSBExecForMosaicScans > 0.0);
                    
                    if (onSourceTimePerSBExecForMosaicScans > maxTimeOnSourcePerSBExecForThisTarget) {
                        // Try reducing the subscan duration a little until we get a set
                        // of parameters following the rules
                        double localSubScanDuration = subScanDuration;
                        double localMosaicTime = mosaicTime;
                        double localOnSourceTimePerSBExecForMosaicScansForMosaicScans = onSourceTimePerSBExecForMosaicScans;
                        double localnoOfMosaicsPerSB = noOfMosaicsPerSB;
                        boolean unableToReduceSubscanFurther = false;

                        while (onSourceTimePerSBExecForMosaicScans > maxTimeOnSourcePerSBExecForThisTarget) {
                            subScanDuration -= decrementalStepInSec;
                            if (subScanDuration < 1) {
                                unableToReduceSubscanFurther = true;
                                break;
                            }
                            double alignedSubScanDuration = SchedBlockWorker.getAlignedSubscanDuration(
                                    Time.createTimeSec(subScanDuration), t).getContentInUnits(Time.UNIT_S);
                            mosaicTime = alignedSubScanDuration * noOfPointings;                        
                            noOfMosaicsPerSB = Math.ceil((requestedTOSPerSBExec / mosaicTime));
                            // Since the requested time is checked to be positive, this only trips
                            // on a degenerate mosaic time. It is treated like a subscan that
                            // cannot shrink further.
                            if (noOfMosaicsPerSB < 1) {
                                unableToReduceSubscanFurther = true;
                                break;
                            }
                            onSourceTimePerSBExecForMosaicScans = (noOfMosaicsPerSB * mosaicTime);
                            assert (onSourceTimePerSBExecForMosaicScans > 0.0);
                        }
 
                        // Failure here restores the values saved before the trial reductions and
                        // adds one SB execution. Breaking out of the do-while makes the outer loop
                        // recompute the requested time per execution with the larger count.
                        if ((onSourceTimePerSBExecForMosaicScans > maxTimeOnSourcePerSBExecForThisTarget) || 
                            (unableToReduceSubscanFurther)) {
                            // No suitable set of parameters was found for this number
                            // of SB executions, so revert back to the original parameters 
                            // and try again with one more SB execution
                            subScanDuration = localSubScanDuration;
                            mosaicTime = localMosaicTime;
                            onSourceTimePerSBExecForMosaicScans  = localOnSourceTimePerSBExecForMosaicScansForMosaicScans;
                            noOfMosaicsPerSB = localnoOfMosaicsPerSB;
                            
                            // <increase no of SBExecs>
                            ++numberOfSBExecutionsRequired;
                            // <redo this conditional processing for the new number of SB executions>
                            break;
                        } else {
                            // We can reduce the subscan duration a little to get a 
                            // set of parameters which follow the rules
                            subScanDuration = SchedBlockWorker.getAlignedSubscanDuration(
                                    Time.createTimeSec(subScanDuration), t).getContentInUnits(Time.UNIT_S);
                            allGoodParamsFound = true;
                            break;
                        } 
                    } else {
                        // SUCCESS!
                        allGoodParamsFound = true;
                        break;
                    }                             
                }            
            } while (allGoodParamsFound == false);
        } // while
        
        assert ((noOfMosaicsPerSB > 0.0) && 
                (subScanDuration > 0.0) &&
                (numberOfSBExecutionsRequired > 0) && 
                (onSourceTimePerSBExecForMosaicScans > 0.0));
        
        revisedIntegrationParamsBuilder.
            subScanDuration(Time.createTimeSec(subScanDuration)).
            noOfSBExecs(numberOfSBExecutionsRequired).
            // TINY_BIT is deducted from the on-source time per SB execution
            scienceIntegrationTime(Time.createTimeSec(onSourceTimePerSBExecForMosaicScans-TINY_BIT));        
        
        revisedTotalOnSourceTime = (numberOfSBExecutionsRequired * onSourceTimePerSBExecForMosaicScans);
        
        
        // Reduce the sub scan duration while the total on-source time
        // still exceeds the total time on source requested
        double revisedTotalOnSourceTimeLocal = onSourceTimePerSBExecForMosaicScans * 
            numberOfSBExecutionsRequired;
        // The trimming keeps the number of SB executions and mosaics per SB fixed and only
        // shortens the subscan. For example, with 4 executions of 2 mosaics at 150 s (6 s × 25
        // pointings) against 1000 s requested, the total is 1200 s. One 1 s step gives 5 s × 25 ×
        // 2 × 4 = 1000 s, which is no longer above the request, so nothing is recorded and 6 s /
        // 299.9 s are kept.
        while (revisedTotalOnSourceTimeLocal > totalOnSourceTimeForTarget) {
            subScanDuration -= decrementalStepInSec;
            if (subScanDuration <= 0.0) {
                break;
            }
            Time alignedSubscanDuration = SchedBlockWorker.getAlignedSubscanDuration(
                    Time.createTimeSec(subScanDuration), t);
            mosaicTime = noOfPointings * alignedSubscanDuration.getContentInUnits(Time.UNIT_S);
            assert (mosaicTime >= 0.0);
            
            revisedTotalOnSourceTimeLocal = noOfMosaicsPerSB * mosaicTime * numberOfSBExecutionsRequired;
            // The builder only takes values that still exceed the request, so the result is the
            // last trial that stays above the requested time, never one that falls at or below it.
            if (revisedTotalOnSourceTimeLocal > totalOnSourceTimeForTarget) {
                // Still above the requested time, so record it
                assert (mosaicTime * noOfMosaicsPerSB > 0.0);
                revisedIntegrationParamsBuilder.
                    subScanDuration(alignedSubscanDuration);
                revisedIntegrationParamsBuilder.
                    scienceIntegrationTime(Time.createTimeSec((noOfMosaicsPerSB * mosaicTime)-TINY_BIT));
                revisedTotalOnSourceTime = revisedTotalOnSourceTimeLocal;
            }
        } // while
               
    
        // Record the integer mosaic scan information
        revisedIntegrationParamsBuilder.mosaicsPerSB((int)noOfMosaicsPerSB);
        revisedIntegrationParamsBuilder.scienceTarget(t);
        
        final RevisedIntegrationParameters revisedIntegrationParams = revisedIntegrationParamsBuilder.build();
        
        Log.logger(SchedBlockWorker.class).fine("No of required SB execs : " + numberOfSBExecutionsRequired +
                 " On-source time per SB : " + revisedIntegrationParams.getScienceIntegrationTime() +
                 " Total on-source time actually required : " + revisedTotalOnSourceTime +
                 " Total time initially requested : " + totalOnSourceTimeForTarget +
                 " No Of Mosaics per SB : " + noOfMosaicsPerSB + 
                 " Initial time per pointing : " + (totalOnSourceTimeForTarget/(double)noOfPointings) +
                 " Recalculated time per pointing : " + 
                  (revisedIntegrationParams.getSubScanDuration().getContentInUnits(Time.UNIT_S) * noOfMosaicsPerSB * 
                          numberOfSBExecutionsRequired) +
                  " Subscan duration : " + revisedIntegrationParams.getSubScanDuration() +
                  " No of Pointings : " + noOfPointings + 
                  " target : " + revisedIntegrationParams.getScienceTarget().getName());
        Log.logger(SchedBlockWorker.class). fine("Ratio of requested to required time : " +    
                 (revisedTotalOnSourceTime / totalOnSourceTimeForTarget)); 
        
        return revisedIntegrationParams;      
    
    }
        
}
