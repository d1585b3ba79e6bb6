/*
 * Wraps a SpectralLineT storage object as a business object. Transition and spatalog id are read
 * and written straight through to storage, while the rest frequency is also cached as a Frequency
 * wrapper built on first read. Each setter fires a property change event named from PROP plus the
 * property. Deep copies go through invokeCreateUnitialized and initAttribsAndPartsFrom, and
 * referencedBOs reports the rest frequency as an attribute.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A spectral line expected in a spectral window: rest frequency, transition and catalogue id.
 */
public class SpectralLine extends BusinessObject implements IBusinessObject {

	/**
	 * Prefix of the event names; the property name is appended to it.
	 */
	private static final String PROP = "alma.obsprep.bo.schedblock.SpectralLine.";

	private Frequency restFrequency;

	public SpectralLine(SpectralLineT castorObject) {
		super(castorObject);
	}

	/**
	 * initAsNew must follow construction so the object is initialised as new rather than as loaded
	 * from storage.
	 */
	public static SpectralLine createSpectralLine() {
		SpectralLine ret = new SpectralLine(new SpectralLineT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public SpectralLineT getCastorObject() {
		return (SpectralLineT) storageObject;
	}

	public void setRestFrequency(Frequency newValue) {
		getCastorObject().setRestFrequency(newValue.getCastorObject());
		restFrequency = newValue;
		firePropertyChangeEvent(this, PROP + "restFrequency", newValue);
	}

	public Frequency getRestFrequency() {
		// With nothing stored, a default Frequency is created and stored through the setter, so
		// storage and cache agree; this first read also fires a change event.
		if (restFrequency == null) {
			if (getCastorObject().getRestFrequency() == null) {
				setRestFrequency(Frequency.createFrequency());
			} else {
				restFrequency = new Frequency(getCastorObject().getRestFrequency());
			}
		}
		return restFrequency;
	}

	public void setTransition(String newValue) {
		getCastorObject().setTransition(newValue);
		firePropertyChangeEvent(this, PROP + "transition", newValue);
	}

	public String getTransition() {
		return getCastorObject().getTransition();
	}

	public void setSpatalogId(String newValue) {
		getCastorObject().setSpatalogId(newValue);
		firePropertyChangeEvent(this, PROP + "spatalogId", newValue);
	}

	public String getSpatalogId() {
		return getCastorObject().getSpatalogId();
	}

	@Override
	protected SpectralLine invokeCreateUnitialized() throws CopyException {
		return new SpectralLine(new SpectralLineT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		SpectralLine orig = (SpectralLine) original;
		getCastorObject().setTransition(orig.getTransition());
		getCastorObject().setSpatalogId(orig.getSpatalogId());
		// Tested on storage, not through the getter, which would otherwise create a default rest
		// frequency in the original as a side effect.
		if (orig.getCastorObject().getRestFrequency() != null) {
			setRestFrequency((Frequency) copier.cpAttr(orig.getRestFrequency()));
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			if (by == Referring.By.UmlAttribution) {
				// Checks storage first so that listing references never creates a rest frequency.
				addToCollection(r, (getCastorObject().getRestFrequency() == null) ? null : getRestFrequency());
			}
		}
		return r;
	}
}
