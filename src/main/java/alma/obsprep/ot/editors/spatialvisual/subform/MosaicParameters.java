package alma.obsprep.ot.editors.spatialvisual.subform;

/**
 * The mosaic settings of a rectangle: the tiling ("Rectangle Grid" or "Triangle Grid", see
 * RectangleMosaic.TilingPattern) and the pointing spacing in arcsec.
 */
public class MosaicParameters {

	private final String type;
	private final double spacing;

	public MosaicParameters() {
		// A rectangle grid with zero spacing.
		this("Rectangle Grid", 0.0);
	}

	/**
	 * The spacing is kept as given, in arcsec; the type is not checked against the known tiling
	 * names.
	 */
	public MosaicParameters(String type, double spacingArcsec) {
		this.type = type;
		this.spacing = spacingArcsec;
	}

	public String getType() {
		return type;
	}

	/** @return the spacing in arcsec */
	public double getSpacing() {
		return spacing;
	}
}
