/*
 * Represents a double-sideband baseband as two BasebandSpecWrapper halves plus a sideband
 * selection, converting to and from a native DSBbasebandSpec. Import fills the primary half from
 * LSB and the sub half from USB and leaves the selection unchanged. Export places the halves by
 * the selection: Both orders them by sky frequency, Lower and Upper put the primary on one side
 * and a zero spec on the other, and Either copies the primary into both. The halves are created
 * lazily by their getters.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.valuetypes.Frequency;

public class DSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {

	/**
	 * The primary half feeds every export case; the sub half is read only when the selection is
	 * Both.
	 */
	private BasebandSpecWrapper primarySpec, subSpec;
	private SidebandSelectWrapper select = SidebandSelectWrapper.Either;
	
	public DSBbasebandSpecWrapper() {
		// default constructor
	}

	public DSBbasebandSpecWrapper(BasebandSpecWrapper primary, BasebandSpecWrapper sub) {
		primarySpec = primary;
		subSpec = sub;
	}
	
	public DSBbasebandSpecWrapper(DSBbasebandSpec in) {
		this();
		importNativeBasebandSpec(in);
	}

	public void importNativeBasebandSpec(Object obj) {
		if (!(obj instanceof DSBbasebandSpec)) {
			throw new IllegalArgumentException("Must be an instance of DSBbasebandSpec");
		}
		DSBbasebandSpec in = (DSBbasebandSpec)obj;
		
		getPrimarySpec().importNativeBasebandSpec(in.LSB);
		getSubSpec().importNativeBasebandSpec(in.USB);
		
	}

	public DSBbasebandSpec exportNativeBasebandSpec() {
		DSBbasebandSpec out = new DSBbasebandSpec();

		switch (select) {
			case Both:
				// The higher sky frequency goes to USB: with sub at 240 GHz and primary at 230
				// GHz, primary becomes LSB; when sub is equal or lower, primary goes to USB and
				// sub to LSB.
				if (getSubSpec().getSkyFrequency().compareTo(getPrimarySpec().getSkyFrequency())>0) {
					out.LSB = getPrimarySpec().exportNativeBasebandSpec();
					out.USB = getSubSpec().exportNativeBasebandSpec();
				}
				else {
					// usb is lower than lsb
					out.USB = getPrimarySpec().exportNativeBasebandSpec();
					out.LSB = getSubSpec().exportNativeBasebandSpec();
				}
				break;
	
			case Lower:
				out.LSB = getPrimarySpec().exportNativeBasebandSpec();
				// The unused sideband gets an all-zero spec, which isUsed reports as unused once
				// imported again.
				out.USB = new BasebandSpec(0.,0.,0.);
				break;
	
			case Upper:
				out.LSB = new BasebandSpec(0.,0.,0.);
				out.USB = getPrimarySpec().exportNativeBasebandSpec();
				break;
	
			case Either:
				out.LSB = getPrimarySpec().exportNativeBasebandSpec();
				// Each sideband gets its own exported copy of the primary's values.
				out.USB = getPrimarySpec().exportNativeBasebandSpec();
				break;
		}
		return out;
	}
	
	/**
	 * Switching to Either makes export use only the primary half, so the sub half is left as it
	 * was.
	 */
	public void setOneSkyFrequency(Frequency f) {
		setSidebandSelect(SidebandSelectWrapper.Either);
		BasebandSpecWrapper spec = getPrimarySpec();
		spec.setSkyFrequency(f);
	}

	public BasebandSpecWrapper getPrimarySpec() {
		if (primarySpec==null) {
			primarySpec = new BasebandSpecWrapper();
		}
		return primarySpec;
	}

	public BasebandSpecWrapper getSubSpec() {
		if (subSpec==null) {
			subSpec = new BasebandSpecWrapper();
		}
		return subSpec;
	}

	public SidebandSelectWrapper getSidebandSelect() {
		return select;
	}

	public void setSidebandSelect(SidebandSelectWrapper select) {
		this.select = select;
	}
}
