/*
 * Wraps a SquareLawSetup whose only edited value, the integration duration, is handled entirely by
 * a ValueUnitPairModel sub model bound to one field ID for the number and one for the unit.
 * setDocument passes the duration down, and publish and update only forward to the sub model.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/** The square-law detector set-up of a spectral spec: its integration duration. */
public class SquareLawSetupModel extends Model {

	public static final FieldID FID_INTEGRATION_VALUE = new FieldID("SquareLawSetup.integrationDuration.value");
	public static final FieldID FID_INTEGRATION_UNIT = new FieldID("SquareLawSetup.integrationDuration.unit");

	private final ValueUnitPairModel integrationDurationModel = new ValueUnitPairModel(null, FID_INTEGRATION_VALUE, FID_INTEGRATION_UNIT);

	public SquareLawSetupModel(SquareLawSetup document) {
		super(document);
		registerSubModel(integrationDurationModel);
	}

	public ValueUnitPairModel getIntegrationDurationModel() {
		return integrationDurationModel;
	}

	@Override
	public void setDocument(Object document) {
		this.document = document;
		// Only the document is stored and passed down; nothing is published here.
		integrationDurationModel.setDocument(document == null ? null : ((SquareLawSetup) document).getIntegrationDuration());
	}

	@Override
	public void publish() {
		integrationDurationModel.publish();
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		// Whatever the sub model returns is passed back unchanged.
		return integrationDurationModel.update(e, fid, value);
	}
}
