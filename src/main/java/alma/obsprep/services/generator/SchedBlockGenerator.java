package alma.obsprep.services.generator;

/** Generates the scheduling blocks (and the OUSes holding them) of an observing unit. */
public interface SchedBlockGenerator {

	/**
	 * Failures come as the unchecked WizardSBGenerationException, so no throws clause binds
	 * callers.
	 */
	void generate() throws WizardSBGenerationException;
}
