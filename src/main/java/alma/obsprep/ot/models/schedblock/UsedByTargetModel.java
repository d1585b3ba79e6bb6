package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The targets of the SB that use a spectral spec, shown as a comma-separated list of names. */
public class UsedByTargetModel extends Model {

	public static final FieldID FID_USED_BY = new FieldID("SpectralSpecBaseEditor.usedByTargets");

	private boolean targetContext;

	public UsedByTargetModel(SpectralSpec document) {
		super(document);
	}

	/** @param targetContext whether the spec is edited from one of its targets */
	public void setDocument(SpectralSpec ss, boolean targetContext) {
		this.targetContext = targetContext;
		// The context flag is stored before the document changes.
		setDocument(ss);
	}

	public boolean isTargetContext() {
		return targetContext;
	}

	@Override
	public void publish() {
		SpectralSpec ss = (SpectralSpec) getDocument();
		StringBuilder names = new StringBuilder();
		if (ss != null) {
			for (Target t : ss.getTargetList()) {
				// There is a separator before every name but the first, e.g. "A, B, C". A spec
				// with no targets gives an empty string.
				names.append(names.length() == 0 ? "" : ", ").append(t.getNameOrDefault());
			}
		}
		publish(FID_USED_BY, names.toString());
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		// The list is read-only, so nothing is written back.
		return value;
	}
}
