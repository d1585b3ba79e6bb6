package alma.hla.runtime.obsprep.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The units of one arena (Frequency, Angle, ...): each unit's scale in the arena's base unit,
 * and a default unit. The arenas are registered by name with {@link #addUnits}.
 */
public class UnitMap extends HashMap<String, Double> {
    private static final long serialVersionUID = 1L;

    /**
     * One registry shared across threads, reached only through the synchronized methods.
     */
    private static final Map<String, UnitMap> arenas = new HashMap<String, UnitMap>();

    private String defaultUnit;

    public String getDefaultUnit() {
        return defaultUnit;
    }

    public void setDefaultUnit(String defaultUnit) {
        this.defaultUnit = defaultUnit;
    }

    /** @return how many base units one unit is, or null for an unknown unit */
    public Double getScale(String unit) {
        // Returns null for an unknown unit, where getConversionFactor() throws.
        return get(unit);
    }

    /** @return the factor that turns a content in unit from into unit to */
    public double getConversionFactor(String from, String to) throws UnitException {
        Double f = get(from);
        Double t = get(to);
        if (f == null) {
            throw new UnitException("Unknown unit " + from);
        }
        if (t == null) {
            throw new UnitException("Unknown unit " + to);
        }
        // Example: from a unit of scale 1e9 into one of scale 1e6, the factor is 1000, so 2
        // becomes 2000.
        return f / t;
    }

    /** @return the units from the smallest to the largest */
    public Object[] getUnitsSorted() {
        String[] units = keySet().toArray(new String[0]);
        Arrays.sort(units, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorted by scale, smallest first. Arrays.sort is stable, so units of equal scale
                // keep the key set order.
                return Double.compare(get(a), get(b));
            }
        });
        return units;
    }

    public static synchronized void addUnits(String arena, UnitMap units) {
        // Registering an arena again replaces its earlier map.
        arenas.put(arena, units);
    }

    public static synchronized UnitMap getUnits(String arena) {
        // Returns null for an arena that was never registered.
        return arenas.get(arena);
    }

    public static UnitMap getAngleUnits() { return getUnits("Angle"); }
    public static UnitMap getFluxUnits() { return getUnits("Flux"); }
    public static UnitMap getFrequencyUnits() { return getUnits("Frequency"); }
    public static UnitMap getIntTimeReferenceUnits() { return getUnits("IntTimeReference"); }
    public static UnitMap getIntTimeSourceUnits() { return getUnits("IntTimeSource"); }
    public static UnitMap getLatitudeUnits() { return getUnits("Latitude"); }
    public static UnitMap getLengthUnits() { return getUnits("Length"); }
    public static UnitMap getLongitudeUnits() { return getUnits("Longitude"); }
    public static UnitMap getRotationUnits() { return getUnits("Rotation"); }
    public static UnitMap getSensitivityUnits() { return getUnits("Sensitivity"); }
    public static UnitMap getSpeedUnits() { return getUnits("Speed"); }
    public static UnitMap getTemperatureUnits() { return getUnits("Temperature"); }
}
