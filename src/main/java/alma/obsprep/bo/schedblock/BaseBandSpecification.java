/*
 * Wraps a BaseBandSpecificationT and caches Frequency wrappers for the centre and second-LO
 * frequencies. Each getter returns the same wrapper until a setter replaces it. Setters write
 * storage first, then the cache, then fire a property-change event named PROP plus the attribute.
 * Each specification carries a part id, which is set when new, created lazily if missing, and made
 * fresh on copy. getEntityPartReference pairs that id with the nearest Entity ancestor's id, and
 * getBaseBandConfig climbs to the SpectralSpec to find the correlator config that points at this
 * object.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.entity.xmlbinding.schedblock.types.BaseBandSpecificationTBaseBandNameType;
import alma.entity.xmlbinding.schedblock.types.BaseBandSpecificationTSideBandPreferenceType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.BaseBand;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * One baseband of a frequency setup: its name, centre (rest) frequency, second LO and sideband
 * preference. The baseband configs of the correlator refer to it by part id.
 */
public class BaseBandSpecification extends BusinessObject implements IBusinessObject, BaseBand {

	/**
	 * These are the toString forms of the binding enum; getSideBandPreference returns strings of
	 * the same form.
	 */
	public final static String SIDEBANDPREFERENCE_LSB = BaseBandSpecificationTSideBandPreferenceType.LSB.toString();
	public final static String SIDEBANDPREFERENCE_USB = BaseBandSpecificationTSideBandPreferenceType.USB.toString();
	public final static String SIDEBANDPREFERENCE_NONE = BaseBandSpecificationTSideBandPreferenceType.NONE.toString();

	/** The width of a baseband. */
	public final static Frequency basebandWidth = Frequency.createFrequencyGHZ(2.0);

	/**
	 * Prefix of every property-change name, e.g. PROP + "centerFrequency".
	 */
	private static final String PROP = "alma.obsprep.bo.schedblock.BaseBandSpecification.";

	/**
	 * Null until the first get or set of the attribute; setters overwrite it.
	 */
	private Frequency centerFrequency;
	private Frequency lO2Frequency;
	/**
	 * Built on the first call and then reused, so a caller that holds it sees later updates to its
	 * ids.
	 */
	private EntityRefT entityPartReference;

	public BaseBandSpecification(BaseBandSpecificationT castorObject) {
		super(castorObject);
	}

	public static BaseBandSpecification createBaseBandSpecification() {
		BaseBandSpecification ret = new BaseBandSpecification(new BaseBandSpecificationT());
		ret.initAsNew();
		return ret;
	}

	/**
	 * Fixed order BB_1 to BB_4; FrequencySetup.addNewBaseBandSpecification assigns the first name
	 * not yet used, in this order.
	 */
	public static String[] getKnownBaseBandNameList() {
		return new String[] { BaseBandSpecificationTBaseBandNameType.BB_1.toString(), BaseBandSpecificationTBaseBandNameType.BB_2.toString(),
				BaseBandSpecificationTBaseBandNameType.BB_3.toString(), BaseBandSpecificationTBaseBandNameType.BB_4.toString() };
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Gives a new specification a part id at once, so references to it can be built before it
		// is stored.
		getCastorObject().setEntityPartId(AbstractInstrumentSpec.newPartId());
	}

	@Override
	public BaseBandSpecificationT getCastorObject() {
		return (BaseBandSpecificationT) storageObject;
	}

	public String getEntityPartId() {
		// A specification read from storage without a part id gets one on the first request, so
		// this getter can change the stored object.
		if (getCastorObject().getEntityPartId() == null) {
			getCastorObject().setEntityPartId(AbstractInstrumentSpec.newPartId());
		}
		return getCastorObject().getEntityPartId();
	}

	/**
	 * @return the reference to this specification (scheduling block id, part id) that the baseband
	 *         config stores; the same object on every call
	 */
	public EntityRefT getEntityPartReference() {
		// Rebuilt only while it is missing or its entity id is empty, which is what an earlier
		// call leaves when it found no Entity ancestor.
		if (entityPartReference == null || "".equals(entityPartReference.getEntityId())) {
			BusinessObject p = getParent();
			// Climbs the parent chain to the first Entity, or to null at the top.
			while (p != null && !(p instanceof Entity)) {
				p = p.getParent();
			}
			if (entityPartReference == null) {
				entityPartReference = new EntityRefT();
			}
			// With no Entity ancestor the entity id is left empty, so the next call tries again.
			entityPartReference.setEntityId(p == null ? "" : ((Entity) p).getEntityID());
			entityPartReference.setPartId(getEntityPartId());
		}
		return entityPartReference;
	}

