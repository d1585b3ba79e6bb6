package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import jsky.coords.WorldCoords;

/**
 * The <code>UserRestrictionsProvider</code> provides a list of user restrictions predicates that track
 * inappropriate changes made by the user.
 * <ul>
 * <li>{@link #isSPWsShiftedBeyondThreshold(UserEditRestriction)}</li>
 * <li>{@link #isPointingsMovedBeyondThreshold(UserEditRestriction)}</li>
 * <li>{@link #isProperMotionMovedBeyondThreshold(UserEditRestriction)}</li>
 * </ul>
 */
public class UserRestrictionsProvider {

	/**
	 * Sets the validation reports and the user restriction predicates that must be considered following user edit activity
	 * 
	 * @param userEditRestrictionList the user edit restriction that receives the validation reports and the restriction predicates
	 */
	public static void getUserRestrictionPredicates(UserEditRestrictionController.UserEditRestriction userEditRestrictionList) {
		if(userEditRestrictionList==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestrictionList");
		}
		
		List<UserEditRestrictionController.ValidationReport> validationReports = new ArrayList<>();
		
		validationReports.add(new UserEditRestrictionController.ValidationReport("You have changed a sky frequency by "
				+ "more than 20% of the spw bandwidth.", "Reset the frequency to be closer to the Phase-1 value."));
		
		validationReports.add(new UserEditRestrictionController.ValidationReport("You have changed a pointing position by "
				+ "more than half the antenna beamsize.", "Reset the position to be closer to the Phase-1 value."));
		
		userEditRestrictionList.setValidationReports(validationReports);

		// The predicates are listed in the same order as the validation reports above: spectral
		// windows first, then pointings.
		userEditRestrictionList.setUserRestrictionPredicates(ImmutableList.of(
				(Predicate<UserEditRestrictionController.UserEditRestriction>) UserRestrictionsProvider::isSPWsShiftedBeyondThreshold, 
				(Predicate<UserEditRestrictionController.UserEditRestriction>) UserRestrictionsProvider::isPointingsMovedBeyondThreshold));
	}
	
	/**
	 * Determines whether the spectral setup parameters in the P2 ScienceGoal  has departed from the P1 ScienceGoal 
	 * counterpart by more than the permitted amount.
	 * 
	 * @param userEditRestriction the user edit restriction holding the P1 and P2 ScienceGoals that require checking
	 * @return true if the test has been failed; false otherwise
	 */
	public static boolean isSPWsShiftedBeyondThreshold(UserEditRestrictionController.UserEditRestriction userEditRestriction) {
		if(userEditRestriction==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");
		}
		
		Optional<ScienceGoal> p1SG= userEditRestriction.getP1SG();
		ScienceGoal p2SG=userEditRestriction.getP2SG();

		// A P2 goal with no P1 counterpart is a caller error, not a major edit.
		if(!p1SG.isPresent()) {
			throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+ p2SG.getName() );
		}
		
		SpectralSetupParameters p1SpectralSetupParameters=p1SG.get().getSpectralSetupParameters();
		SpectralSetupParameters p2SpectralSetupParameters=p2SG.getSpectralSetupParameters();
		
		// The assert runs only with assertions enabled. Without it, a missing setup fails with a
		// NullPointerException on the next line.
		assert(p1SpectralSetupParameters!=null && p2SpectralSetupParameters!=null);
		// A change of spectral type is reported as "cannot compare" by throwing, not as a major
		// edit. Callers must handle UserRestrictionComparisonNotPossibleException separately from
		// a true result.
		if(!p1SpectralSetupParameters.getSpectralType().equals(p2SpectralSetupParameters.getSpectralType())) {
			throw new UserRestrictionComparisonNotPossibleException();
		}
		
