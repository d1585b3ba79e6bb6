package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.valuetypes.data.TimeData;

public class Time extends TimeData
{
    public Time(TimeT castorObject)
    {
        super(castorObject);
    }

    public static Time createTimeSec(double secs)
    {
        return createTime(secs, UNIT_S);
    }

    public double getSecs()
    {
        // Always in seconds, whatever unit the content is stored in.
        return getContentInUnits(UNIT_S);
    }

    /** Adds other to this time (in place). */
    public void aggregate(Time other)
    {
        // other is converted to this unit first: 1 min plus 30 s gives 1.5 min, not 31.
        setContent(getContent() + other.getContentInUnits(getUnit()));
    }

    /** @return this time times factor: a new Time if copy, else this time changed in place */
    public Time multiply(double factor, boolean copy)
    {
        if (copy)
            return multiply(factor);
        // In place, so every holder of this Time sees the new content.
        setContent(getContent() * factor);
        return this;
    }

    /** Converts this time to its friendly unit (in place). */
    public Time convertToFriendlyUnit()
    {
        convertToUnit(getFriendlyUnit());
        return this;
    }

    public static Time max(Time a, Time b)
    {
        // When the times are equal, a is returned. The result is one of the arguments, not a copy.
        return a.isLessThan(b) ? b : a;
    }

    /** @return the largest whole multiple of unit not above this time (a new Time, in this time's unit) */
    public Time adjustToIntegerMultipleOf(Time unit)
    {
        // The 1e-9 lets a quotient such as 2.9999999999 floor to 3. For example, 10 s with a unit
        // of 3 s gives n = 3, so 9 s.
        double n = Math.floor(getSecs() / unit.getSecs() + 1e-9);
        return createTime(n * unit.getContentInUnits(getUnit()), getUnit());
    }
}
