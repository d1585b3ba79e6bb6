/*
 * Represents a single-sideband baseband: an inner BasebandSpecWrapper holds sky frequency, weight
 * and IF frequency, and this class adds a sideband preference. Every frequency and weight accessor
 * delegates to the inner spec, so each constructor must create spec before any setter runs. Import
 * converts Hz to GHz and maps the native preference to a wrapper constant; export does the
 * reverse.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.SSBbasebandSpec;
import alma.valuetypes.Frequency;

public class SSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {
	/**
	 * Created in every constructor, directly or through this(), before the delegating setters are
	 * called.
	 */
	private BasebandSpecWrapper spec;
	private SidebandPreferenceWrapper sidebandPreference = SidebandPreferenceWrapper.NoPreference;

	public SSBbasebandSpecWrapper() {
		spec = new BasebandSpecWrapper(); 
		// Sets the default weight of 100 on the inner spec.
		setWeight(100.);
	}
	
	public SSBbasebandSpecWrapper(Frequency skyFreq, double weight, Frequency ifFreq, SidebandPreferenceWrapper sidebandPref) {
		this();
		setSkyFrequency(skyFreq);
		setWeight(weight);
		setIfFrequency(ifFreq);
		setSidebandPreference(sidebandPref);
	}

	public SSBbasebandSpecWrapper(double skyFreqHz, double weight, double ifFreqHz, SidebandPreferenceWrapper sidebandPref) {
		this();
		// Converts Hz to GHz for the Frequency factory, so 345.8E9 Hz becomes 345.8 GHz.
		setSkyFrequency(Frequency.createFrequencyGHZ(skyFreqHz/1E9));
		setWeight(weight);
		setIfFrequency(Frequency.createFrequencyGHZ(ifFreqHz/1E9));
		setSidebandPreference(sidebandPref);
	}
	
	public SSBbasebandSpecWrapper(SSBbasebandSpec in) {
		// Creates the inner spec directly without this(); its weight is then replaced by the
		// imported value.
		spec = new BasebandSpecWrapper();
		importNativeBasebandSpec(in);
	}

	public SSBbasebandSpecWrapper(Frequency skyFrequency) {
		this();
		setSkyFrequency(skyFrequency);
	}

	public void importNativeBasebandSpec(Object obj) {
		if (!(obj instanceof SSBbasebandSpec)) {
			throw new IllegalArgumentException("Must be an instance of SSBbasebandSpec");
		}
		SSBbasebandSpec in = (SSBbasebandSpec)obj;
		
		// Writes into the inner spec's lazily created Frequency objects rather than replacing
		// them.
		getSkyFrequency().setContentInGHz(in.skyFreqHz/1.0E9);
		setWeight(in.weight);
		getIfFrequency().setContentInGHz(in.ifFreqHz/1.0E9);	
		// The preference is found by a lookup over the wrapper constants; a value with no match
		// stores null.
		setSidebandPreference(SidebandPreferenceWrapper.getOTSidebandPreference(in.sidebandPref));
	}

	public SSBbasebandSpec exportNativeBasebandSpec() {
		SSBbasebandSpec out = new SSBbasebandSpec();
		out.skyFreqHz = getSkyFrequency().getContentInGHz()*1.0E9;
		out.weight = getWeight();
		out.ifFreqHz = getIfFrequency().getContentInGHz()*1.0E9;
		out.sidebandPref = getSidebandPreference().getNativeSidebandPreference();
		return out;
	}
	
	/**
	 * Resets the preference to NoPreference along with the new sky frequency.
	 */
	public void setOneSkyFrequency(Frequency f) {
		setSidebandPreference(SidebandPreferenceWrapper.NoPreference);
		setSkyFrequency(f);
	}

	
	/**
	 * Each accessor below forwards to the inner spec and shares its lazy Frequency creation.
	 */
	public Frequency getIfFrequency() {
		return spec.getIfFrequency();
	}

	public Frequency getSkyFrequency() {
		return spec.getSkyFrequency();
	}

	public double getWeight() {
		return spec.getWeight();
	}

	public void setIfFrequency(Frequency ifFrequency) {
		spec.setIfFrequency(ifFrequency);
	}

	public void setSkyFrequency(Frequency skyFrequency) {
		spec.setSkyFrequency(skyFrequency);
	}

	public void setWeight(double weight) {
		spec.setWeight(weight);
	}

	public SidebandPreferenceWrapper getSidebandPreference() {
		return sidebandPreference;
	}

	public void setSidebandPreference(SidebandPreferenceWrapper pref) {
		this.sidebandPreference = pref;
	}
}
