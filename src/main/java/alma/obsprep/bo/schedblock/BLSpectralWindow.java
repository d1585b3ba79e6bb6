/*
 * Wraps a BLSpectralWindowT storage object as a spectral window of the baseline correlator, adding
 * the correlation-bits setting and copying it when a window is copied.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.BLSpectralWindowTCorrelationBitsType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.enumerations.CorrelatorType;

/**
 * A spectral window of the baseline correlator.
 */
public class BLSpectralWindow extends AbstractSpectralWindow {

	/**
	 * Holds the string form of the binding enum value; setCorrelationBits takes strings of this
	 * form.
	 */
	public final static String CORRELATIONBITS_BITS_2X2 = BLSpectralWindowTCorrelationBitsType.BITS_2X2.toString();

	public BLSpectralWindow(BLSpectralWindowT castorObject) {
		super(castorObject);
	}

	public static BLSpectralWindow createBLSpectralWindow() {
		BLSpectralWindow ret = new BLSpectralWindow(new BLSpectralWindowT());
		// The factory runs initAsNew itself, so callers get a fully initialised window.
		ret.initAsNew();
		return ret;
	}

	@Override
	public BLSpectralWindowT getCastorObject() {
		return (BLSpectralWindowT) storageObject;
	}

	@Override
	public CorrelatorType getCorrelatorType() {
		return CorrelatorType.BL;
	}

	/** @throws IllegalArgumentException for a string that is no CORRELATIONBITS_ value */
	public void setCorrelationBits(String newValue) {
		getCastorObject().setCorrelationBits(BLSpectralWindowTCorrelationBitsType.valueOf(newValue));
		// The event carries the string the caller passed, not the enum value.
		firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.BLSpectralWindow.correlationBits", newValue);
	}

	@Override
	protected BLSpectralWindow invokeCreateUnitialized() throws CopyException {
		// Returns a blank window without initAsNew; initAttribsAndPartsFrom then fills in the
		// copied values.
		return new BLSpectralWindow(new BLSpectralWindowT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		// Copies the enum straight into storage, bypassing setCorrelationBits, so no
		// property-change event fires while copying.
		getCastorObject().setCorrelationBits(((BLSpectralWindow) original).getCastorObject().getCorrelationBits());
	}
}
