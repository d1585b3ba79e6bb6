/*
 * Business object for the set-up of the optical pointing camera, backed by an OpticalCameraSpecT
 * binding object.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OpticalCameraSpecT;
import alma.hla.runtime.obsprep.bo.CopyException;

/**
 * The set-up of the optical pointing camera.
 */
public class OpticalCameraSpec extends AbstractInstrumentSpec {

	public OpticalCameraSpec(OpticalCameraSpecT castorObject) {
		super(castorObject);
	}

	/**
	 * Unlike the bare constructor, the factory also runs initAsNew on the new spec.
	 */
	public static OpticalCameraSpec createOpticalCameraSpec() {
		OpticalCameraSpec ret = new OpticalCameraSpec(new OpticalCameraSpecT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public OpticalCameraSpecT getCastorObject() {
		return (OpticalCameraSpecT) storageObject;
	}

	@Override
	protected OpticalCameraSpec invokeCreateUnitialized() throws CopyException {
		// Returns an empty instance without initAsNew, for the copy machinery to fill.
		return new OpticalCameraSpec(new OpticalCameraSpecT());
	}
}
