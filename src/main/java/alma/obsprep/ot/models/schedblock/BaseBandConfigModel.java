/*
 * Shows one AbstractBaseBandConfig in the baseband editor. publish sends its name, rest and sky
 * centre frequencies, data products and data rate, reusing field IDs from SpectralSpecModel apart
 * from the products ID defined here. Only the data products are written back by update. The data
 * rate has its own public method, so it can be refreshed without republishing the rest.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.DataRate;

/** One baseband of a spectral spec: its name, centre frequencies, data products and data rate. */
public class BaseBandConfigModel extends Model {

	public static final FieldID PRODUCTS_FID = new FieldID("BaseBandConfigEditor.Products");

	public BaseBandConfigModel(AbstractBaseBandConfig document) {
		super(document);
	}

	public AbstractBaseBandConfig getBaseBandConfig() {
		return (AbstractBaseBandConfig) getDocument();
	}

	/** Shows the baseband's current data rate. */
	public void publishDataRate() {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		DataRate rate = bbc == null ? null : bbc.getInstantaneousDataRate();
		// The rate is formatted with three decimals, e.g. 1.5 becomes "1.500"; a missing config or
		// rate publishes empty strings for both value and unit.
		publish(SpectralSpecModel.DATARATE_VALUE_FID, rate == null ? "" : String.format("%.3f", rate.getContent()));
		publish(SpectralSpecModel.DATARATE_UNIT_FID, rate == null ? "" : rate.getUnit());
	}

	@Override
	public void publish() {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		// Unlike publishDataRate, a null document publishes nothing at all here.
		if (bbc == null) {
			return;
		}
		publish(SpectralSpecModel.BASEBANDNAME_TF_FID, bbc.getBaseBandName());
		// Both frequencies are sent as their toString text, not as value objects.
		publish(SpectralSpecModel.ACTUALCNTRFREQREST_FID, bbc.getCenterFrequency().toString());
		publish(SpectralSpecModel.ACTUALCNTRFREQSKY_FID, bbc.getCenterFrequencySky().toString());
		publish(PRODUCTS_FID, bbc.getDataProducts());
		publishDataRate();
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		AbstractBaseBandConfig bbc = getBaseBandConfig();
		// The products value must be a String, because of the cast.
		if (bbc != null && fid.equals(PRODUCTS_FID)) {
			bbc.setDataProducts((String) value);
		}
		return value;
	}
}
