/*
 * Wraps a SquareLawSetupT storage object whose one property, the integration duration, is cached
 * as a Time wrapper built on first read. The setter writes through to storage, keeps the wrapper
 * and fires a change event. Copying and reference listing follow the business object hooks and
 * touch the duration only when the original stores one.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SquareLawSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The set-up of the baseband square law detectors (total power).
 */
public class SquareLawSetup extends BusinessObject implements IBusinessObject {

	private Time integrationDuration;

	public SquareLawSetup(SquareLawSetupT castorObject) {
		super(castorObject);
	}

	public static SquareLawSetup createSquareLawSetup() {
		SquareLawSetup ret = new SquareLawSetup(new SquareLawSetupT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public SquareLawSetupT getCastorObject() {
		return (SquareLawSetupT) storageObject;
	}

	public void setIntegrationDuration(Time newValue) {
		getCastorObject().setIntegrationDuration(newValue.getCastorObject());
		integrationDuration = newValue;
		firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.SquareLawSetup.integrationDuration", newValue);
	}

	public Time getIntegrationDuration() {
		// A missing stored duration is replaced by a new default Time through the setter, so the
		// first read also writes storage and fires an event.
		if (integrationDuration == null) {
			if (getCastorObject().getIntegrationDuration() == null) {
				setIntegrationDuration(Time.createTime());
			} else {
				integrationDuration = new Time(getCastorObject().getIntegrationDuration());
			}
		}
		return integrationDuration;
	}

	@Override
	protected SquareLawSetup invokeCreateUnitialized() throws CopyException {
		return new SquareLawSetup(new SquareLawSetupT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		SquareLawSetup orig = (SquareLawSetup) original;
		// Tested on storage rather than through the getter, which would add a default duration to
		// the original.
		if (orig.getCastorObject().getIntegrationDuration() != null) {
			setIntegrationDuration((Time) copier.cpAttr(orig.getIntegrationDuration()));
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			if (by == Referring.By.UmlAttribution) {
				// Same guard as in copying: an unset duration is reported as null instead of being
				// created.
				addToCollection(r, (getCastorObject().getIntegrationDuration() == null) ? null : getIntegrationDuration());
			}
		}
		return r;
	}
}
