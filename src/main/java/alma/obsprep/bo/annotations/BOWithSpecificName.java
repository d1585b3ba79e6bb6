package alma.obsprep.bo.annotations;

/** A business object whose name is set by its own rules rather than typed freely. */
public interface BOWithSpecificName {
}
