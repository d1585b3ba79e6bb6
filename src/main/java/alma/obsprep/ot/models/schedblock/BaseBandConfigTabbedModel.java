package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.util.ArrayList;
import java.util.List;

/** The basebands of a spectral spec, one tab each; the sub model shows the selected one. */
public class BaseBandConfigTabbedModel extends Model {

	/** the names of the basebands, one per tab */
	public static final FieldID FID_BASEBAND_NAMES = new FieldID("BaseBandConfigEditor.basebandNames");
	/** the index (Integer) of the selected tab */
	public static final FieldID FID_SELECTED_BASEBAND = new FieldID("BaseBandConfigEditor.selectedBaseBand");

	/**
	 * A single sub model is reused for whichever tab is selected.
	 */
	private final BaseBandConfigModel subModel = new BaseBandConfigModel(null);
	private int selected;

	public BaseBandConfigTabbedModel(SpectralSpec document) {
		super(document);
		registerSubModel(subModel);
	}

	public BaseBandConfigModel getSubModel() {
		return subModel;
	}

	private List<AbstractBaseBandConfig> baseBands() {
		SpectralSpec ss = (SpectralSpec) getDocument();
		// Without a spec there are no basebands.
		return ss == null ? new ArrayList<AbstractBaseBandConfig>() : ss.getBaseBandConfig();
	}

	@Override
	public void setDocument(Object document) {
		this.document = document;
		// A new spec always starts on the first tab. The sub model gets the first baseband, or
		// null when there is none.
		selected = 0;
		List<AbstractBaseBandConfig> bbs = baseBands();
		subModel.setonlyDocument(bbs.isEmpty() ? null : bbs.get(0));
		// Also publishes the sub model.
		publish();
	}

	/** The data rate of the spec changed: shows the selected baseband's rate again. */
	public void dataRateChanged() {
		subModel.publishDataRate();
	}

	@Override
	public void publish() {
		List<String> names = new ArrayList<String>();
		for (AbstractBaseBandConfig bbc : baseBands()) {
			names.add(bbc.getBaseBandName());
		}
		publish(FID_BASEBAND_NAMES, names);
		publish(FID_SELECTED_BASEBAND, selected);
		subModel.publish();
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		List<AbstractBaseBandConfig> bbs = baseBands();
		// Indexes at or past the number of basebands are ignored; the old selection stays.
		if (fid.equals(FID_SELECTED_BASEBAND) && value instanceof Integer && (Integer) value < bbs.size()) {
			selected = (Integer) value;
			subModel.setDocument(bbs.get(selected));
		}
		return value;
	}
}
