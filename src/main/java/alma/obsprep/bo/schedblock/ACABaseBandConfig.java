/*
 * Specializes the abstract baseband for the ACA correlator. It tells the base class how to handle
 * ACA spectral windows in storage: read the array, wrap one, create one and append one. The base
 * class keeps the window list, and getACASpectralWindow narrows it to the ACA type. It adds a
 * polarization products setting, which is parsed from a string and copied at storage level.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;
import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.PolnProductsT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;

/**
 * A baseband of the ACA correlator, which also fixes the polarization products of the baseband.
 */
public class ACABaseBandConfig extends AbstractBaseBandConfig {

	public ACABaseBandConfig(ACABaseBandConfigT castorObject) {
		super(castorObject);
	}

	public static ACABaseBandConfig createACABaseBandConfig() {
		ACABaseBandConfig ret = new ACABaseBandConfig(new ACABaseBandConfigT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public ACABaseBandConfigT getCastorObject() {
		return (ACABaseBandConfigT) storageObject;
	}

	public ACASpectralWindow[] getACASpectralWindow() {
		AbstractSpectralWindow[] all = getSpectralWindow();
		ACASpectralWindow[] ret = new ACASpectralWindow[all.length];
		// arraycopy checks each element's type at run time, so it succeeds only while every window
		// in the base list is an ACASpectralWindow; any other type raises ArrayStoreException.
		System.arraycopy(all, 0, ret, 0, all.length);
		return ret;
	}

	/** @throws IllegalArgumentException for a string that is no polarization products value */
	public void setPolnProducts(String newValue) {
		// valueOf throws for an unknown string before storage changes, so no event fires in that
		// case.
		getCastorObject().setPolnProducts(PolnProductsT.valueOf(newValue));
		firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.ACABaseBandConfig.polnProducts", newValue);
	}

	@Override
	protected AbstractSpectralWindowT[] castorSpectralWindows() {
		return getCastorObject().getAcaSpectralWindow();
	}

	@Override
	protected AbstractSpectralWindow wrapSpectralWindow(AbstractSpectralWindowT castor) {
		// The cast holds because castorSpectralWindows reads the ACA window array.
		return new ACASpectralWindow((ACASpectralWindowT) castor);
	}

	@Override
	protected AbstractSpectralWindow createSpectralWindow() {
		return ACASpectralWindow.createACASpectralWindow();
	}

	@Override
	protected void castorAddSpectralWindow(AbstractSpectralWindow window) {
		// The window's storage object is cast to the ACA type, which matches the windows made by
		// createSpectralWindow.
		getCastorObject().addAcaSpectralWindow((ACASpectralWindowT) window.getCastorObject());
	}

	@Override
	protected ACABaseBandConfig invokeCreateUnitialized() throws CopyException {
		return new ACABaseBandConfig(new ACABaseBandConfigT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		// The setting is copied straight on storage after the base call, so no event fires during
		// the copy.
		getCastorObject().setPolnProducts(((ACABaseBandConfig) original).getCastorObject().getPolnProducts());
	}
}
