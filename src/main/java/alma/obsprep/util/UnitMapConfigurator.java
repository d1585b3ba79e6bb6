package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.DataRate;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeReference;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Latitude;
import alma.valuetypes.Length;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A central place for Configuring the UnitMaps for the various ValueUnitPair
 * subclasses.
 * <p>
 * There is no enforcement of the completeness check, only warnings to the log.
 * 
 */
public final class UnitMapConfigurator
{
    /**
     * Data sizes are scaled relative to MB using binary multiples, 1024 rather than 1000.
     */
    private static final double TWO_TEN = 1024.0; // 2^10
    private static final double TWO_TWENTY = Math.pow(2, 20); // 2^20

    /**
     * The empty private constructor enforces the utility character of the class.
     * 
     */
    private UnitMapConfigurator()
    {
	//empty
    }

    /**
     * Configure all units within the UnitMap.
     * Note synchronized to avoid mess at startup.
     * 
     */
    public static synchronized void configureUnitMaps()
    {
	// configureAngularVelocityUnits and configureFluxUnits take their maps from
	// UnitMap.getRotationUnits() and getSensitivityUnits(). In this list both run after
	// configureRotationUnits and configureSensitivityUnits. Because the method is synchronized,
	// concurrent calls run one after another, and every call registers all maps again.
	configureAngleUnits();
	configureDataRateUnits();
	configureFrequencyUnits();
	configureIntTimeReferenceUnits();
	configureIntTimeSourceUnits();
	configureLatitudeUnits();
	configureLengthUnits();
	configureLongitudeUnits();
	configureRotationUnits();
	configureSensitivityUnits();
	configureSpeedUnits();
	configureStorageVolumeUnits();
	configureTemperatureUnits();
	configureTimeUnits();
	configureBasicTimeUnits();
	configureAngularVelocityUnits();
	configureFluxUnits();
    }

    /**
     * Check that the UnitMap associated with vup has an entry for each of the known units
     * and write a warning to the log if not.
     * @param vup The instance of a subclass of ValueUnitPair
     * @param knownUnits the List of units known to value type class for vup.
     */
    private static void checkForCompleteness(ValueUnitPair<?> vup, String[] knownUnits)
    {
        // Uses the simple class name as the arena name in log messages, e.g. "Angle".
        String name = vup.getClass().getName();
        name = name.substring(name.lastIndexOf(".") + 1);
        checkForCompleteness(name, vup.unitMap(), knownUnits, vup.defaultUnit());
    }

    /**
     * Check that the UM has an entry for each of the known units and write a warning
     * to the log if not.
     * @param arena the name of the unit arena, e.g. "Frequency"
     * @param um the UnitMap to check
     * @param knownUnitList the List of units known to value type class for vup.
     * @param classDefaultUnit impl class reported default unit
     * @return boolean to harvest all messages
     */
    private static boolean  checkForCompleteness(String arena, alma.hla.runtime.obsprep.util.UnitMap um, String[] knownUnitList,
    	String classDefaultUnit)
    {
    	// Becomes false on a missing known unit, an unexpected key, or a null default. A default
    	// mismatch is only logged and leaves the result unchanged. The overload above ignores the
    	// result.
    	boolean result = true;
        Set<String> seen = new HashSet<String>();
        // Every unit the value type knows must be a key of the map.
        for (int i=0; i < knownUnitList.length; i++)
        {
            String unit = knownUnitList[i];
            if ( ! um.containsKey(unit))
            {
                Log.logger(UnitMapConfigurator.class).
                    severe("Unit " + unit + " not added to " + arena +" UnitMap");
                result = false;
            }
            seen.add(unit);
        }
        // The reverse check: every key of the map must be a known unit.
        Iterator<String> keys = um.keySet().iterator();
        while (keys.hasNext())
        {
        	Object key = keys.next();
        	if ( ! seen.contains(key))
        	{
                Log.logger(UnitMapConfigurator.class).
                    severe("Unit " + key + " unexpectedly added to " + arena +" UnitMap");
                result = false;
        	}
        }
        
        // check that default is filled
        String def = um.getDefaultUnit();
        if (def == null)
        {
        	Log.logger(UnitMapConfigurator.class).severe("no default unit specified for " + arena);
        	result = false;
        }
        else if (def != classDefaultUnit)  //compare string object space equality, not matching strings...
        {
        	Log.logger(UnitMapConfigurator.class).severe(
        		arena + " class and UnitMap disagree on default unit (" + classDefaultUnit + " vs " + def + ")");
        }
		
        return result;
    }
    
