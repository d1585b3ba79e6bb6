/*
 * Wraps a FrequencySetupT, caching the rest and first-LO Frequency wrappers and building the list
 * of BaseBandSpecification wrappers lazily. That list must stay index-aligned with the storage
 * list. Adding or removing a specification updates both lists, calls adopt or orphan, and fires a
 * "baseBandSpecification" property-change event. A new setup starts at receiver band 3. Copying
 * duplicates the attributes and copies each baseband specification through the Copier.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.entity.xmlbinding.schedblock.types.FrequencySetupTDopplerReferenceType;
import alma.entity.xmlbinding.schedblock.types.FrequencySetupTReceiverBandType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.BaseBandHolder;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The tuning of a spectral spec: receiver band, rest frequency, first LO and up to four baseband
 * specifications.
 */
public class FrequencySetup extends BusinessObject implements IBusinessObject, BaseBandHolder {

	public final static String DOPPLERREFERENCE_TOPO = FrequencySetupTDopplerReferenceType.TOPO.toString();
	public final static String DOPPLERREFERENCE_LSRK = FrequencySetupTDopplerReferenceType.LSRK.toString();
	public final static String RECEIVERBAND_ALMA_RB_01 = FrequencySetupTReceiverBandType.ALMA_RB_01.toString();
	public final static String RECEIVERBAND_ALMA_RB_02 = FrequencySetupTReceiverBandType.ALMA_RB_02.toString();

	private static final String PROP = "alma.obsprep.bo.schedblock.FrequencySetup.";
	/**
	 * The cap on specifications, matching the four names BaseBandSpecification knows.
	 */
	private static final int MAX_BASE_BAND = 4;

	/**
	 * Wrapper caches that follow the same lazy pattern as in BaseBandSpecification: null until the
	 * first get or set.
	 */
	private Frequency restFrequency;
	private Frequency lO1Frequency;
	/**
	 * Null until first needed; after that it mirrors the storage list in the same order.
	 */
	private List<BaseBandSpecification> baseBandSpecifications;

	public FrequencySetup(FrequencySetupT castorObject) {
		super(castorObject);
	}

	public static FrequencySetup createFrequencySetup() {
		FrequencySetup ret = new FrequencySetup(new FrequencySetupT());
		ret.initAsNew();
		return ret;
	}

	/** A two-sideband band, as SpectralSpec.initAsNew's receiver type. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The name must be a valid FrequencySetupTReceiverBandType name, or valueOf throws
		// IllegalArgumentException.
		setReceiverBand(ReceiverBand.ALMA_RB_03.getName());
	}

	/** @return the receiver band names, band 1 first */
	public static String[] getKnownReceiverBandList() {
		return ReceiverBand.getKnownReceiverBandNames();
	}

	@Override
	public FrequencySetupT getCastorObject() {
		return (FrequencySetupT) storageObject;
	}

	/** @throws IllegalArgumentException for a name that is no receiver band */
	public void setReceiverBand(String newValue) {
		getCastorObject().setReceiverBand(FrequencySetupTReceiverBandType.valueOf(newValue));
		// The event carries the string, not the enum value.
		firePropertyChangeEvent(this, PROP + "receiverBand", newValue);
	}

	public String getReceiverBand() {
		FrequencySetupTReceiverBandType value = getCastorObject().getReceiverBand();
		return (value == null) ? null : value.toString();
	}

	/** @throws IllegalArgumentException for a string that is no Doppler reference */
	public void setDopplerReference(String newValue) {
		getCastorObject().setDopplerReference(FrequencySetupTDopplerReferenceType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "dopplerReference", newValue);
	}

	/** @return one of the DOPPLERREFERENCE_ constants (the same String object), or null */
	public String getDopplerReference() {
		FrequencySetupTDopplerReferenceType value = getCastorObject().getDopplerReference();
		return (value == null) ? null : value.toString();
	}

