package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractInstrumentSpecT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.annotations.AttachableToTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The instrument set-up of a scheduling block (spectral spec, optical camera spec) that targets
 * refer to by its part id.
 */
public abstract class AbstractInstrumentSpec extends BusinessObject implements IBusinessObject, AttachableToTarget {

	protected AbstractInstrumentSpec(AbstractInstrumentSpecT castorObject) {
		super(castorObject);
	}

	/** @return a part id unique within and across documents */
	static String newPartId() {
		// "X" followed by the hex of the UUID's high 64 bits with the sign bit cleared, giving 63
		// random bits.
		return "X" + Long.toHexString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}

	@Override
	public AbstractInstrumentSpecT getCastorObject() {
		return (AbstractInstrumentSpecT) storageObject;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		getCastorObject().setEntityPartId(newPartId());
	}

	/** A part read without an id gets one on first use. */
	public String getEntityPartId() {
		// Assigning the id on read changes the document.
		if (getCastorObject().getEntityPartId() == null) {
			getCastorObject().setEntityPartId(newPartId());
		}
		return getCastorObject().getEntityPartId();
	}

	public void setName(String newValue) {
		getCastorObject().setName(newValue);
		firePropertyChangeEvent(this, getClass().getName() + ".name", newValue);
	}

	public String getName() {
		String ret = getCastorObject().getName();
		// A null name is stored as empty, which fires a name change event on read.
		if (ret == null) {
			ret = "";
			setName(ret);
		}
		return ret;
	}

	/** @return the targets of the scheduling block that use this spec */
	@Override
	public Target[] getTargetList() {
		List<Target> ret = new ArrayList<Target>();
		if (getParent() instanceof SchedBlock) {
			for (Target t : ((SchedBlock) getParent()).getTarget()) {
				// Matches by identity, not by equals.
				if (t.getAbstractInstrumentSpec() == this) {
					ret.add(t);
				}
			}
		}
		return ret.toArray(new Target[ret.size()]);
	}

	/** The copy gets a part id of its own, so both can live in one scheduling block. */
	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		AbstractInstrumentSpecT orig = ((AbstractInstrumentSpec) original).getCastorObject();
		// The original's part id is never copied.
		getCastorObject().setEntityPartId(newPartId());
		if (orig.getName() != null) {
			setName(orig.getName());
		}
	}
}