		boolean isMajorEdit=false;
		switch(p2SpectralSetupParameters.getSpectralType()) {
		// Line and single-continuum setups share one check: each window's sky centre frequency is
		// compared by index.
		case SPECTRALLINE:
		case SINGLECONTINUUM:
			isMajorEdit=isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(p1SpectralSetupParameters, p2SpectralSetupParameters);
			break;
		case SPECTRALSCAN:
			isMajorEdit=isSpectralScanSPWsShiftedByMoreThanLimit(p1SpectralSetupParameters, p2SpectralSetupParameters);
			break;
		default:
			// Any other spectral type ends with the javax.help exception, not
			// java.lang.UnsupportedOperationException.
			throw new javax.help.UnsupportedOperationException("Unable to handle this spectral type "+p2SpectralSetupParameters.getSpectralType());
		}
		
		return isMajorEdit;
	}	
	

	
	/**
	 * Checks whether the spectral window(s) for a SpectralLine or SingleContinuum spectral type have been shifted by more than the 
	 * specified amount
	 * 
	 * @param p1SpectralSetupParameters
	 * @param p2SpectralSetupParameters
	 * @return <code>true</code> if the test has failed; <code>false</code> otherwise
	 * */
	private static boolean isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(
			SpectralSetupParameters p1SpectralSetupParameters,
			SpectralSetupParameters p2SpectralSetupParameters) {

		// Windows are paired by index, so the counts must match before the loop reads both arrays
		// at the same position.
		if(p1SpectralSetupParameters.getAbstractScienceSpectralWindowCount()!=p2SpectralSetupParameters.getAbstractScienceSpectralWindowCount()) {
			throw new UserRestrictionComparisonNotPossibleException("No of spectral windows vary in spectral setup between science goals");
		}
			
		for(int i=0; i<p2SpectralSetupParameters.getAbstractScienceSpectralWindow().length; i++) {
			
			//For now just consider the 2 cases - Continuum and Spectral Line
			ScienceSpectralWindow p1AbstractScienceSpectralWindow=(ScienceSpectralWindow) p1SpectralSetupParameters.getAbstractScienceSpectralWindow()[i];
			ScienceSpectralWindow p2AbstractScienceSpectralWindow=(ScienceSpectralWindow) p2SpectralSetupParameters.getAbstractScienceSpectralWindow()[i];
			// The limit comes from the P1 window's effective bandwidth, so widening the P2 window
			// does not loosen it. For example, a 2.0 GHz bandwidth allows a 0.4 GHz shift. The
			// test is strict, so a shift of exactly 20% still passes.
			double permittedFrequencyShiftGHz=0.2 * p1AbstractScienceSpectralWindow.getEffectiveBandwidth().getContentInGHz();
			double p2SPWCentralFreqGHz=p2AbstractScienceSpectralWindow.getCenterFrequencySky().getContentInGHz();
			double p1SPWCentralFreqGHz=p1AbstractScienceSpectralWindow.getCenterFrequencySky().getContentInGHz();
			
			if(Math.abs(p1SPWCentralFreqGHz-p2SPWCentralFreqGHz)>permittedFrequencyShiftGHz) {
				return true;
			}	
		}
		return false;
	}
	
	private static boolean isSpectralScanSPWsShiftedByMoreThanLimit(
			SpectralSetupParameters p1SpectralSetupParameters,
			SpectralSetupParameters p2SpectralSetupParameters) {
		
		if(!p1SpectralSetupParameters.isSpectralScan() || !p2SpectralSetupParameters.isSpectralScan()) {
			throw new IllegalArgumentException("Illegal argument: both spectral setups should be spectral scans");
		}
		SpectralScan p1SpectralScan = p1SpectralSetupParameters.getSpectralScan();
		SpectralScan p2SpectralScan = p2SpectralSetupParameters.getSpectralScan();
		
		Frequency p1ScanEffectiveBandwidth=p1SpectralScan.getEffectiveBandwidth();
		Frequency p2ScanEffectiveBandwidth=p2SpectralScan.getEffectiveBandwidth();
		if(!p1ScanEffectiveBandwidth.isEqual(p2ScanEffectiveBandwidth, 1e-9)) {	
			throw new UserRestrictionComparisonNotPossibleException("Bandwidth values vary for the spectral scans");
		}
		
		try {
			SpectralScan.SpectralScanTunings p1Tunings = p1SpectralScan.getTunings();
			SpectralScan.SpectralScanTunings p2Tunings = p2SpectralScan.getTunings();
			
			// A different number of SPWs or tunings counts as a major edit and returns true. It
			// does not throw UserRestrictionComparisonNotPossibleException, unlike the bandwidth
			// mismatch above.
			if(!p1Tunings.getNumberOfSPWs().equals(p2Tunings.getNumberOfSPWs())) {
				return true;
			}
			
			if(!p1Tunings.getNumberOfTunings().equals(p2Tunings.getNumberOfTunings())) {
				return true;
			}			
			
			// The P2 bandwidth is used here, but line 155 has already required it to equal the P1
			// bandwidth within 1e-9. For example, a 1.875 GHz scan bandwidth allows each tuning
			// frequency to move by 0.375 GHz.
			double maxFrqShift = 0.2 * p2ScanEffectiveBandwidth.getContentInGHz();
			for(int i=0; i<p1Tunings.getNumberOfTunings().intValue(); i++) {
				List<Frequency> p1Tuning=p1Tunings.getTuning(i);
				List<Frequency> p2Tuning=p2Tunings.getTuning(i);
				
				for(int j=0; j<p1Tuning.size(); j++) {
					double p1SPWCentralFrequency=p1Tuning.get(j).getContentInGHz();
					double p2SPWCentralFrequency=p2Tuning.get(j).getContentInGHz();

					if (Math.abs(p1SPWCentralFrequency-p2SPWCentralFrequency)>maxFrqShift) {
						Log.logger(UserRestrictionsProvider.class).fine("Spectral scan SPW has been shifted beyond permitted limit - major change detected");
						return true;
					}
				}
			}
			
		} catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
			throw new UserRestrictionComparisonNotPossibleException();
		}
		return false;
	}
	
	public static boolean isProperMotionMovedBeyondThreshold(UserEditRestrictionController.UserEditRestriction userEditRestriction) {
		if(userEditRestriction==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");
		}
		boolean isMajorChangeDetected=false;
		
		Optional<ScienceGoal> p1SG= userEditRestriction.getP1SG();
		ScienceGoal p2SG=userEditRestriction.getP2SG();

		if(!p1SG.isPresent()) {
			throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+ p2SG.getName() );
		}
		
		SpectralSetupParameters p1SpectralSetupParameters=p1SG.get().getSpectralSetupParameters();
		SpectralSetupParameters p2SpectralSetupParameters=p2SG.getSpectralSetupParameters();
		
		assert(p1SpectralSetupParameters!=null && p2SpectralSetupParameters!=null);
		if(!p1SpectralSetupParameters.getSpectralType().equals(p2SpectralSetupParameters.getSpectralType())) {
			throw new UserRestrictionComparisonNotPossibleException();
		}	
		
		// Targets are paired by index, so the counts must match before the loop reads both arrays
		// at the same position.
		if(p2SG.getTargetParametersCount() != p1SG.get().getTargetParametersCount()) {
			Log.logger(UserRestrictionsProvider.class).warning(" The # of target parameters in the P1 SG varies to that in the P2 SG");
			throw new UserRestrictionComparisonNotPossibleException();
		}
		
		//Determine the maximum change in proper position allowed
		double maxPermittedChangeInAngularPosition = Antenna.ANTENNA_12M.getBeamSize(p1SpectralSetupParameters
				.getRepresentativeFrequencyWithSkyOffset()).half().getContentInUnits(Angle.UNIT_ARCSEC);
		
		for(int i=0; i<p2SG.getTargetParameters().length; i++) {
			TargetParameters p1TargetParameter=p1SG.get().getTargetParameters()[i];
			TargetParameters p2TargetParameter=p2SG.getTargetParameters()[i];
			
			double p1PMDec = p1TargetParameter.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
			double p2PMDec = p2TargetParameter.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
			
			double p1PMRA = p1TargetParameter.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
			double p2PMRA = p2TargetParameter.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
			
			// Dec is tested before RA. The first target that exceeds the limit stops the loop and
			// gives true.
			if(Math.abs(p1PMDec-p2PMDec)>maxPermittedChangeInAngularPosition) {
				Log.logger(UserRestrictionsProvider.class).info("The proper motion Dec has been changed by more than 0.5 * HPBW");
				isMajorChangeDetected=true;
				break;
			}
			
			if(Math.abs(p1PMRA-p2PMRA)>maxPermittedChangeInAngularPosition) {
				Log.logger(UserRestrictionsProvider.class).info("The proper motion RA has been changed by more than 0.5 * HPBW");
				isMajorChangeDetected=true;
				break;
			}

		}
		
		return isMajorChangeDetected;
	}
	
	/**
	 * Determines whether the field pattern in the P2 ScienceGoal  has departed from the P1 ScienceGoal counterpart by more than the maximum 
	 * amount permitted. Iterates through the TargetParamaters in turn determining the deviation in each of these
	 * 
	 * @param userEditRestriction the user edit restriction holding the P1 and P2 ScienceGoals that require checking
	 * @return true if any pattern has moved beyond the maximum permitted change; false otherwise
	 */
	public static boolean isPointingsMovedBeyondThreshold(UserEditRestrictionController.UserEditRestriction userEditRestriction) {
		if(userEditRestriction==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");
		}
		
		Optional<ScienceGoal> p1SG= userEditRestriction.getP1SG();
		ScienceGoal p2SG=userEditRestriction.getP2SG();

		if(!p1SG.isPresent()) {
			throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to "+ p2SG.getName() );
		}
		
		SpectralSetupParameters p1SpectralSetupParameters=p1SG.get().getSpectralSetupParameters();
		SpectralSetupParameters p2SpectralSetupParameters=p2SG.getSpectralSetupParameters();
		
		assert(p1SpectralSetupParameters!=null && p2SpectralSetupParameters!=null);
		if(!p1SpectralSetupParameters.getSpectralType().equals(p2SpectralSetupParameters.getSpectralType())) {
			throw new UserRestrictionComparisonNotPossibleException();
		}	
		
		if(p2SG.getTargetParametersCount() != p1SG.get().getTargetParametersCount()) {
			Log.logger(UserRestrictionsProvider.class).warning(" The # of target parameters in the P1 SG varies to that in the P2 SG");
			throw new UserRestrictionComparisonNotPossibleException();
		}
		
		//Determine the maximum change in position allowed
		Angle maxPermittedChangeInAngularPosition = Antenna.ANTENNA_12M.getBeamSize(p1SpectralSetupParameters
				.getRepresentativeFrequencyWithSkyOffset()).half();

		
		for(int i=0; i<p2SG.getTargetParameters().length; i++) {
			TargetParameters p1TargetParameter=p1SG.get().getTargetParameters()[i];
			TargetParameters p2TargetParameter=p2SG.getTargetParameters()[i];
			
			// Each target must keep its P1 field pattern type, because only same-type patterns are
			// compared.
			if(!p1TargetParameter.getFieldPatternType().equals(p2TargetParameter.getFieldPatternType())) {
				Log.logger(UserRestrictionsProvider.class).warning("The P1 target parameters counterpart has a different field type");
				throw new UserRestrictionComparisonNotPossibleException();
			}
			
			boolean isWithinMaxPermittedRange=false;
			// Only POINT and RECTANGLE patterns are measured. Any other type throws.
			switch(p2TargetParameter.getFieldPatternType()) {
			case POINT: 
				isWithinMaxPermittedRange=isPointingPatternWithinAdjustmentThresholdLimit(p1TargetParameter, p2TargetParameter, maxPermittedChangeInAngularPosition);
				break;
			case RECTANGLE:
				isWithinMaxPermittedRange=isRectanglePatternPositionWithinAdjustmentThresholdLimit(p1TargetParameter, p2TargetParameter, maxPermittedChangeInAngularPosition);
				break;
			default:
				throw new javax.help.UnsupportedOperationException("Unable to handle a field pattern type of "+p2TargetParameter.getFieldPatternType());
			}

			// The first target outside the threshold makes the whole goal a major edit. Later
			// targets are not checked.
			if(isWithinMaxPermittedRange==false) {	
				return true;
			}		
		}

		//If we are here then it must be that all TargetParameters are within the max permitted change in position
		return false;
	}
	

	/**
	 * Determines whether the position in the P2 ScienceGoal  has departed from the P1 ScienceGoal counterpart by more than the maximum 
	 * amount permitted. 
	 * 
	 * @param p1TargetParameter the members of the P1 TargetParameters counterpart to the TargetParameter that is under scrutinized
	 * @param p2TargetParameter the P2 TargetParameters that is under scrutinized
	 * @param maxPermittedChangeInAngularPosition the max amount of change permitted
	 * @return true if the new pointing position is within the adjustment threshold limit; false otherwise
	 */
	private static boolean isRectanglePatternPositionWithinAdjustmentThresholdLimit(TargetParameters p1TargetParameter,
			TargetParameters p2TargetParameter,
			Angle maxPermittedChangeInAngularPosition) {
		if(p1TargetParameter==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: p1TargetParameter");
		}
		if(p2TargetParameter==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: p2TargetParameter");
		}
		if(maxPermittedChangeInAngularPosition==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: maxPermittedChangeInPosition");
		}
		if(!FieldPattern.FieldPatternType.RECTANGLE.equals(p2TargetParameter.getFieldPatternType())) {
			throw new IllegalArgumentException("Field pattern type should be rectangle");
		}
		
		// Only the single rectangle of each target is compared, by its field centre.
		Rectangle p2Rectangle=p2TargetParameter.getSingleRectangle();
		Rectangle p1Rectangle=p1TargetParameter.getSingleRectangle();

		SkyCoordinates p2FieldCenterCoordinates = p2Rectangle.getFieldCenterCoordinates();
		SkyCoordinates p1FieldCenterCoordinates = p1Rectangle.getFieldCenterCoordinates();

		SkyCoordinates p2FieldCenterAbsoluteCoordinates=null;
		
		// A field centre given as an offset in one goal and as absolute coordinates in the other
		// is treated as not comparable. It is not measured.
		if(p1FieldCenterCoordinates.isOffsetCoordinates() != p2FieldCenterCoordinates.isOffsetCoordinates()) {
			throw new UserRestrictionComparisonNotPossibleException();
		}
		
		SkyCoordinates p1FieldCenterAbsoluteCoordinates;
		if(p1FieldCenterCoordinates.isOffsetCoordinates()) {
			// Offset centres are made absolute against each goal's own source coordinates. Moving
			// the P2 source therefore moves its field centre too, and that movement is measured.
			p1FieldCenterAbsoluteCoordinates = p1FieldCenterCoordinates.getAbsoluteCoordinates(p1TargetParameter.getSourceCoordinates());
		}else {
			p1FieldCenterAbsoluteCoordinates=p1FieldCenterCoordinates;
		}
		
		if(p2FieldCenterCoordinates.isOffsetCoordinates()) {
			p2FieldCenterAbsoluteCoordinates = p2FieldCenterCoordinates.getAbsoluteCoordinates(p2TargetParameter.getSourceCoordinates());
		}else {
			p2FieldCenterAbsoluteCoordinates=p2FieldCenterCoordinates;
		}
		
		//Now do the check
		SkyPoint p1AbsPointing = p1FieldCenterAbsoluteCoordinates.getAbsoluteSkyPointInICRSDeg();
		SkyPoint p2AbsPointing = p2FieldCenterAbsoluteCoordinates.getAbsoluteSkyPointInICRSDeg();

		// The division by 60 turns the value from WorldCoords.dist into degrees, so it can be
		// compared with the threshold read out in Angle.UNIT_DEG below. Both points are first made
		// absolute ICRS degrees, as that call expects.
		double distanceDegs = WorldCoords.dist(p1AbsPointing.getX(), p1AbsPointing.getY(), p2AbsPointing.getX(),
				p2AbsPointing.getY()) / 60;

		// The result here is inverted compared with the public checks: false means the centre
		// moved by strictly more than the threshold. A move exactly equal to the threshold is
		// accepted.
		if (distanceDegs > maxPermittedChangeInAngularPosition.getContentInUnits(Angle.UNIT_DEG)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Determines whether the position in the P2 ScienceGoal  has departed from the P1 ScienceGoal counterpart by more than the maximum 
	 * amount permitted. 
	 * 
	 * @param p1TargetParameter the members of the P1 TargetParameters counterpart to the TargetParameter that is under scrutinized
	 * @param p2TargetParameter the P2 TargetParameters that is under scrutinized
	 * @param maxPermittedChangeInAngularPosition the max amount of change permitted
	 * @return true if the new pointing position is within the adjustment threshold limit; false otherwise
	 */
	private static boolean isPointingPatternWithinAdjustmentThresholdLimit(
			TargetParameters p1TargetParameter, 
			TargetParameters p2TargetParameter,
			Angle maxPermittedChangeInAngularPosition) {
		if(p1TargetParameter==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: p1TargetParameter");
		}
		if(p2TargetParameter==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: p2TargetParameter");
		}
		if(maxPermittedChangeInAngularPosition==null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: maxPermittedChangeInPosition");
		}
		// Only the P2 type is checked here. The caller has already required the P1 type to match.
		if(!FieldPattern.FieldPatternType.POINT.equals(p2TargetParameter.getFieldPatternType())) {
			throw new IllegalArgumentException("Field pattern type should be pointing pattern");
		}
		SkyCoordinates[] p2pointings =p2TargetParameter.getPointingPattern().getPhaseCenterCoordinates(); 
		SkyCoordinates[] p1pointings =p1TargetParameter.getPointingPattern().getPhaseCenterCoordinates();	
		
		// Pointings are paired by array index. Reordering the P2 pointings is therefore measured
		// as movement, and a different count cannot be compared at all.
		if(p2pointings.length!=p1pointings.length) {
			throw new UserRestrictionComparisonNotPossibleException();
		}
		
		for(int i=0; i<p1pointings.length; i++) {
			SkyCoordinates p1pointing=p1pointings[i];
			SkyCoordinates p2pointing=p2pointings[i];
			
			SkyCoordinates p1FieldCenterAbsoluteCoordinates=null;
			if(p1pointing.isOffsetCoordinates()) {
				p1FieldCenterAbsoluteCoordinates = p1pointing.getAbsoluteCoordinates(p1TargetParameter.getSourceCoordinates());
			}else {
				p1FieldCenterAbsoluteCoordinates=p1pointing;
			}
			
			SkyCoordinates p2FieldCenterAbsoluteCoordinates=null;
			if(p2pointing.isOffsetCoordinates()) {
				p2FieldCenterAbsoluteCoordinates = p2pointing.getAbsoluteCoordinates(p2TargetParameter.getSourceCoordinates());
			}else {
				p2FieldCenterAbsoluteCoordinates=p2pointing;
			}
			
			//Now do the check
			SkyPoint p1AbsPointing = p1FieldCenterAbsoluteCoordinates.getAbsoluteSkyPointInICRSDeg();
			SkyPoint p2AbsPointing = p2FieldCenterAbsoluteCoordinates.getAbsoluteSkyPointInICRSDeg();
			
			// Same conversion as for rectangles: the distance is divided by 60 to give degrees, so
			// it matches the threshold read in Angle.UNIT_DEG.
			double distanceDegs = WorldCoords.dist(p1AbsPointing.getX(), p1AbsPointing.getY(), p2AbsPointing.getX(),
					p2AbsPointing.getY()) / 60;
			
			// The first pointing beyond the threshold ends the check. The remaining pointings are
			// not examined.
			if (distanceDegs > maxPermittedChangeInAngularPosition.getContentInUnits(Angle.UNIT_DEG)) {
				return false;
			}									
		}

		return true;
	}

	
	/**
	 * Unchecked exception thrown when two goals differ in structure (type, counts, pattern or
	 * coordinate form) so much that no threshold applies. It is distinct from a positive
	 * major-edit result.
	 */
	public static class UserRestrictionComparisonNotPossibleException extends RuntimeException {
		
		private static final long serialVersionUID = 5168100468118928986L;

		public UserRestrictionComparisonNotPossibleException(String msg) {
			super(msg);
		}
		
		public UserRestrictionComparisonNotPossibleException() {
			super();
		}
	}
	
}