	public void setTransitionName(String newValue) {
		getCastorObject().setTransitionName(newValue);
		firePropertyChangeEvent(this, PROP + "transitionName", newValue);
	}

	public String getTransitionName() {
		if (getCastorObject().getTransitionName() == null) {
			// A missing name is stored as an empty string through the setter, so this getter can
			// fire a property-change event.
			setTransitionName("");
		}
		return getCastorObject().getTransitionName();
	}

	public void setRestFrequency(Frequency newValue) {
		getCastorObject().setRestFrequency(newValue.getCastorObject());
		restFrequency = newValue;
		firePropertyChangeEvent(this, PROP + "restFrequency", newValue);
	}

	public Frequency getRestFrequency() {
		if (restFrequency == null) {
			if (getCastorObject().getRestFrequency() == null) {
				// With nothing stored, a default Frequency is created and stored through the
				// setter, which also fires an event.
				setRestFrequency(Frequency.createFrequency());
			} else {
				restFrequency = new Frequency(getCastorObject().getRestFrequency());
			}
		}
		return restFrequency;
	}

	public void setLO1Frequency(Frequency newValue) {
		getCastorObject().setLO1Frequency(newValue.getCastorObject());
		lO1Frequency = newValue;
		firePropertyChangeEvent(this, PROP + "lO1Frequency", newValue);
	}

	public Frequency getLO1Frequency() {
		if (lO1Frequency == null) {
			if (getCastorObject().getLO1Frequency() == null) {
				setLO1Frequency(Frequency.createFrequency());
			} else {
				lO1Frequency = new Frequency(getCastorObject().getLO1Frequency());
			}
		}
		return lO1Frequency;
	}

	private List<BaseBandSpecification> baseBandSpecifications() {
		if (baseBandSpecifications == null) {
			// Wraps each stored element once; later calls reuse these wrappers, so their identity
			// stays stable, as the identity test in BaseBandSpecification.getBaseBandConfig
			// requires.
			baseBandSpecifications = adoptAll(getCastorObject().getBaseBandSpecification(), BaseBandSpecification::new);
		}
		return baseBandSpecifications;
	}

	public BaseBandSpecification[] getBaseBandSpecification() {
		// Returns a new array on each call; changing the array does not change the setup.
		return baseBandSpecifications().toArray(new BaseBandSpecification[getBaseBandSpecificationCount()]);
	}

	public BaseBandSpecification[] gettrueBaseBandSpecification() {
		// Same result as getBaseBandSpecification(); referencedBOs uses it for the composition
		// references.
		return getBaseBandSpecification();
	}

	public BaseBandSpecification getBaseBandSpecification(int index) {
		// A bad index throws IndexOutOfBoundsException from the list.
		return baseBandSpecifications().get(index);
	}

	public int getBaseBandSpecificationCount() {
		return baseBandSpecifications().size();
	}

	/**
	 * Inserts a new specification at index, named after the first baseband not yet used.
	 * @return the new specification, or null when the index is out of range or all four basebands are used
	 */
	public BaseBandSpecification addNewBaseBandSpecification(int index) {
		int count = getBaseBandSpecificationCount();
		// index may equal count, which appends; with four specifications already present the
		// result is null and nothing changes.
		if (index < 0 || index > count || count >= MAX_BASE_BAND) {
			return null;
		}
		BaseBandSpecification bbs = BaseBandSpecification.createBaseBandSpecification();
		List<String> used = new ArrayList<String>();
		for (BaseBandSpecification b : baseBandSpecifications()) {
			used.add(b.getBaseBandName());
		}
		// Takes the first name not in use; for example, with BB_1 and BB_3 taken, the new
		// specification gets BB_2.
		for (String name : BaseBandSpecification.getKnownBaseBandNameList()) {
			if (!used.contains(name)) {
				bbs.setBaseBandName(name);
				break;
			}
		}
		// The same index in storage and in the wrapper list keeps the two lists aligned.
		getCastorObject().addBaseBandSpecification(index, bbs.getCastorObject());
		baseBandSpecifications().add(index, bbs);
		adopt(this, bbs);
		firePropertyChangeEvent(this, PROP + "baseBandSpecification", bbs);
		return bbs;
	}

