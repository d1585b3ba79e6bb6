package alma.obsprep.bo.annotations;

/** The target part of a FieldTargetDocument. */
public interface FieldTargetPart {
}
