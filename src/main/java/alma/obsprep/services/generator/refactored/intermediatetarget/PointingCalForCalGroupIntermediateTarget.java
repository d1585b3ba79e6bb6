package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/**
 * Pointing calibrator for the calibration observing group; one target covers the whole science
 * goal, not each tuning.
 */
public class PointingCalForCalGroupIntermediateTarget extends StandardCalIntermediateTarget {
	
	  /**
	   * Overridden as a no-op so that no additional calibrator is added for _each_ spectral scan
	   * tuning; a single pointing target serves the calibration observing group
	   */
	  @Override
	  protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
		  /* NoOp */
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
	  public PointingCalForCalGroupIntermediateTarget(TargetWithIntent target,
			                           SpectralSetupParameters ssp,
			                           RequestedArray array,
			                           ObservingGroupManager observingGroupManager,
			                           Integer tuningGroup,
			                           EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,
			                           SBGenerationContext sbContext) {
		super(target, ssp, array, 
			  ObsType.POINTING, 
			  observingGroupManager, 
			  tuningGroup, 
			  schemaToUseForSBGeneration,
			  sbContext);
		
		// Lower than the phase cal's priority of 2.
		setTargetPriority(1);
		
		// Rename the first pointing target's parameters and field source for the calibration group
		if (targets.size() > 0) {
			// Only the first target is renamed; an empty list is left as is. The field source
			// rename applies to whichever targets share it.
			Target t = targets.get(0);
			t.getObservingParameters(0).setName("PointingCalParameters (Cal Group)");
			t.getFieldSource().setName("Pointing Template (Cal Group)");
		}
		
	}
	
	/**
	 *  As this is a whole science goal pointing calibrator, it already covers all the spectral scans
	 *  associated with this SG, so nothing is assigned here
	 */
	@Override
	public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent target,
			                                                            SpectralSetupParameters ssp,
			                                                            RequestedArray array,
			                                                            ObservingGroupManager observingGroupManager,
			                                                            Integer observingGroupPointer) {
		
		// no op: see above 
	}

}
