/*
 * Baseline correlator baseband config: it supplies the XML hooks that AbstractBaseBandConfig uses
 * to read, wrap, create and store BL spectral windows.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;
import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.hla.runtime.obsprep.bo.CopyException;

/**
 * A baseband of the baseline correlator.
 */
public class BLBaseBandConfig extends AbstractBaseBandConfig {

	public BLBaseBandConfig(BLBaseBandConfigT castorObject) {
		super(castorObject);
	}

	/**
	 * Runs initAsNew, which sets the cross-and-auto data products and no switching; the
	 * constructor alone does not.
	 */
	public static BLBaseBandConfig createBLBaseBandConfig() {
		BLBaseBandConfig ret = new BLBaseBandConfig(new BLBaseBandConfigT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public BLBaseBandConfigT getCastorObject() {
		return (BLBaseBandConfigT) storageObject;
	}

	public BLSpectralWindow[] getBLSpectralWindow() {
		// System.arraycopy checks each element against the BLSpectralWindow array type. The list
		// must therefore hold BL windows only, which is what wrapSpectralWindow and
		// createSpectralWindow produce.
		AbstractSpectralWindow[] all = getSpectralWindow();
		BLSpectralWindow[] ret = new BLSpectralWindow[all.length];
		System.arraycopy(all, 0, ret, 0, all.length);
		return ret;
	}

	@Override
	protected AbstractSpectralWindowT[] castorSpectralWindows() {
		return getCastorObject().getBlSpectralWindow();
	}

	@Override
	protected AbstractSpectralWindow wrapSpectralWindow(AbstractSpectralWindowT castor) {
		return new BLSpectralWindow((BLSpectralWindowT) castor);
	}

	@Override
	protected AbstractSpectralWindow createSpectralWindow() {
		return BLSpectralWindow.createBLSpectralWindow();
	}

	@Override
	protected void castorAddSpectralWindow(AbstractSpectralWindow window) {
		// Appends to the XML; addSpectralWindow in the superclass has already added the window to
		// the wrapper list.
		getCastorObject().addBlSpectralWindow((BLSpectralWindowT) window.getCastorObject());
	}

	@Override
	protected BLBaseBandConfig invokeCreateUnitialized() throws CopyException {
		// Skips initAsNew because the copy's values come from the original.
		return new BLBaseBandConfig(new BLBaseBandConfigT());
	}
}
