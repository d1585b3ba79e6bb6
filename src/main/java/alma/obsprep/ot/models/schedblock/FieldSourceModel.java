/*
 * Edits a FieldSource. It publishes the field and source names itself and hands the source
 * coordinates and the field pattern to two registered sub models. Setting the document passes
 * these parts to the sub models before publishing the names. Name lookup uses a
 * SesameNameResolver, and its outcome and feedback are shown through the coordinates model.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.NameResolverInterface;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.services.network.sesame.SesameNameResolver;

/** A field source of an SB: its names, its coordinates and its pointings. */
public class FieldSourceModel extends Model {

	public static final FieldID FID_NAME = new FieldID(FieldSource.class, "name");
	public static final FieldID FID_SOURCE_NAME = new FieldID(FieldSource.class, "sourceName");

	private final SkyCoordsModel coordsModel = new SkyCoordsModel(null);
	private final PointingPatternModel pointingModel = new PointingPatternModel(null);
	/**
	 * One resolver is created per model and reused for every lookup; its feedback is read right
	 * after each resolve call.
	 */
	private final NameResolverInterface resolver = new SesameNameResolver();

	public FieldSourceModel() {
		super(null);
		registerSubModel(coordsModel);
		registerSubModel(pointingModel);
	}

	public SkyCoordsModel getCoordsModel() {
		return coordsModel;
	}

	public PointingPatternModel getPointingPatternModel() {
		return pointingModel;
	}

	/** Sets the coordinates from the source name through the name resolver. */
	public void resolveSourceName() {
		FieldSource fs = (FieldSource) getDocument();
		if (fs != null) {
			// A null result counts as not found; the coordinates are read from the field source
			// after the call, so they reflect whatever resolve left there.
			boolean found = resolver.resolve(fs) != null;
			coordsModel.showResolved(fs.getSourceCoordinates(), found, resolver.getFeedback());
		}
	}

	@Override
	public void setDocument(Object document) {
		this.document = document;
		FieldSource fs = (FieldSource) document;
		// The coordinates sub model is reset to null together with this model when the document is
		// cleared.
		coordsModel.setDocument(fs == null ? null : fs.getSourceCoordinates());
		// Only a field pattern that implements PointingPatternI reaches the pointing sub model;
		// any other kind, or no source, leaves it with no document.
		pointingModel.setDocument(fs != null && fs.getFieldPattern() instanceof PointingPatternI ? fs.getFieldPattern() : null);
		// This publish sends only the two names; the sub models have already received their own
		// documents above.
		publish();
	}

	@Override
	public void publish() {
		FieldSource fs = (FieldSource) getDocument();
		if (fs != null) {
			publish(FID_NAME, fs.getName());
			publish(FID_SOURCE_NAME, fs.getSourceName());
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		FieldSource fs = (FieldSource) getDocument();
		// Names must arrive as Strings; any other field ID is returned unchanged.
		if (fs != null && fid.equals(FID_NAME)) {
			fs.setName((String) value);
		} else if (fs != null && fid.equals(FID_SOURCE_NAME)) {
			fs.setSourceName((String) value);
		}
		return value;
	}
}
