/*
 * Links two boolean flags of an ACAPhaseSwitchingConfiguration, 180-degree modulation and
 * 180-degree demodulation, to editor fields. publish reads both flags from the wrapped Castor
 * object, whereas update writes them through the configuration's own setters. Nothing is published
 * or changed while the document is null.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The 180-degree Walsh modulation and demodulation flags of an ACA correlator configuration. */
public class ACAPhaseSwitchingConfigurationModel extends Model {

	/**
	 * These IDs are keyed by plain strings rather than by a class and property name as in some
	 * other models.
	 */
	public static final FieldID FID_D180_MODULATION = new FieldID("ACAPhaseSwitching.doD180modulation");
	public static final FieldID FID_D180_DEMODULATION = new FieldID("ACAPhaseSwitching.doD180demodulation");

	public ACAPhaseSwitchingConfigurationModel(ACAPhaseSwitchingConfiguration document) {
		super(document);
	}

	@Override
	public void publish() {
		ACAPhaseSwitchingConfiguration c = (ACAPhaseSwitchingConfiguration) getDocument();
		if (c != null) {
			publish(FID_D180_MODULATION, c.getCastorObject().getDoD180modulation());
			publish(FID_D180_DEMODULATION, c.getCastorObject().getDoD180demodulation());
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		ACAPhaseSwitchingConfiguration c = (ACAPhaseSwitchingConfiguration) getDocument();
		// Each branch checks for a document, so with none both flags are ignored; the value is
		// cast to Boolean, so any other type would throw ClassCastException.
		if (c != null && fid.equals(FID_D180_MODULATION)) {
			c.setDoD180modulation((Boolean) value);
		} else if (c != null && fid.equals(FID_D180_DEMODULATION)) {
			c.setDoD180demodulation((Boolean) value);
		}
		return value;
	}
}
