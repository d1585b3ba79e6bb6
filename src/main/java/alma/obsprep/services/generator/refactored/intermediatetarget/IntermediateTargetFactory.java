/*
 * Turns one target with an observing intent into the intermediate targets that stand for it in
 * scheduling block generation, choosing the concrete class by the target's ObsType. Each call
 * builds a new list that may hold zero, one or two entries: atmospheric targets yield none, while
 * pointing and polarization targets yield two outside VLBI. Every constructor receives the same
 * observing group manager and generation context, so the group indices they claim come from that
 * shared manager. An ObsType without a case is rejected with an exception.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

/**
 * Factory method for generating {@link IntermediateTarget} instances based on 
 * the ObsType of the target. 
 * <p>
 * The following {@link IntermediateTarget} types are returned by this method:
 * <pre>
 * <ul>
 * <li> {@link AmplitudeCalIntermediateTarget}s </li>
 * <li> {@link BandpassCalIntermediateTarget}s </li>
 * <li> {@link CheckSourceIntermediateTarget}s </li>
 * <li> {@link DelayCalIntermediateTarget}s </li>
 * <li> {@link FocusCalIntermediateTarget}s </li>
 * <li> {@link PhaseCalIntermediateTarget}s </li>
 * <li> {@link PointingCalForCalGroupIntermediateTarget}s </li>
 * <li> {@link PointingCalForScienceGroupIntermediateTarget}s </li>
 * <li> {@link PolarizationCalIntermediateTarget}s </li>
 * <li> {@link SidebandRatioCalIntermediateTarget}s </li>
 * <li> {@link ScienceIntermediateTarget}s </li>
 * </ul>
 * </pre>
 *
 */
public class IntermediateTargetFactory {

	/**
	 * The array argument and the schema set taken from the context reach every constructor, while
	 * the science goal is passed only in the science case.
	 */
	public static Collection<IntermediateTarget> getIntermediateTarget(
			ScienceGoal parentScienceGoal,
			TargetWithIntent target,
			SpectralSetupParameters ssp,
			RequestedArray array,
			ObservingGroupManager observingGroupManager, 
			Integer tuningGroup,
			SBGenerationContext sbContext) {
		EnumSet<SBGenerationSchema> schemaToUseForSBGeneration = sbContext.getSchemaToUseForSBGeneration();
		// Checked only when assertions are enabled; otherwise a null set goes on to the
		// constructors, and the amplitude case fails with a NullPointerException at contains.
		assert schemaToUseForSBGeneration != null;
		Collection<IntermediateTarget> targets = new ArrayList<IntermediateTarget>();
		switch (target.getObsType()) {
		case AMPLITUDE:
			// Under the ACA_TP schema the amplitude calibrator is placed in the science observing
			// group; under any other schema it goes to the calibrator group.
			if (schemaToUseForSBGeneration.contains(SBGenerationSchema.ACA_TP)) {
				targets.add(new AmplitudeCalIntermediateTarget(target, 
						ssp,
						array, 
						observingGroupManager, tuningGroup, 
						ObservingGroupType.SCIENCE,  
						schemaToUseForSBGeneration,
						sbContext));
			} else {
				targets.add(new AmplitudeCalIntermediateTarget(target, 
						ssp,
						array, 
						observingGroupManager, tuningGroup, 
						ObservingGroupType.CALIBRATOR, 
						schemaToUseForSBGeneration,
						sbContext));
			}

			break;
		case ATMOSPHERIC:
			// no intermediate target is generated for atmospheric calibrators
			break;
		case BANDPASS:
			targets.add(new BandpassCalIntermediateTarget(target, 
					ssp,
					array,
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case DELAY:			
			targets.add(new DelayCalIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case CHECKSOURCE:
			targets.add(new CheckSourceIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case FOCUS:
			targets.add(new FocusCalIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case PHASE:
			targets.add(new PhaseCalIntermediateTarget(target, 
					ssp,
					array,
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case POINTING:
			targets.add(new PointingCalForCalGroupIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, 
					tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			// In VLBI only the first pointing target is added; otherwise a second one, built from
			// the same arguments, is appended after it.
			if (!sbContext.isVLBI()) {
				targets.add(new PointingCalForScienceGroupIntermediateTarget(target, 
						ssp,
						array, 
						observingGroupManager, 
						tuningGroup, 
						schemaToUseForSBGeneration,
						sbContext));
			}
			break;
		case POLARIZATION:
			// Outside VLBI, an additional polarization target is placed in the nominal calibrator group.
			if (!sbContext.isVLBI()) {
				// Unlike the target below, this one is built with the calibrator's nominal group,
				// 1, and the CALIBRATOR type rather than the caller's tuning group, and it comes
				// first in the list.
				targets.add(new PolarizationCalIntermediateTarget(target, 
						ssp,
						array, 
						observingGroupManager, 
						schemaToUseForSBGeneration,
						ObservingGroupType.CALIBRATOR.getNominalObservingGroup(),
						sbContext,
						ObservingGroupType.CALIBRATOR));
			}
			targets.add(new PolarizationCalIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, 
					tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			
			break;
		case SIDEBANDRATIO:
			targets.add(new SidebandRatioCalIntermediateTarget(target, 
					ssp,
					array, 
					observingGroupManager, tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		case SCIENCE:
			targets.add(new ScienceIntermediateTarget(parentScienceGoal, 
					target, 
					ssp,
					array, 
					observingGroupManager, 
					tuningGroup, 
					schemaToUseForSBGeneration,
					sbContext));
			break;
		// Reached by any ObsType without a case above; the message carries the target, spectral
		// setup and array for diagnosis.
		default:
			throw new UnsupportedOperationException("Could not generate intermediate target "
					+ "with parameters set to target='" + target + "', ssp='"+ ssp +"', array='"+array+"'.");
		}
		// For atmospheric calibrators the caller gets an empty list, not null.
		return targets;
	}
	
}
