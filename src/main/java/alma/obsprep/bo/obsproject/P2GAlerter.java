/*
 * Decides whether an observing project needs extra attention and records why.
 * determineIfP2GAttentionNeeded runs one check after another against the project, its programme,
 * its proposal and a problem list, and each check adds flags to a shared EnumSet of reasons. The
 * checks look at science goals, the unit-set trees under them, generated scheduling blocks and the
 * wording of reported problems. Descoped science goals, and problems attached to them, are skipped
 * throughout. At the end the project's attention flag and a comma-separated list of reason labels
 * are overwritten from that set.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.DataRate;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

public class P2GAlerter {

	/**
	 * Each constant carries the label that goes into the project's reasons string; the constants'
	 * declaration order also sets the order of those labels.
	 */
	public enum P2GAttentionReasons {
		RESUBMISSION("Re-submission"),
		VLBI("VLBI"),
		TOTALPOWER("TP"),
		MULTIPLETUNINGS("Multiple tunings"),
		SPECTRALSCAN("Spectral Scan"),
		FULLPOLARISATION("Full-Polarisation"),
		EXTERNALEPHEMERIS("External ephemeris"),
		TIMECONSTRAINED("Time-constrained"),
		HIGHFREQUENCY("High frequency"),
		NARROWAGGREGATEBW("Narrow bandwidth"),
		LONGBASELINE("Long-baseline"),
		SOLAR("Solar"),
		USERDEFINEDCALIBRATIONS("User-defined calibrations"),
		WINDOWOUTSIDEANTIALIASINGFILTER("spw outside anti-aliasing filter"),
		BANDEDGEDOPPLER("Band-edge Doppler"),
		BANDFIVE("Band 5"),
		HIGHDATARATEWARNING("Data rate > 50 MB/s"),
		ILLEGALHIGHDATARATE("Data rate too high (no SBs)"),
		SBGENERATIONFAILURE("SB generation has failed");
		
		private String reason ;
		
		private P2GAttentionReasons(String reason) {
			this.reason=reason;
		}
		public String getReason() {
			return reason;
		}
	}
	/**
	 * The project every check reads from and whose attention flag and reasons string are rewritten
	 * on each run; the constructor makes sure it is never null.
	 */
	private ObsProject obsProject ;
	
	/**
	 * Constructor
	 * 
	 * @param obsProject
	 */
	public P2GAlerter(ObsProject obsProject) {
		if(obsProject==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProposal");
		}
		this.obsProject=obsProject ;
	}
	
	/**
	 * Method to determine if this project should attract P2G attention.
	 * Reasons are specified.
	 * 
	 * @param problemListModel
	 */
	public void determineIfP2GAttentionNeeded(ProblemListModel problemListModel) {
		if(problemListModel==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"problemListModel");
		}
		// All checks add to this one set, and adding a reason twice has no effect, so a check
		// never needs to test whether a reason is already there.
		EnumSet<P2GAttentionReasons> reasons = EnumSet.noneOf(P2GAttentionReasons.class);
		
		// Checks that receive obsProject.getObsProgram() throw NullPointerException when the
		// project has no programme, so a programme is required in practice.
		isVLBIUsed(reasons);
		isDataRateHigh(reasons, obsProject.getObsProgram());
		isTPUsed(reasons, obsProject.getObsProgram());
		isMultipleTuningsUsed(reasons, obsProject.getObsProgram());
		isSpectralScanUsed(reasons, obsProject.getObsProgram());
		isFullPolarizationSelected(reasons, obsProject.getObsProgram());
		isExternalEphemerisSelected(reasons, obsProject.getObsProgram());
		isTimeConstrained(reasons, obsProject.getObsProgram());
		isHighFrequency(reasons, obsProject.getObsProgram());
		isNarrowAggregateBW(reasons, problemListModel);
		isLongBaseline(reasons, obsProject.getObsProgram());
		isSolar(reasons, obsProject.getObsProgram());
		isResubmission(reasons);
		isUserDefinedCalibrations(reasons, obsProject.getObsProgram());
		isSpecWindowOutsideAntiAliasingFilter(reasons, problemListModel);
		isBasebandTooCloseToBandEdge(reasons, problemListModel);
		isB5Used(reasons,  obsProject);
		
		// Both branches overwrite the stored values, so a project that no longer triggers any
		// reason has its earlier flag and reasons cleared.
		if(reasons.isEmpty()) {
			obsProject.setP2gAttention(false);
			obsProject.setP2gAttentionReasons("");
		}
		else {
			obsProject.setP2gAttention(true);
			StringBuffer reasonBuffer = new StringBuffer();
			// EnumSet iterates in declaration order, not in the order the checks ran. For example,
			// {SOLAR, VLBI} becomes "VLBI,Solar,".
			reasons.stream().forEach(reason -> reasonBuffer.append(reason.getReason() + ",")) ;
			// chop removes the final character, which is the trailing comma. So "VLBI,Solar,"
			// becomes "VLBI,Solar".
			obsProject.setP2gAttentionReasons(StringUtils.chop(reasonBuffer.toString())) ;
		}
		reasons.stream().forEach(reason -> Log.logger(P2GAlerter.class).info("Reason for P2G to be alerted to this "+reason.getReason())) ;
	}

	/**
	 * Flags BANDFIVE if any non-descoped science goal uses receiver band 5. The first match ends
	 * the loop.
	 */
	private void isB5Used(EnumSet<P2GAttentionReasons> reasons, ObsProject obsProject) {
		if(obsProject==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: " + "obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: " + "reasons");
		}
		ScienceGoal[] scienceGoals = null ;
		// Goals come from the proposal first and from the programme only when there is no
		// proposal. If the proposal cannot be resolved, the programme's goals are used instead.
		try {
			if(obsProject.getObsProposal()!=null) {
				scienceGoals = obsProject.getObsProposal().getAbstractScienceGoalScienceGoal();
			}
			else if (obsProject.getObsProgram()!=null){
				scienceGoals=obsProject.getObsProgram().getAbstractScienceGoalScienceGoal();
			}
		}
		catch(UnknownEntityException e) {
			scienceGoals=obsProject.getObsProgram().getAbstractScienceGoalScienceGoal();

		}
		if(scienceGoals==null) {
			Log.logger(P2GAlerter.class).warning("Unable to determine if we have a B5 project");
		}
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(this.isScienceGoalToBeProcessed(scienceGoal)) {
				// A goal whose receiver band is null is treated as not band 5.
				ReceiverBand receiverBand = scienceGoal.getSpectralSetupParameters().getReceiverBand() ;
				if(receiverBand!=null && receiverBand.getNumber()==5) {
					reasons.add(P2GAttentionReasons.BANDFIVE);
					break;
				}
			}
		}
		
	}

	/**
	 * Method to check if the "resubmission" flag is set on the proposal.
	 * 
	 * @param reasons to be populated.
	 */
	
	private void isResubmission(EnumSet<P2GAttentionReasons> reasons) {
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		// RESUBMISSION is added only when the proposal has the field set and its value is true. A
		// missing proposal adds nothing, and an unresolvable one is only logged.
		try {
			ObsProposal obsProposal = obsProject.getObsProposal() ;
			if(obsProposal!=null && obsProposal.hasIsResubmission())
			{
				if(obsProposal.getIsResubmission()) {
					reasons.add(P2GAttentionReasons.RESUBMISSION);
				}
			}
		}
		catch(UnknownEntityException e) {
			Log.logger(P2GAlerter.class).info("Unable to determine if resubmission : " + e.getMessage()) ;
		}
	}
	
	
	/**
	 * Check if there is a warning baseband too close to band edge required
	 *  
	 * @param reasons
	 * @param problemListModel
	 */
	private void isBasebandTooCloseToBandEdge(EnumSet<P2GAttentionReasons> reasons, ProblemListModel problemListModel) {
		if(problemListModel==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"problemListModel");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		// Walks every problem in the model and matches the suggestion text exactly. Any change to
		// that wording where the problem is raised stops this reason from being detected.
		for(Problem problem : problemListModel) {
			if(problem.getSuggestion().equals("Move spws/basebands further away from the edge of the frequency band.")
					&& isProblemToBeProcessed(problem)){
				reasons.add(P2GAttentionReasons.BANDEDGEDOPPLER);
				break;
			}
		}
	}
	
	/**
	 * Check if a spectral window has its centre set near or outside the anti-aliasing filter.
	 * 
	 * @param reasons
	 * @param problemListModel
	 */
	private void isSpecWindowOutsideAntiAliasingFilter(EnumSet<P2GAttentionReasons> reasons, ProblemListModel problemListModel) {
		if(problemListModel==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"problemListModel");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		// Unlike the band-edge check, this looks only at unpublished problems, and it matches the
		// exact description text rather than the suggestion.
		for(Problem problem : problemListModel.getUnpublishedProblems()) {
			if(problem.getDescription().equals("Spec. window has centre set near or outside anti-aliasing filter")
					&& isProblemToBeProcessed(problem)){
				reasons.add(P2GAttentionReasons.WINDOWOUTSIDEANTIALIASINGFILTER);
				break;
			}
		}
	}


	/**
	 * Check user defined recalibrations are required.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isUserDefinedCalibrations(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		// The user-defined flag is read before the descoped test, so every goal must have
		// calibration setup parameters even if it is descoped.
		for(ScienceGoal scienceGoal : scienceGoals) {
			CalibrationSetupParameters calibrationSetupParameters = scienceGoal.getCalibrationSetupParameters() ;
			if(calibrationSetupParameters.isUserDefinedCalibration() && isScienceGoalToBeProcessed(scienceGoal)){
				reasons.add(P2GAttentionReasons.USERDEFINEDCALIBRATIONS);
				break;
			}
		}
	}


	/**
	 * Check if any science goals request Solar. 
	 * 
	 * @param reasons to populate.
	 * @param obsProgram in scope.
	 */
	private void isSolar(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal)) {
				// A goal whose solar status cannot be resolved is logged and skipped, and the loop
				// moves on to the remaining goals.
				try {
					if(scienceGoal.isSolarScienceGoal()){
						reasons.add(P2GAttentionReasons.SOLAR);
						break;
					}
				} catch (UnknownEntityException e) {
					Log.logger(P2GAlerter.class).warning("Unable to determine if a science goal is solar "+e.getMessage());
				}
			}
		}
	}


	/**
	 * Traverse the OUS hierarchy for long-baseline.
	 * If any SchedBlock's nominal configuration is one of
	 * Configuration.getLongBaseLineConfigurations(), we raise P2G attention.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	@SuppressWarnings({ "unchecked" })
	private void isLongBaseline(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal)) {
				ObsUnitSet obsUnitSet =  scienceGoal.getObsUnitSet() ;
				
				// The predicate tests the blocks directly under one unit set. It adds LONGBASELINE
				// as soon as any block's nominal configuration names one of the long-baseline
				// configurations, and it returns true from that block on.
				Predicate<ObsUnitSet> predicate = ous -> {
					try {
						for(SchedBlock schedBlock : ous.getSchedBlock()) {
							List<String> nominalConfiguration = Arrays.asList(schedBlock.getSchedulingConstraints().getNominalConfiguration());
							// Every long-baseline configuration is compared against the block's
							// list, so one match is enough. For example, a block naming two
							// configurations, one of which is long-baseline, sets the flag.
							Configuration.getLongBaseLineConfigurations().stream().forEach(c -> {
								if(nominalConfiguration.contains(c.getName())) {
									reasons.add(P2GAttentionReasons.LONGBASELINE);
								}
							});
							if(reasons.contains(P2GAttentionReasons.LONGBASELINE)) {
								return true;
							}
						}
					}
					catch(UnknownEntityException e) {
						
					}
					return false;
				};
				if(obsUnitSet!=null) {
					// A true result stops the scan of further science goals, because the reason
					// has already been recorded.
					if(locateConditionInOUSHierachy(reasons, obsUnitSet, predicate)) {
						break;
					}
				}
			}
		}
	}


	/**
	 * Check if Narrow Bandwidth Switching has been reported.
	 * 
	 * @param reasons
	 * @param problemListModel
	 */
	@SuppressWarnings("unchecked")
	private void isNarrowAggregateBW(EnumSet<P2GAttentionReasons> reasons, ProblemListModel problemListModel) {
		if(problemListModel==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"problemListModel");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		// The model is read through a raw iterator, so each element is cast to Problem; an element
		// of another type would throw ClassCastException here.
		@SuppressWarnings("rawtypes")
		Iterator iterator = problemListModel.iterator() ;
		while(iterator.hasNext()) {
			Problem problem = (Problem) iterator.next();
			// A problem counts only when its suggestion is exactly the explanation text of the
			// bandwidth-switching non-standard mode.
			if(problem.getSuggestion().equals(SingleFieldScienceGoalModel.NonStandardMode.BANDWIDTH_SWITCHING.getExplanation())
				&& isProblemToBeProcessed(problem)) {
			    reasons.add(P2GAttentionReasons.NARROWAGGREGATEBW) ;
			    break;
			}
		}
	}


	/**
	 * Check if this problem is to be processed. 
	 * Basically runs the same logic as for a science goal.
	 * 
	 * @param problem
	 * @return true if problem is to be processed
	 */
	private boolean isProblemToBeProcessed(Problem problem) {
		// Problems attached to a science goal follow the goal's descoped state. Problems attached
		// to anything else, or to nothing, are always processed.
		if(problem.getResource() instanceof ScienceGoal) {
			ScienceGoal sg = (ScienceGoal) problem.getResource() ;
			return isScienceGoalToBeProcessed(sg); 
		}
		return true ;
	}


	/**
	 * Checks if any science goal uses B8, B9, B10.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isHighFrequency(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal)) {
				ReceiverBand receiverBand =  scienceGoal.getSpectralSetupParameters().getReceiverBand() ;
				// The band test is delegated to ReceiverBand.isReceiverBandInSet with bands 8, 9
				// and 10. The first matching goal ends the loop.
				if(ReceiverBand.isReceiverBandInSet(receiverBand , 8, 9, 10)) {
					reasons.add(P2GAttentionReasons.HIGHFREQUENCY);
					break;
				}
			}
		}
	}


	/**
	 * Check if any science goal is time-constrained.
	 * 
	 * @param reasons to populate
	 * @param obsProgram to search.
	 */
	private void isTimeConstrained(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			// The time-constrained flag is read before the descoped test, so the descoped test
			// runs only for goals that are time-constrained.
			boolean timeConstrained = scienceGoal.getPerformanceParameters().getIsTimeConstrained();
			if(timeConstrained && isScienceGoalToBeProcessed(scienceGoal)) {
				reasons.add(P2GAttentionReasons.TIMECONSTRAINED);
				break;
			}
		}
	}


	/**
	 * Check if source ephemeris is detected.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isExternalEphemerisSelected(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal)) {
				TargetParameters[] targetParameters = scienceGoal.getTargetParameters() ;
				for(TargetParameters targetParameter : targetParameters) {
					// Both conditions must hold: the target moves non-sidereally, and its
					// ephemeris string is neither null nor empty.
					if(targetParameter.getNonSiderealMotion() &&
							StringUtils.isNotEmpty(targetParameter.getSourceEphemeris())) {
						reasons.add(P2GAttentionReasons.EXTERNALEPHEMERIS) ;
						// return rather than break, so that one match leaves both the target loop
						// and the science-goal loop at once.
						return;
					}
				}
			}
		}
	}


	/**
	 * Check if Polarisation is required.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isFullPolarizationSelected(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal) && scienceGoal.getSpectralSetupParameters().isFullPolarisation()) {
				reasons.add(P2GAttentionReasons.FULLPOLARISATION) ;
				break;
			}
		}
	}


	/**
	 * Check if we can detect any science goals using a spectral scan.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isSpectralScanUsed(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		ScienceGoal[] scienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal) && scienceGoal.isSpectralScan()) {
				reasons.add(P2GAttentionReasons.SPECTRALSCAN) ;
				break;
			}
		}
	}


	/**
	 * Check if multiple tunings have been established.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	@SuppressWarnings("unchecked")
	private void isMultipleTuningsUsed(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		// Reads the goals from the project's own programme, not from the obsProgram argument. At
		// the only call site both are the same object.
		ScienceGoal[] scienceGoals = obsProject.getObsProgram().getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(isScienceGoalToBeProcessed(scienceGoal)) {
				ObsUnitSet obsUnitSet =  scienceGoal.getObsUnitSet() ;
				Predicate<ObsUnitSet> isMultipleTuning = ous -> {
					try {
						for(SchedBlock sb : ous.getSchedBlock()) {
							// A block with more than two observing groups counts as multiple
							// tunings. With exactly two it does not.
							if(sb.getObservingGroupCount()>2) {
								reasons.add(P2GAttentionReasons.MULTIPLETUNINGS);
								return true;
							}
						}
					}
					catch(UnknownEntityException e) {
						
					}
					return false;
				};
				if(obsUnitSet!=null) {
					if(locateConditionInOUSHierachy(reasons, obsUnitSet , isMultipleTuning)) {
						break;
					}

				}
			}
		}
	}
	

	/**
	 * Determine condition applied by a predicate in OUS Hierarchy.
	 * 
	 * @param reasons to populate
	 * @param ous to consider.
	 * @param predicate to apply to obsUnitSet.
	 * 
	 * @return true if condition is true
	 */
	private boolean locateConditionInOUSHierachy(EnumSet<P2GAttentionReasons> reasons, ObsUnitSet ous,
			Predicate<ObsUnitSet> predicate) {
		// reasons is only null-checked here. The predicates passed in record reasons themselves by
		// capturing the set.
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		if(predicate==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"predicate");
		}
		// A null node ends that branch with false, so leaf unit sets and missing children need no
		// special handling by callers.
		if(ous==null) {
			return false ;
		}
		// Depth-first, pre-order search: the node itself is tested before its children, and the
		// first true result anywhere returns at once without visiting the rest of the tree.
		if(predicate.test(ous)) {
			return true ;
		}
		for(ObsUnitSet childObsUnitSet : ous.getObsUnitSet()) {
			if(locateConditionInOUSHierachy(reasons, childObsUnitSet , predicate)) {
				return true ;
			}
		}
		return false ;
	}

	
	/**
	 * Check if VLBI is in use
	 * @param reasons to populate
	 */
	private void isVLBIUsed(EnumSet<P2GAttentionReasons> reasons) {
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		try {
			// A missing proposal counts as not VLBI, while an unresolvable proposal is only
			// logged as a warning.
			if(obsProject.getObsProposal()!=null && obsProject.getObsProposal().isVLBI()){
				reasons.add(P2GAttentionReasons.VLBI);
			}
		} catch (UnknownEntityException e) {
			Log.logger(ObsProject.class).warning("Unable to determine if VLBI "+e.getMessage());
		}
	}
	

	/**
	 * Check if data rate is meant to be high; better to raise P2G attention.
	 * Science Goals set to descoped are not checked.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isDataRateHigh(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		// This check prefers the programme's goals and uses the proposal's only when there is no
		// programme, which is the reverse of the band 5 check.
		ScienceGoal[] scienceGoals = null;
		try {
			if(obsProject.getObsProgram()!=null) {
				scienceGoals = obsProject.getObsProgram().getAbstractScienceGoalScienceGoal() ;
			}
			else if(obsProject.getObsProposal()!=null) {
				scienceGoals = obsProject.getObsProposal().getAbstractScienceGoalScienceGoal() ;
			}
		}
		catch(UnknownEntityException e) {
			// Just use the default path as something has gone wrong anyway
			scienceGoals = obsProject.getObsProgram().getAbstractScienceGoalScienceGoal() ;
		}
		// With no goals there is nothing to generate, so no data-rate or generation reason is
		// added.
		if(scienceGoals==null || scienceGoals.length==0) {
			return ;
		}
		
		// Rates above 50 MB/s give a warning, and rates of 70 MB/s or more are treated as illegal.
		// For example, 50 gives nothing, 60 gives a warning, and 70 is illegal.
		final DataRate HI_DATA_RATE_MIN = DataRate.createDataRate(50.0, DataRate.UNIT_MB_S) ;
		final DataRate HI_DATA_RATE_MAX = DataRate.createDataRate(70.0, DataRate.UNIT_MB_S) ;
		
		// There is no early exit: blocks are generated for every non-descoped goal, even after a
		// reason has been found.
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(this.isScienceGoalToBeProcessed(scienceGoal)) {
				ObsUnitSet rootOUS = null ; 
				try {
					// Blocks are generated here from the goal itself, separately from any unit set
					// the goal already holds. A generation failure is recorded as its own reason
					// and the goal is skipped.
					rootOUS = SchedBlockWorker.generateSBs(scienceGoal);
				}
				catch(InvalidObsProgramParametersException obs) {
					reasons.add(P2GAttentionReasons.SBGENERATIONFAILURE);
					continue ;
				}
				if(rootOUS==null) { 
					continue; 
				}
				// The stand-alone ACA test comes after generation, so a generation failure is
				// still reported for such goals even though their data rate is never checked.
				if(scienceGoal.isStandAloneACA()) { 
					continue; 
				}
				Optional<SchedBlock> tm1SB = Optional.empty() ;
				try {
					// Only the first 12 m extended-array block is examined. If none exists, the
					// goal adds no data-rate reason.
					tm1SB = rootOUS.findSchedBlocks()
					.stream()
					.filter(sb -> sb.is12mExtendedArraySB())
					.findFirst() ;
				}
				catch(UnknownEntityException e) {
					continue; // Not to be processed
				}
				boolean illegalHighDR = false;
				boolean warningHighDR = false ;
				if(tm1SB.isPresent()) {
					// Only targets that have science parameters are checked, and every one of them
					// is checked, so the highest rate among them decides the outcome.
					for( Target target : tm1SB.get().getAllTargets(Optional.of((Predicate<Target >) t -> t.hasScienceParameters()))) {
						SpectralSpec spectralSpec = target.getSpectralSpec() ;
						// Always recalculate
						AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();
						// The data rate is recalculated for the 12 m array before it is read, so
						// the comparison does not depend on a value stored earlier on the spectral
						// spec.
						cc.getDataRateCalculator().updateDataRateForConfig(
								cc ,  
								RequestedArray.TWELVE_M.getControlBlockArray()
						);
						DataRate instantaneousDataRate = spectralSpec.getInstantaneousDataRate();
						if (instantaneousDataRate.isGreaterThanOrEqualTo(HI_DATA_RATE_MAX)) {
                            illegalHighDR = true;
						} else if (instantaneousDataRate.isGreaterThan(HI_DATA_RATE_MIN)) {
                            warningHighDR = true;
						}
					}
				}
				// The two flags are kept per goal and the illegal one wins within a goal. Across
				// goals both reasons can appear. For example, one goal at 60 MB/s and another at
				// 80 MB/s add both HIGHDATARATEWARNING and ILLEGALHIGHDATARATE.
				if (illegalHighDR) {
					reasons.add(P2GAttentionReasons.ILLEGALHIGHDATARATE) ;
				} else if (warningHighDR) {
					reasons.add(P2GAttentionReasons.HIGHDATARATEWARNING); 
				}
			}
		}
	}


	/**
	 * A science goal is processed unless it is descoped.
	 * 
	 * @param scienceGoal
	 * @return true if the science goal is not descoped
	 */
	private boolean isScienceGoalToBeProcessed(ScienceGoal scienceGoal) {
		// The shared filter that every goal-based and problem-based check uses to leave out
		// descoped goals.
		return !scienceGoal.getIsDescoped(); 
	};


	/**
	 * Check if we detect TP by looking for an OUS in the hierarchy
	 * whose requested array is the TP array.
	 * 
	 * @param reasons
	 * @param obsProgram
	 */
	private void isTPUsed(EnumSet<P2GAttentionReasons> reasons, ObsProgram obsProgram) {
		if(obsProgram==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"obsProgram");
		}
		if(reasons==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: "+"reasons");
		}
		
		// Reads the goals from the project's programme, which is the same object that was passed
		// in as obsProgram.
		ScienceGoal[] scienceGoals = obsProject.getObsProgram().getAbstractScienceGoalScienceGoal();
		for(ScienceGoal scienceGoal : scienceGoals) {
			if(this.isScienceGoalToBeProcessed(scienceGoal)) {
				ObsUnitSet obsUnitSet = scienceGoal.getObsUnitSet() ;
				Predicate<ObsUnitSet> predicate = ous -> {
					// Compares the unit set's requested-array string with the TP array's name, so
					// every unit set visited must have an obs-unit control with a non-null
					// requested array.
					if(ous.getObsUnitControl().getArrayRequested().equals(ArrayRequested.TP_ARRAY.getName())) {
						reasons.add(P2GAttentionReasons.TOTALPOWER) ;
						return true ;
					}
					else {
						return false ;
					}
				};
				if( obsUnitSet!=null) {
					// The search result is not used, so all non-descoped goals are scanned even
					// after TOTALPOWER has been added. Adding it again changes nothing.
					this.locateConditionInOUSHierachy(reasons, scienceGoal.getObsUnitSet(), predicate);
				}
			}
		}
	}
}
