/*
 * Static helpers test whether a time is a whole multiple of a base, comparing in milliseconds. The
 * Time overloads convert both values to milliseconds and delegate to the double version.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.valuetypes.Time;

public class ValidatorUtils {
    
    public static final double CONTROL_REQUIRED_SUBSCAN_MULTIPLIER_MS =48.0;
    
    // calculate from time to base, return true if time is an integral number of base.
    public static boolean isIntegralMultipleTime(double timemsec, double basemsec) {
        // IEEEremainder rounds the quotient to the nearest integer, so 96 against 48 gives 0.0
        // (true) and 100 against 48 gives 4.0 (false). A zero base yields NaN, which never equals
        // 0.0, so the answer is false.
        if (  Math.IEEEremainder(timemsec, basemsec) == 0.0) {
            return true;
        } 
        return false;
    }

    public static boolean isIntegralMultipleTime(Time time, Time base) {
        final double timemsec = time.getContentInUnits(Time.UNIT_MS);
        final double basemsec = base.getContentInUnits(Time.UNIT_MS);
        return isIntegralMultipleTime(timemsec, basemsec);
    }
    
    public static boolean isIntegralMultipleControlRequiredBase(Time time) {
        final double timemsec = time.getContentInUnits(Time.UNIT_MS);
        // Uses the fixed 48 ms base; for example, 960 ms is 20 × 48 and passes.
        return isIntegralMultipleTime(timemsec, CONTROL_REQUIRED_SUBSCAN_MULTIPLIER_MS);
        
    }



}
