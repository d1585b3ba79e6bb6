package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Configures an SchedBlock for solar.
 * The following parameters must be configured for solar settings.
 * <li> Science reference position
 * <li> Science subscan duration parameter
 * <li> Phase calibrator cycle time     
 *
 */
public class SolarSBConfigurator {
	private SchedBlock sb;

	public SolarSBConfigurator(SchedBlock sb) {
		if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		this.sb = sb;
	}

	/**
	 * Only 12m compact, 12m extended and 7m SBs get the interferometric settings, and only total
	 * power science SBs get the execution count. Any other SB is left unchanged.
	 */
	public void configureSBForSolar() {

		// This function takes care of configuring the following parameters
		// Reference position of reference targets
		// Integration time 
		if(sb.is12mCompactArraySB() || sb.is12mExtendedArraySB() || sb.isACA7mArraySB()) {
			configureScienceReferencePosition();	

			// This function takes care of configuring the following parameters
			// Subscan duration depending upon the number of pointings of the science source
			configureScienceSubscanDuration();

			// This function takes care of configuring the following parameters
			// Adjust cycle time of phase calibrator 
			configurePhaseCalibratorCycleTime();

			configureScienceSpec();
		}
		if (sb.isTotalPowerScienceSB()) {
			// This function takes care of configuring the following parameters
			// Execution count
			configureTPRelatedParameters();
		}
	}

	private void configureScienceSpec() {
		if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
	}

	private void configureTPRelatedParameters() {
		if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		// Every total power science SB gets a fixed execution count of 99.
		sb.getSchedBlockControl().setExecutionCount(99);
	}

	private void configurePhaseCalibratorCycleTime() {
		if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");

		// Targets are fetched once, unfiltered, so science targets can be matched to each phase
		// calibrator below.
		List<Target> allSBTargets = sb.getAllTargets(Optional.empty());

		// If there is more than one science source, or there is one but with more than one pointing,
		// then the phase cal cycle time needs to be set to one every 5 minutes.
		for (ObservingGroup observingGroupItem : sb.getObservingGroup()) {
			for (Target target : observingGroupItem.getAllOrderedTargets(Optional.of((Predicate<Target>) candidate -> candidate.hasPhaseCalParameters()))) {
				SpectralSpec phaseCalSpectralSpec = target.getSpectralSpec();
				
				// A science target belongs to this phase calibrator when their spectral specs are
				// equal.
				Optional<Target> scienceSourceTarget = allSBTargets.stream()
						.filter(candidate -> candidate.hasScienceParameters() && candidate.getSpectralSpec().equals(phaseCalSpectralSpec))
						.findFirst();

				long numberOfSources = allSBTargets.stream()
						.filter(candidate -> candidate.hasScienceParameters() && candidate.getSpectralSpec().equals(phaseCalSpectralSpec))
						.count();

				boolean changePhaseCalCycleTime = false;

				// More than one matching science target, or a first match with several pointings,
				// forces the change. If no science target matches, the cycle time stays as it is.
				changePhaseCalCycleTime |= numberOfSources > 1;

				if(scienceSourceTarget.isPresent()) {
					Target t = scienceSourceTarget.get();
					changePhaseCalCycleTime |= t.getFieldSource().getNumberOfPointings() > 1;
				}

				if (changePhaseCalCycleTime) {
					for(PhaseCalParameters phaseParameters : target.getPhaseCalParametersList()) {
						// Every phase cal parameter entry of the target gets the same 5 minute
						// cycle.
						phaseParameters.setCycleTime(Time.createTime(5.0, Time.UNIT_MIN));
					}
				}
			}
		}
	}

	private void configureScienceSubscanDuration() {
		if (sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
		for (ObservingGroup observingGroupItem : sb.getObservingGroup()) {
			for (Target target : observingGroupItem.getAllOrderedTargets(Optional.of((Predicate<Target>) t->t.hasScienceParameters()))) {
				int numberOfPointings = target.getFieldSource().getNumberOfPointings();
				for(ScienceParameters scienceParameters : target.getScienceParametersList()) {
					// Any pointing count other than one, including zero, gives the short subscan.
					// The single-pointing value is five times the mosaic one: 30.24 s = 5 × 6.048
					// s.
					double subscanDuration = numberOfPointings == 1 ? 30.24 : 6.048; 
					scienceParameters.setSubScanDuration(Time.createTimeSec(subscanDuration));
				}
			}
		}
	}


	/**
	 * Prescription for science reference position
	 * 
	 */
	private void configureScienceReferencePosition() {
		if(sb == null) throw new NullPointerException("Illegal argument. The argument cannot be null: sb");      
		// Only targets with science parameters have their references adjusted.
		for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			for(Reference reference : target.getFieldSource().getReference()) {
				SkyCoordinates referenceCoordinates = reference.getReferenceCoordinates();
				// The units are set to degrees, and every reference gets a fixed 12 s integration
				// time.
				referenceCoordinates.getLatitude().setUnit(Latitude.UNIT_DEG);
				referenceCoordinates.getLongitude().setUnit(Longitude.UNIT_DEG);

				Time indexInIntegrationTime = Time.createTimeSec(12.0);    
				reference.setIntegrationTime(indexInIntegrationTime);
			}
		}
	}
}
