package alma.obsprep.bo.annotations;

/** A document with a target whose fields can be edited. */
public interface FieldTargetDocument {
	/**
	 * The part whose target fields are edited.
	 */
	FieldTargetPart getFieldTargetPart();
}
