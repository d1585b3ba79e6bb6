/*
 * Shows and edits the switching type of a SpectralSpec as a string: publish sends the type's text,
 * and update passes the chosen string to the spec. The constructor accepts any Object, but publish
 * and update cast the document to SpectralSpec.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The switching type of a spectral spec (e.g. no switching). */
public class SwitchingCycleModel extends Model {

	public static final FieldID FID_SWITCHING_TYPE = new FieldID("SpectralSpecBaseEditor.switchingType");

	public SwitchingCycleModel(Object document) {
		super(document);
	}

	@Override
	public void publish() {
		SpectralSpec ss = (SpectralSpec) getDocument();
		Object type = ss == null ? null : ss.getCastorObject().getSwitchingType();
		// A missing spec or an unset type publishes null rather than skipping the field.
		publish(FID_SWITCHING_TYPE, type == null ? null : type.toString());
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		SpectralSpec ss = (SpectralSpec) getDocument();
		if (ss != null && fid.equals(FID_SWITCHING_TYPE)) {
			ss.setSwitchingType((String) value);
		}
		return value;
	}
}
