/*
 * Maps the three net sideband labels used by spectral windows to constants, and converts between
 * baseband and sky frequencies for a receiver with two local oscillators. A baseband frequency
 * becomes an intermediate frequency through the second oscillator and the fixed 4 GHz sampler
 * frequency. For the lower sideband that intermediate frequency is subtracted from the first
 * oscillator, and for the upper sideband it is added; double sideband yields both.
 * getBaseBandFrequency runs the same chain backwards.
 */
package alma.obsprep.bo.enumerations;

import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.valuetypes.Frequency;

import java.util.HashMap;
import java.util.Map;

public enum NetSideBand
{
	LSB(AbstractSpectralWindow.SIDEBAND_LSB), USB(AbstractSpectralWindow.SIDEBAND_USB), DSB(AbstractSpectralWindow.SIDEBAND_DSB);

	String label;
	
	/**
	 * Filled by the static block below; getNetSideBand returns null for a label not among the
	 * three.
	 */
	static Map<String,NetSideBand> map = new HashMap<String, NetSideBand>();
	
	NetSideBand(String label)
	{
		this.label = label;
	}
	
	public String toString()
	{
		return label;
	}
	
	public static NetSideBand getNetSideBand(String label)
	{
		return map.get(label);
	}
	
	static 
	{
		map.put(AbstractSpectralWindow.SIDEBAND_LSB, LSB);
		map.put(AbstractSpectralWindow.SIDEBAND_USB, USB);
		map.put(AbstractSpectralWindow.SIDEBAND_DSB, DSB);
	}
	/**
	 * Matches the length of the array that getSkyFrequencies returns for the same constant.
	 */
	public int getSkyFrequencyCount()
	{
		switch(this)
		{
			case LSB:
				return 1;
			
			case USB:
				return 1;
	
			case DSB:
				return 2;
		}
		throw new RuntimeException("Unexpected NetSideBandBehaviour value : " + this);
	}
	
	/**
	 * DSB has two sky frequencies, so it gives null here; callers needing both use
	 * getSkyFrequencies.
	 */
	public Frequency getSkyFrequency(Frequency fbb, Frequency lo1, Frequency lo2)
	{
		switch(this)
		{
			case LSB:
				return skyFrequencyLSB(fbb, lo1, lo2);
			
			case USB:
				return skyFrequencyUSB(fbb, lo1, lo2);
	
			case DSB:
				return null;
		}
		throw new RuntimeException("Unexpected NetSideBandBehaviour value : " + this);
	}

	public Frequency getSkyFrequency(double fbbGHz, double lo1GHz, double lo2GHz)
	{
		Frequency fbb = Frequency.createFrequencyGHZ(fbbGHz);
		Frequency lo1 = Frequency.createFrequencyGHZ(lo1GHz);
		Frequency lo2 = Frequency.createFrequencyGHZ(lo2GHz);
		
		return getSkyFrequency(fbb, lo1, lo2);
	}
	
	public Frequency[] getSkyFrequencies(Frequency fbb, Frequency lo1, Frequency lo2)
	{
		switch(this)
		{
			case LSB:
				return new Frequency[] {skyFrequencyLSB(fbb, lo1, lo2)};
			
			case USB:
				return new Frequency[] {skyFrequencyUSB(fbb, lo1, lo2)};
	
			case DSB:
				return new Frequency[] {skyFrequencyLSB(fbb, lo1, lo2), skyFrequencyUSB(fbb, lo1, lo2)};
		}
		throw new RuntimeException("Unexpected NetSideBandBehaviour value : " + this);
	}
	
	public Frequency getBaseBandFrequency(Frequency fsky, Frequency lo1, Frequency lo2)
	{
		return baseBandFrequency(fsky, lo1, lo2);
	}
	
	private static final Frequency F_AD = Frequency.createFrequencyGHZ(4.0);
	
	private Frequency intermediateFrequencyFromBaseBandFrequency(Frequency fbb, Frequency lo2)
	{
		// IF = lo2 - (4 GHz - (fbb - centerFrequencyOffset)). For example, if fbb minus the offset
		// is 3 GHz and lo2 is 10 GHz, IF = 10 - (4 - 3) = 9 GHz, so with lo1 at 100 GHz LSB gives
		// 91 GHz and USB gives 109 GHz.
		return lo2.minus(F_AD.minus(fbb.minus(AbstractSpectralWindow.centerFrequencyOffset)));
	}
	
	private Frequency skyFrequencyLSB(Frequency fbb, Frequency lo1, Frequency lo2)
	{
		return lo1.minus(intermediateFrequencyFromBaseBandFrequency(fbb, lo2));
	}
	
	private Frequency skyFrequencyUSB(Frequency fbb, Frequency lo1, Frequency lo2)
	{
		return lo1.plus(intermediateFrequencyFromBaseBandFrequency(fbb, lo2));
	}
	
	private Frequency intermediateFrequencyFromSkyFrequency(Frequency fsky, Frequency lo1)
	{
		// Takes the absolute difference, so the inverse works whichever side of lo1 the sky
		// frequency lies on.
		return (fsky.compareTo(lo1) > 0) ? fsky.minus(lo1) : lo1.minus(fsky);
	}
	
	private Frequency baseBandFrequency(Frequency fsky, Frequency lo1, Frequency lo2)
	{
		// Inverts the forward chain: for 91 or 109 GHz with lo1 at 100 and lo2 at 10, IF is 9,
		// then 4 - (10 - 9) = 3, and adding the offset restores fbb; the result does not depend on
		// the constant it is called on.
		return F_AD.minus(lo2.minus(intermediateFrequencyFromSkyFrequency(fsky, lo1))).plus(AbstractSpectralWindow.centerFrequencyOffset);
	}
}
