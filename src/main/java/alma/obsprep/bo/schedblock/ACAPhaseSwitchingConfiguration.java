/*
 * Holds two flags of an ACAPhaseSwitchingConfigurationT storage object: whether 180 degree
 * modulation is done and whether demodulation is done. Each setter writes storage and then fires
 * an event whose name is the PROP prefix plus the flag name. Copying moves only the flags that are
 * set in the original, straight on the storage objects, so no events fire.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACAPhaseSwitchingConfigurationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;

/**
 * Whether the ACA correlator modulates and demodulates the 180 degree phase switching.
 */
public class ACAPhaseSwitchingConfiguration extends BusinessObject implements IBusinessObject {

	/**
	 * Prefix shared by both event names, giving them the class-qualified form that the other
	 * objects' events use.
	 */
	private static final String PROP = "alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration.";

	public ACAPhaseSwitchingConfiguration(ACAPhaseSwitchingConfigurationT castorObject) {
		super(castorObject);
	}

	public static ACAPhaseSwitchingConfiguration createACAPhaseSwitchingConfiguration() {
		ACAPhaseSwitchingConfiguration ret = new ACAPhaseSwitchingConfiguration(new ACAPhaseSwitchingConfigurationT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public ACAPhaseSwitchingConfigurationT getCastorObject() {
		return (ACAPhaseSwitchingConfigurationT) storageObject;
	}

	public void setDoD180modulation(boolean newValue) {
		getCastorObject().setDoD180modulation(newValue);
		// The boolean is boxed when it is passed as the event's value.
		firePropertyChangeEvent(this, PROP + "doD180modulation", newValue);
	}

	public void setDoD180demodulation(boolean newValue) {
		getCastorObject().setDoD180demodulation(newValue);
		firePropertyChangeEvent(this, PROP + "doD180demodulation", newValue);
	}

	@Override
	protected ACAPhaseSwitchingConfiguration invokeCreateUnitialized() throws CopyException {
		return new ACAPhaseSwitchingConfiguration(new ACAPhaseSwitchingConfigurationT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		ACAPhaseSwitchingConfigurationT orig = ((ACAPhaseSwitchingConfiguration) original).getCastorObject();
		// The has-checks keep a flag that is unset in the original unset in the copy, instead of
		// turning it into false.
		if (orig.hasDoD180modulation()) {
			getCastorObject().setDoD180modulation(orig.getDoD180modulation());
		}
		if (orig.hasDoD180demodulation()) {
			getCastorObject().setDoD180demodulation(orig.getDoD180demodulation());
		}
	}
}