    /**
     * Configure the units for angle. This is private as it should only be called once by this class.
     */
    private static void configureAngleUnits()
    {
        // Scales are in arcminutes: deg 60, arcsec 1/60, mas 1/60000, and rad 60 * 180 / pi ≈
        // 3437.75. The default unit is deg even though the base of the scale is arcmin.
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        arena.put(Angle.UNIT_DEG, new Double(60));
        arena.put(Angle.UNIT_ARCMIN, new Double(1));
        arena.put(Angle.UNIT_RAD, new Double(3437.7467707849396)); // 60 * 180 / pi
        arena.put(Angle.UNIT_ARCSEC, new Double(1./60));
        arena.put(Angle.UNIT_MAS, new Double(1./60./1000.0));
        
        arena.setDefaultUnit(Angle.UNIT_DEG);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Angle", arena);
        // The check runs after addUnits, so the registered map is the one compared.
        checkForCompleteness (Angle.createAngle(), Angle.getKnownUnitList());
    }
    
    /**
     * Define UnitMap for AngularVelocity to be same as that for Rotation.
     * Registration of UnitMap by class name with factory allows such a call.
     */
    private static void configureAngularVelocityUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("AngularVelocity",
                                            UnitMap.getRotationUnits());
        checkForCompleteness(AngularVelocity.createAngularVelocity(), AngularVelocity.getKnownUnitList());
    }

    /**
     * Configure the units for data rates.
     */
    private static void configureDataRateUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap() ;
        // Scales are relative to MB/s: B/s = 2^-20 ≈ 9.54e-7, KB/s = 2^-10, GB/s = 1024, TB/s =
        // 2^20.
        arena.put(DataRate.UNIT_B_S, new Double(Math.pow(2, -20))); //9.5367431640625e-07
        arena.put(DataRate.UNIT_KB_S, new Double(Math.pow(2, -10))); //9.765625e-4
        arena.put(DataRate.UNIT_MB_S, new Double(1));
        arena.put(DataRate.UNIT_GB_S, new Double(TWO_TEN));
        arena.put(DataRate.UNIT_TB_S, new Double(TWO_TWENTY));
        // The default is taken from the class itself so that it matches the default unit compared
        // in checkForCompleteness.
        arena.setDefaultUnit(DataRate.staticDefaultUnit());
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("DataRate", arena);
        checkForCompleteness (DataRate.createDataRate(), DataRate.getKnownUnitList());
    }
    /**
     * Define UnitMap for Flux to be same as that for Sensitivity.
     * Registration of UnitMap by class name with factory allows such a call.
     */
    private static void configureFluxUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Flux",
                                            UnitMap.getSensitivityUnits());
        checkForCompleteness(Flux.createFlux(), Flux.getKnownUnitList());
    }
    /**
     * Configure the units for frequency.
     */
    private static void configureFrequencyUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // GHz is the base: MHz 1e-3, kHz 1e-6, Hz 1e-9.
        arena.put(Frequency.UNIT_GHZ, new Double(1));
        arena.put(Frequency.UNIT_MHZ, new Double(1./1000));
        arena.put(Frequency.UNIT_KHZ, new Double(1./1000/1000));
        arena.put(Frequency.UNIT_HZ, new Double(1./1000/1000/1000));
        arena.setDefaultUnit(Frequency.UNIT_GHZ);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Frequency", arena);
        checkForCompleteness (Frequency.createFrequency(), Frequency.getKnownUnitList());
    }

    /**
     * Configure the units for Integration time reference.
     */
    private static void configureIntTimeReferenceUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // Seconds are the base: a day is 24 * 60 * 60 = 86400.
        arena.put(IntTimeReference.UNIT_D, new Double(24d * 60d * 60d));
        arena.put(IntTimeReference.UNIT_H, new Double(60d * 60d));
        arena.put(IntTimeReference.UNIT_MIN, new Double(60d));
        arena.put(IntTimeReference.UNIT_S, new Double(1d));
        arena.put(IntTimeReference.UNIT_MS, new Double(1d / 1000d));
        arena.put(IntTimeReference.UNIT_US, new Double(1d / 1000d / 1000d));
        arena.put(IntTimeReference.UNIT_NS, new Double(1d / 1000d / 1000d / 1000d));
        arena.setDefaultUnit(IntTimeReference.UNIT_S);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("IntTimeReference", arena);
        checkForCompleteness (IntTimeReference.createIntTimeReference(), IntTimeReference.getKnownUnitList());
    }

    /**
     * Configure the units for IntTimeSource.
     */
    private static void configureIntTimeSourceUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        arena.put(IntTimeSource.UNIT_D, new Double(24d * 60d * 60d));
        arena.put(IntTimeSource.UNIT_H, new Double(60d * 60d));
        arena.put(IntTimeSource.UNIT_MIN, new Double(60d));
        arena.put(IntTimeSource.UNIT_S, new Double(1d));
        arena.put(IntTimeSource.UNIT_MS, new Double(1d / 1000d));
        arena.put(IntTimeSource.UNIT_US, new Double(1d / 1000d / 1000d));
        arena.put(IntTimeSource.UNIT_NS, new Double(1d / 1000d / 1000d / 1000d));
        arena.setDefaultUnit(IntTimeSource.UNIT_S);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("IntTimeSource", arena);
        checkForCompleteness (IntTimeSource.createIntTimeSource(), IntTimeSource.getKnownUnitList());
    }
    
    /**
     * Configure the units for latitude.
     */
    private static void configureLatitudeUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // Degrees are the base: arcmin 1/60, arcsec 1/3600, mas 1/3600000, rad 180 / pi ≈ 57.2958.
        arena.put(Latitude.UNIT_ARCMIN, new Double(1d / 60d));
        arena.put(Latitude.UNIT_ARCSEC, new Double(1d / 60d / 60d));
        arena.put(Latitude.UNIT_MAS, new Double(1d / 60d / 60d / 1000d));
        arena.put(Latitude.UNIT_RAD, new Double(180d / Math.PI));
        arena.put(Latitude.UNIT_DEG, new Double(1d));
        arena.setDefaultUnit(Latitude.UNIT_DEG);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Latitude", arena);
        checkForCompleteness (Latitude.createLatitude(), Latitude.getKnownUnitList());
    }

    /**
     * Configure the units.for length..
     */
    private static void configureLengthUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // Millimetres are the base: m 1000, km 1e6, pc 3.0951e19.
        arena.put(Length.UNIT_MM, new Double(1d));
        arena.put(Length.UNIT_CM, new Double(10d));
        arena.put(Length.UNIT_M, new Double(1000d));
        arena.put(Length.UNIT_KM, new Double(1000000d));
        arena.put(Length.UNIT_PC, new Double(3.0951E19));
        arena.setDefaultUnit(Length.UNIT_MM);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Length", arena);
        checkForCompleteness (Length.createLength(), Length.getKnownUnitList());
    }

    /**
     * Configure the units for longitude.
     */
    private static void configureLongitudeUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        arena.put(Longitude.UNIT_ARCMIN, new Double(1d / 60d));
        arena.put(Longitude.UNIT_ARCSEC, new Double(1d / 60d / 60d));
        arena.put(Latitude.UNIT_MAS, new Double(1d / 60d / 60d / 1000d));
        arena.put(Longitude.UNIT_RAD, new Double(180d / Math.PI));
        arena.put(Longitude.UNIT_DEG, new Double(1d));
        arena.setDefaultUnit(Longitude.UNIT_DEG);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Longitude", arena);
        checkForCompleteness (Longitude.createLongitude(), Longitude.getKnownUnitList());
    }

    /**
     * Configure the units for rotation.
     */
    private static void configureRotationUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // Arcseconds per second are the base: arcmin/s 60, deg/s 3600.
        arena.put(AngularVelocity.UNIT_ARCSEC_S, new Double(1));
        arena.put(AngularVelocity.UNIT_ARCMIN_S, new Double(60));
        arena.put(AngularVelocity.UNIT_DEG_S, new Double(3600));
        double secPerYear = 365d * 24 * 60 * 60; // seconds per year
        // 1 mas/yr = 1e-3 arcsec / (365 * 86400 s) = 1e-3 / 31536000 ≈ 3.17e-11 arcsec/s, using a
        // 365-day year.
        arena.put(AngularVelocity.UNIT_MAS_YR, new Double(3.1709791983764586e-11)); // 1 / 1000 / seconds per year
        arena.setDefaultUnit(AngularVelocity.UNIT_DEG_S);
        // This map has no completeness check of its own. It is checked when it is registered again
        // under "AngularVelocity".
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Rotation", arena);
    }

    /**
     * Configure the units for sensitivity.
     */
    private static void configureSensitivityUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // Jy is the base, and mJy is 0.001.
        arena.put(Sensitivity.UNIT_JY, new Double(1));
        arena.put(Sensitivity.UNIT_MJY, new Double(1./1000));
        arena.setDefaultUnit(Sensitivity.UNIT_JY);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Sensitivity", arena);
        checkForCompleteness (Sensitivity.createSensitivity(), Sensitivity.getKnownUnitList());
    }

    /**
     * Configure the units for speed.
     */
    private static void configureSpeedUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // km/s is the base, and m/s is 0.001.
        arena.put(Speed.UNIT_KM_S, new Double(1));
        arena.put(Speed.UNIT_M_S, new Double(1./1000));
        arena.setDefaultUnit(Speed.UNIT_KM_S);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Speed", arena);
        checkForCompleteness (Speed.createSpeed(), Speed.getKnownUnitList());
    }

    /**
     * Configure the units for storage volume.
     */
    private static void configureStorageVolumeUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap() ;
        // Same binary scales as DataRate, relative to MB.
        arena.put(StorageVolume.UNIT_B, new Double(Math.pow(2, -20))); //9.5367431640625e-07
        arena.put(StorageVolume.UNIT_KB, new Double(Math.pow(2, -10)));
        arena.put(StorageVolume.UNIT_MB, new Double(1));
        arena.put(StorageVolume.UNIT_GB, new Double(TWO_TEN));
        arena.put(StorageVolume.UNIT_TB, new Double(TWO_TWENTY));
        arena.setDefaultUnit(StorageVolume.staticDefaultUnit());
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("StorageVolume", arena);
        checkForCompleteness (StorageVolume.createStorageVolume(), StorageVolume.getKnownUnitList());
    }

    /**
     * Configure the units for temperature.
     */
    private static void configureTemperatureUnits()
    {
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        // K is the base, and mK is 0.001.
        arena.put(Temperature.UNIT_K, new Double(1));
        arena.put(Temperature.UNIT_MK, new Double(1./1000));
        arena.setDefaultUnit(Temperature.UNIT_K);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Temperature", arena);
        checkForCompleteness (Temperature.createTemperature(), Temperature.getKnownUnitList());
    }

    /**
     * Configure the units for time.
     */
    private static void configureTimeUnits()
    {
        // Seconds are the base, with the same scales as the IntTime maps.
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        arena.put(Time.UNIT_D, new Double(24d * 60d * 60d));
        arena.put(Time.UNIT_H, new Double(60d * 60d));
        arena.put(Time.UNIT_MIN, new Double(60d));
        arena.put(Time.UNIT_S, new Double(1d));
        arena.put(Time.UNIT_NS, new Double(1d / 1000d / 1000d / 1000d));
        arena.put(Time.UNIT_US, new Double(1d / 1000d / 1000d));
        arena.put(Time.UNIT_MS, new Double(1d / 1000d));
        arena.setDefaultUnit(Time.UNIT_S);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("Time", arena);
        checkForCompleteness (Time.createTime(), Time.getKnownUnitList());
    }

    /**
     * Configure a restricted set of units for (more) basic "human usable"
     * times.
     */
    private static void configureBasicTimeUnits()
    {
        // Only day, hour and minute are included. Checking this map against Time's known units
        // would report s, ms, us and ns as missing, so no check is made.
        alma.hla.runtime.obsprep.util.UnitMap arena = new alma.hla.runtime.obsprep.util.UnitMap();
        arena.put(Time.UNIT_D, new Double(24d * 60d * 60d));
        arena.put(Time.UNIT_H, new Double(60d * 60d));
        arena.put(Time.UNIT_MIN, new Double(60d));
        arena.setDefaultUnit(Time.UNIT_MIN);
        alma.hla.runtime.obsprep.util.UnitMap.addUnits("BasicTime", arena);
    }
}
