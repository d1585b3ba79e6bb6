package alma.obsprep.bo.annotations;

/** The spatial part (a source) of a SpectralSpecDocument. */
public interface SpatialPartOfSpectralSpecDocument {
}
