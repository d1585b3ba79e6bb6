/*
 * Holds one baseband's sky frequency, weight and IF frequency as editable values and converts them
 * to and from a native BasebandSpec in Hz. Both Frequency fields are created lazily by their
 * getters, so import writes into them through setContentInGHz rather than replacing them. Weight
 * defaults to 100.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.valuetypes.Frequency;

public class BasebandSpecWrapper {
	protected Frequency skyFrequency;
	protected double weight;
	protected Frequency ifFrequency;
	public BasebandSpecWrapper() {
		// define the defaults
		setWeight(100.);
	}
	
	public BasebandSpecWrapper(double skyFreqHz, double weight, double ifFreqHz){
		// Builds a native spec first so the Hz-to-GHz conversion happens only in
		// importNativeBasebandSpec.
		this(new BasebandSpec(skyFreqHz, weight, ifFreqHz));
	}
	
	public BasebandSpecWrapper(BasebandSpec in) {
		this();
		importNativeBasebandSpec(in);
	}
	
	public void importNativeBasebandSpec(BasebandSpec in) {
		// Goes through the getter so a missing Frequency is created before it is filled; 5.0E9 Hz
		// is stored as 5.0 GHz.
		getSkyFrequency().setContentInGHz(in.skyFreqHz/1.0E9);
		setWeight(in.weight);
		getIfFrequency().setContentInGHz(in.ifFreqHz/1.0E9);	
	}
	public BasebandSpec exportNativeBasebandSpec() {
		BasebandSpec out = new BasebandSpec();
		// Multiplies back by 1.0E9, so a 5.0 GHz value exports as 5.0E9 Hz.
		out.skyFreqHz = getSkyFrequency().getContentInGHz()*1.0E9;
		out.weight = getWeight();
		out.ifFreqHz = getIfFrequency().getContentInGHz()*1.0E9;
		return out;
	}	
	
	public Frequency getSkyFrequency() {
		if (skyFrequency==null) {
			skyFrequency = Frequency.createFrequency();
		}
		return skyFrequency;
	}
	public void setSkyFrequency(Frequency skyFrequency) {
		this.skyFrequency = skyFrequency;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public Frequency getIfFrequency() {
		if (ifFrequency==null) {
			ifFrequency = Frequency.createFrequency();
		}
		return ifFrequency;
	}
	public void setIfFrequency(Frequency ifFrequency) {
		this.ifFrequency = ifFrequency;
	}
	
	/**
	 * A spec counts as used only above 1 MHz, so a zeroed BasebandSpec(0,0,0) brought in through
	 * import reads as unused.
	 */
	public boolean isUsed() {
		if (getSkyFrequency().getContentInMHz()>1)  return true;
		else return false;
	}
}
