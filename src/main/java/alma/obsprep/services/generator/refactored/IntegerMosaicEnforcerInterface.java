package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Makes every SB execution observe whole mosaics. */
public interface IntegerMosaicEnforcerInterface {

	/** @return whether the science parameters of the SB were adjusted */
	boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray array, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema)
			throws UnknownEntityException, InvalidObsProgramParametersException;
}