	/** @throws IllegalArgumentException for a name that is no baseband */
	public void setBaseBandName(String newValue) {
		// The event carries the name string, not the enum value.
		getCastorObject().setBaseBandName(BaseBandSpecificationTBaseBandNameType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "baseBandName", newValue);
	}

	public String getBaseBandName() {
		BaseBandSpecificationTBaseBandNameType value = getCastorObject().getBaseBandName();
		return (value == null) ? null : value.toString();
	}

	public String getSideBandPreference() {
		BaseBandSpecificationTSideBandPreferenceType value = getCastorObject().getSideBandPreference();
		return (value == null) ? null : value.toString();
	}

	/**
	 * newValue must not be null, since its storage object is read first.
	 */
	public void setCenterFrequency(Frequency newValue) {
		getCastorObject().setCenterFrequency(newValue.getCastorObject());
		centerFrequency = newValue;
		firePropertyChangeEvent(this, PROP + "centerFrequency", newValue);
	}

	/** @return the centre of the baseband as a rest frequency */
	public Frequency getCenterFrequency() {
		if (centerFrequency == null) {
			if (getCastorObject().getCenterFrequency() == null) {
				// With nothing stored, the getter creates a default Frequency through the setter,
				// which also fires a property-change event.
				setCenterFrequency(Frequency.createFrequency());
			} else {
				centerFrequency = new Frequency(getCastorObject().getCenterFrequency());
			}
		}
		return centerFrequency;
	}

	public void setLO2Frequency(Frequency newValue) {
		getCastorObject().setLO2Frequency(newValue.getCastorObject());
		lO2Frequency = newValue;
		firePropertyChangeEvent(this, PROP + "lO2Frequency", newValue);
	}

	public Frequency getLO2Frequency() {
		if (lO2Frequency == null) {
			if (getCastorObject().getLO2Frequency() == null) {
				setLO2Frequency(Frequency.createFrequency());
			} else {
				lO2Frequency = new Frequency(getCastorObject().getLO2Frequency());
			}
		}
		return lO2Frequency;
	}

	@Override
	public BaseBandSpecification getBaseBandSpecification() {
		return this;
	}

	/** @return the correlator's config of this baseband, or null */
	@Override
	public AbstractBaseBandConfig getBaseBandConfig() {
		// Expects the parent to be the frequency setup and its parent the SpectralSpec; in any
		// other arrangement, or with no correlator configuration, the result is null.
		BusinessObject fs = getParent();
		if (fs != null && fs.getParent() instanceof SpectralSpec) {
			SpectralSpec ss = (SpectralSpec) fs.getParent();
			if (ss.hasCorrelatorConfiguration()) {
				for (AbstractBaseBandConfig bbc : ss.getCorrelatorConfiguration().getBaseBandConfig()) {
					// Compares by identity, so only a config holding this very wrapper matches.
					if (bbc.getBaseBandSpecification() == this) {
						return bbc;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected BaseBandSpecification invokeCreateUnitialized() throws CopyException {
		return new BaseBandSpecification(new BaseBandSpecificationT());
	}

	/** The copy gets a part id of its own. */
	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		BaseBandSpecification orig = (BaseBandSpecification) original;
		// The copy gets a new part id rather than the original's, so existing references keep
		// pointing at the original.
		getCastorObject().setEntityPartId(AbstractInstrumentSpec.newPartId());
		getCastorObject().setBaseBandName(orig.getCastorObject().getBaseBandName());
		getCastorObject().setSideBandPreference(orig.getCastorObject().getSideBandPreference());
		// Tests storage first because orig.getCenterFrequency() would otherwise create and store a
		// default on the original.
		if (orig.getCastorObject().getCenterFrequency() != null) {
			setCenterFrequency((Frequency) copier.cpAttr(orig.getCenterFrequency()));
		}
		if (orig.getCastorObject().getLO2Frequency() != null) {
			setLO2Frequency((Frequency) copier.cpAttr(orig.getLO2Frequency()));
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			if (by == Referring.By.UmlAttribution) {
				// Tests storage before calling the getters so that listing references never
				// creates default frequencies.
				addToCollection(r, (getCastorObject().getCenterFrequency() == null) ? null : getCenterFrequency());
				addToCollection(r, (getCastorObject().getLO2Frequency() == null) ? null : getLO2Frequency());
			}
		}
		return r;
	}
}
