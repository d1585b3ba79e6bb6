package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.valuetypes.data.FrequencyData;

public class Frequency extends FrequencyData
{
    public Frequency(FrequencyT castorObject)
    {
        super(castorObject);
    }

    public static Frequency createFrequencyGHZ(double ghz)
    {
        return createFrequency(ghz, UNIT_GHZ);
    }

    public static Frequency createFrequencyMHZ(double mhz)
    {
        return createFrequency(mhz, UNIT_MHZ);
    }

    public double getContentInGHz()
    {
        return getContentInUnits(UNIT_GHZ);
    }

    public void setContentInGHz(double ghz)
    {
        setContentAndUnit(ghz, UNIT_GHZ);
    }

    public double getContentInMHz()
    {
        return getContentInUnits(UNIT_MHZ);
    }

    public void setContentInMHz(double mhz)
    {
        setContentAndUnit(mhz, UNIT_MHZ);
    }

    public void convertToMHz()
    {
        convertToUnit(UNIT_MHZ);
    }

    public void convertToGHz()
    {
        convertToUnit(UNIT_GHZ);
    }

    /** @return the wavelength in metres */
    public double getWavelengthM()
    {
        // This divides the speed of light by the frequency in Hz, so 100 GHz gives about 0.003 m.
        return Velocity.C / getContentInUnits(UNIT_HZ);
    }

    /** @return this frequency Doppler shifted by v (a new object) */
    public Frequency dopplerShifted(Velocity v)
    {
        return v.dopplerShift(this);
    }

    /** @return the frequency whose Doppler shift by v is this one (a new object) */
    public Frequency inverseDopplerShifted(Velocity v)
    {
        return v.reverseShift(this);
    }

    /** @return the frequency width (in the unit of f) of the velocity width dv at frequency f */
    public static Frequency getFrequencyResolution(Speed dv, Frequency f)
    {
        // The result is f times dv/C, kept in f's unit. 1000 m/s at 100 GHz gives about 0.000334
        // GHz.
        return createFrequency(f.getContent() * dv.getContentInUnits(Speed.UNIT_M_S) / Velocity.C, f.getUnit());
    }
}
