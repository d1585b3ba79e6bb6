/*
 * Baseline correlator configuration: it supplies the XML hooks through which
 * AbstractCorrelatorConfiguration keeps BL baseband configs, and adds a dump duration. The dump
 * duration follows the same lazy pattern as the inherited durations and is copied and listed as a
 * reference in the same way.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;
import alma.entity.xmlbinding.schedblock.BLCorrelatorConfigurationT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The configuration of the baseline correlator (12-m array).
 */
public class BLCorrelatorConfiguration extends AbstractCorrelatorConfiguration {

	/**
	 * Cache of the XML dump duration; null until first read or set.
	 */
	private Time dumpDuration;

	public BLCorrelatorConfiguration(BLCorrelatorConfigurationT castorObject) {
		super(castorObject);
	}

	public static BLCorrelatorConfiguration createBLCorrelatorConfiguration() {
		BLCorrelatorConfiguration ret = new BLCorrelatorConfiguration(new BLCorrelatorConfigurationT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public BLCorrelatorConfigurationT getCastorObject() {
		return (BLCorrelatorConfigurationT) storageObject;
	}

	@Override
	public CorrelatorType getCorrelatorType() {
		return CorrelatorType.BL;
	}

	public BLBaseBandConfig[] getBLBaseBandConfig() {
		// toArray with a BLBaseBandConfig array throws ArrayStoreException unless every config is
		// BL, which wrapBaseBandConfig and createBaseBandConfig ensure.
		return baseBandConfigs().toArray(new BLBaseBandConfig[getBaseBandConfigCount()]);
	}

	public void setDumpDuration(Time newValue) {
		getCastorObject().setDumpDuration(newValue.getCastorObject());
		dumpDuration = newValue;
		firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.BLCorrelatorConfiguration.dumpDuration", newValue);
	}

	public Time getDumpDuration() {
		// With no XML value the getter creates a default duration through the setter, so a read
		// can write to the XML and fire a property change.
		if (dumpDuration == null) {
			if (getCastorObject().getDumpDuration() == null) {
				setDumpDuration(Time.createTime());
			} else {
				dumpDuration = new Time(getCastorObject().getDumpDuration());
			}
		}
		return dumpDuration;
	}

	@Override
	protected AbstractBaseBandConfigT[] castorBaseBandConfigs() {
		return getCastorObject().getBlBaseBandConfig();
	}

	@Override
	protected AbstractBaseBandConfig wrapBaseBandConfig(AbstractBaseBandConfigT castor) {
		return new BLBaseBandConfig((BLBaseBandConfigT) castor);
	}

	@Override
	protected AbstractBaseBandConfig createBaseBandConfig() {
		return BLBaseBandConfig.createBLBaseBandConfig();
	}

	@Override
	protected void castorAddBaseBandConfig(int index, AbstractBaseBandConfig bbc) {
		// Called after the wrapper list insertion at the same index, which keeps list and XML
		// order aligned.
		getCastorObject().addBlBaseBandConfig(index, (BLBaseBandConfigT) bbc.getCastorObject());
	}

	@Override
	protected void castorRemoveBaseBandConfig(AbstractBaseBandConfig bbc) {
		// Called only after the config was found and removed from the wrapper list.
		getCastorObject().removeBlBaseBandConfig((BLBaseBandConfigT) bbc.getCastorObject());
	}

	@Override
	protected BLCorrelatorConfiguration invokeCreateUnitialized() throws CopyException {
		// Skips initAsNew because the copy's values come from the original.
		return new BLCorrelatorConfiguration(new BLCorrelatorConfigurationT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		BLCorrelatorConfiguration orig = (BLCorrelatorConfiguration) original;
		// Tests the XML so copying does not create a default dump duration on the original or the
		// copy.
		if (orig.getCastorObject().getDumpDuration() != null) {
			setDumpDuration((Time) copier.cpAttr(orig.getDumpDuration()));
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			if (by == Referring.By.UmlAttribution) {
				// Checks the XML first so listing references leaves a missing dump duration
				// missing.
				addToCollection(r, (getCastorObject().getDumpDuration() == null) ? null : getDumpDuration());
			}
		}
		return r;
	}
}
