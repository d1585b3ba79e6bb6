package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.Collection;

/** Sets the acceptable angular resolution range in the scheduling constraints of SBs. */
public interface AngularResolutionLimitsExpertInterface {

	/**
	 * The nested collections have the shape that SB generators return from getSchedBlocks.
	 */
	void setARLimitsInSBConstraints(ScienceGoal clusteredSG, Collection<Collection<SchedBlock>> schedBlockCollections);

	/** @return the baseline acceptable angular resolution range (arcsec) of the goal's SBs */
	Range calcResolutionRange(ScienceGoal clusteredSG) throws InvalidObsProgramParametersException, ObsProposal.VLBIProposalDetectedException;
}
