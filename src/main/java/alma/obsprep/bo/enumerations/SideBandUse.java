/*
 * Records which of the two sidebands are in use as a two-bit status, with LSB as bit 1 and USB as
 * bit 2, and derives new constants with bitwise operations.
 */
package alma.obsprep.bo.enumerations;

import alma.obsprep.bo.schedblock.SpectralSpec;

import java.util.HashMap;
import java.util.Map;

public enum SideBandUse
{
	/**
	 * Each status equals the constant's position in declaration order, which every values()[index]
	 * lookup below depends on; reordering the constants or changing a status breaks them.
	 */
	SIDEBANDUSE_NONE("NONE", 0x0), SIDEBANDUSE_LSB("LSB", 0x1), SIDEBANDUSE_USB("USB", 0x2), SIDEBANDUSE_BOTH("BOTH", 0x3);
		
	static Map<String, SideBandUse> map = new HashMap<String, SideBandUse>();
	
	private String label;
	private int status;

	SideBandUse(String label, int status)
	{
		this.label = label;
		this.status = status;
	}
	
	public String toString()
	{
		return label;
	}
	
	public static SideBandUse getSideBandUse(String label)
	{
		return map.get(label);
	}
	
	public static SideBandUse getSideBandUse(boolean lsb, boolean usb)
	{
		// For example, lsb and usb both true give 1 | 2 = 3, which indexes SIDEBANDUSE_BOTH.
		int index = (lsb ? SIDEBANDUSE_LSB.status : 0x0) | (usb ? SIDEBANDUSE_USB.status : 0x0);
		return SideBandUse.values()[index];
	}
	
	public SideBandUse enableLSB(boolean enable)
	{
		// Keeps the USB bit and sets or clears the LSB bit; USB.enableLSB(true) gives 2 | 1 = 3,
		// which is BOTH.
		return SideBandUse.values()[(this.status & SIDEBANDUSE_USB.status) | (enable ? SIDEBANDUSE_LSB.status : 0x0)];
	}
	
	public SideBandUse enableUSB(boolean enable)
	{
		return SideBandUse.values()[(this.status & SIDEBANDUSE_LSB.status) | (enable ? SIDEBANDUSE_USB.status : 0x0)];
	}
	
	public SideBandUse switchSideBand()
	{
		switch(this)
		{
			case SIDEBANDUSE_LSB:
			case SIDEBANDUSE_USB:
				// Flips both bits within the two-bit mask: LSB gives ~1 & 3 = 2, which is USB;
				// NONE and BOTH fall through unchanged.
				return SideBandUse.values()[~this.status & SIDEBANDUSE_BOTH.status];
		}
		
		return this;
	}
	
	public boolean usesLSB()
	{
		if ((this.status & SIDEBANDUSE_LSB.status) > 0x0)
		{
			return true;
		}
		
		return false;
	}

	public boolean usesUSB()
	{
		if ((this.status & SIDEBANDUSE_USB.status) > 0x0)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean uses(SpectralSpec.SideBand sideband)
	{
		// Any sideband other than LSB, null included, is checked against the USB bit.
		return (sideband == SpectralSpec.SideBand.LSB) ? usesLSB() : usesUSB();
	}

	static 
	{
		SideBandUse.map.put("NONE", SIDEBANDUSE_NONE);
		SideBandUse.map.put("LSB", SIDEBANDUSE_LSB);
		SideBandUse.map.put("USB", SIDEBANDUSE_USB);
		SideBandUse.map.put("BOTH", SIDEBANDUSE_BOTH);
	}
}