	public boolean removeBaseBandSpecification(BaseBandSpecification bbs) {
		// Removal from the wrapper list uses equals; when nothing is removed, storage is left
		// alone and the result is false.
		if (bbs == null || !baseBandSpecifications().remove(bbs)) {
			return false;
		}
		getCastorObject().removeBaseBandSpecification(bbs.getCastorObject());
		orphan(bbs);
		// The event carries null as its value after a removal.
		firePropertyChangeEvent(this, PROP + "baseBandSpecification", null);
		return true;
	}

	public void clearBaseBandSpecification() {
		// Loops over an array snapshot, so removing items does not disturb the iteration.
		for (BaseBandSpecification bbs : getBaseBandSpecification()) {
			removeBaseBandSpecification(bbs);
		}
	}

	/** @return the sideband preference of each baseband (SIDEBANDPREFERENCE_NONE where none is set) */
	public String[] getSideBandPreferences() {
		String[] ret = new String[getBaseBandSpecificationCount()];
		for (int i = 0; i < ret.length; i++) {
			String pref = getBaseBandSpecification(i).getSideBandPreference();
			// For example, four specifications with only the first set to USB give [USB, NONE,
			// NONE, NONE].
			ret[i] = (pref == null) ? BaseBandSpecification.SIDEBANDPREFERENCE_NONE : pref;
		}
		return ret;
	}

	@Override
	public BaseBand[] getBaseBand() {
		return getBaseBandSpecification();
	}

	@Override
	public BaseBand getBaseBand(int index) {
		return getBaseBandSpecification(index);
	}

	@Override
	public FrequencySetup deepCopy() throws CopyException {
		// Narrows the return type so callers need no cast.
		return (FrequencySetup) super.deepCopy();
	}

	@Override
	protected FrequencySetup invokeCreateUnitialized() throws CopyException {
		return new FrequencySetup(new FrequencySetupT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		FrequencySetup orig = (FrequencySetup) original;
		getCastorObject().setReceiverBand(orig.getCastorObject().getReceiverBand());
		getCastorObject().setDopplerReference(orig.getCastorObject().getDopplerReference());
		getCastorObject().setTransitionName(orig.getCastorObject().getTransitionName());
		// Tests storage first so the original's getter does not create and store a default.
		if (orig.getCastorObject().getRestFrequency() != null) {
			setRestFrequency((Frequency) copier.cpAttr(orig.getRestFrequency()));
		}
		if (orig.getCastorObject().getLO1Frequency() != null) {
			setLO1Frequency((Frequency) copier.cpAttr(orig.getLO1Frequency()));
		}
		// Appends each copied specification to storage and to the wrapper list in the original's
		// order, keeping the two aligned.
		List<BaseBandSpecification> list = baseBandSpecifications();
		for (BaseBandSpecification bbs : orig.getBaseBandSpecification()) {
			BaseBandSpecification copy = (BaseBandSpecification) copier.cpAttr(bbs);
			getCastorObject().addBaseBandSpecification(copy.getCastorObject());
			list.add(copy);
			adopt(this, copy);
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			// Frequencies count only when stored, so listing references never creates defaults;
			// UmlComposition lists every baseband specification.
			if (by == Referring.By.UmlAttribution) {
				addToCollection(r, (getCastorObject().getRestFrequency() == null) ? null : getRestFrequency());
				addToCollection(r, (getCastorObject().getLO1Frequency() == null) ? null : getLO1Frequency());
			} else if (by == Referring.By.UmlComposition) {
				addToCollection(r, gettrueBaseBandSpecification());
			}
		}
		return r;
	}
}
