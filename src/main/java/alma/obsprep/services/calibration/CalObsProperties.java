/*
 * Loads a properties resource chosen by the Telescope system property, turns each entry into a
 * typed value according to the declared class of its enum key, and serves the values through typed
 * getters on one lazily created shared instance. Keys in the file must match enum constant names
 * exactly. An unknown key or an unparseable value aborts construction, which getInstance logs,
 * leaving the instance null. refresh discards the instance so the next getInstance rereads the
 * file, then notifies every registered ChangeListener. Band-specific getters map a receiver band
 * id to a per-band entry and fall back to a general entry for any other id.
 */
package alma.obsprep.services.calibration;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.editors.misc.ValueUnitPairParser;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Singleton that returns various properties of calibration observing modes. */
public class CalObsProperties {
	/**
	 * Keys of the properties file: each constant's name is the exact key text, and its class
	 * decides how the constructor parses the value.
	 */
	private enum CalObsProperty {
		BANDPASS_B3_FLUX (Flux.class),
		BANDPASS_B6_FLUX (Flux.class),
		BANDPASS_B7_FLUX (Flux.class),
		BANDPASS_B9_FLUX (Flux.class),
		
		DELAY_B3_FLUX (Flux.class),
		DELAY_B6_FLUX (Flux.class),
		DELAY_B7_FLUX (Flux.class),
		DELAY_B9_FLUX (Flux.class),
		
		PHASE_B3_FLUX (Flux.class),
		PHASE_B6_FLUX (Flux.class),
		PHASE_B7_FLUX (Flux.class),
		PHASE_B9_FLUX (Flux.class),
		
		BANDPASS_FLUX (Flux.class),				// only the "weak" one
		BANDPASS_STRONG_FLUX (Flux.class),		// the "strong" one
		PHASE_FLUX (Flux.class),
		AMPLITUDE_FLUX (Flux.class),
		AMPLITUDE_RESOLVED_FLUX (Flux.class),
		POINTING_FLUX (Flux.class),
	
		BANDPASS_CYCLE (Time.class),
		AMPLITUDE_CYCLE (Time.class),
		POINTING_CYCLE (Time.class),
		
		BANDPASS_SNR (Double.class),
		PHASE_SNR (Double.class),
		AMPLITUDE_RESOLVED_SNR (Double.class),
		AMPLITUDE_UNRESOLVED_SNR (Double.class),
		POLARIZATION_SNR (Double.class),
		
		BANDPASS_BINSIZE_FDM (Integer.class),
		BANDPASS_BINSIZE_TDM (Integer.class),

		AVERAGE_WIND_SPEED (Speed.class),
		PHASE_FLUCTUATIONS_BEST (Double.class),
		PHASE_FLUCTUATIONS_1ST (Double.class),
		PHASE_FLUCTUATIONS_2ND (Double.class),
		PHASE_FLUCTUATIONS_3RD (Double.class),
		PHASE_FLUCTUATIONS_FUNCTION (Double.class),
		POINTING_SPEC(Angle.class),
		
		ATMOSPHERIC_CAL_TIME (Time.class),
		ATMOSPHERIC_CYCLE_TIME (Time.class),
		
		SIDEBAND_RATIO_CAL_TIME (Time.class),
		SIDEBAND_RATIO_CYCLE_TIME (Time.class),
		
		DELAY_CAL_TIME(Time.class),
		DELAY_CYCLE_TIME (Time.class),
		
		CHECKSOURCE_CAL_TIME (Time.class),
		CHECKSOURCE_CYCLE_TIME (Time.class),;
		
		
		private Class valueType;
		
		private CalObsProperty(Class cl) {
			valueType = cl;
		}
		
		public Class getValueType() {
			return valueType;
		}
		
		/**
		 * Searches all constants for an exact, case-sensitive name match, so "bandpass_flux" is
		 * not found. A null name throws NullPointerException and no match throws
		 * IllegalArgumentException, which the constructor wraps.
		 */
		public static CalObsProperty getCalObsProperty(String name) {
			if (name == null)
				throw new NullPointerException("Illegal argument. " +
												"The argument cannot be null: name");
				
			for(CalObsProperty p : values()) {
				if (p.name().equals(name)) {
					return p;
				}
			}
			
			throw new IllegalArgumentException("Unknown CalObsProperty name : "+name);
		}
	}

    /**
     * Filled only from keys present in the file. A missing key has no entry, so the
     * object-returning getters return null for it and the double or int getters throw
     * NullPointerException when unboxing.
     */
    private Map<CalObsProperty, Object> calObsProperties;
    private ValueUnitPairParser vupParser;
    /**
     * Static, so listeners registered once stay registered across refresh, which replaces only the
     * instance.
     */
    private static ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
	/**
	 * Relative folder handed to MiscUtils.findResource together with the telescope-prefixed file
	 * name.
	 */
	private static final File PROPERTIES_FOLDER = new File("alma/obsprep/services/calibration");
	private static final String PROPERTIES_NAME = "CalObs.properties";
    
    /**
     * Null until the first getInstance, and null again after each refresh.
     */
    private static CalObsProperties instance = null;

    private CalObsProperties() throws InvalidObsProgramParametersException {
        calObsProperties = new HashMap<CalObsProperty, Object>();
        vupParser = new ValueUnitPairParser();
        Properties props = loadProperties();
        
		// Every entry in the file is checked, so a single bad key or value makes the whole
		// construction fail and no partial map is kept.
		for(Object p : props.keySet()) {
			String key = (String)p;
			String val = props.getProperty(key);
			CalObsProperty cop;
			
			try {
				// Wraps an unknown key in the checked exception, so getInstance handles bad keys
				// and bad values the same way.
				cop = CalObsProperty.getCalObsProperty((String)p);
			}
			catch(IllegalArgumentException e) {
				throw new InvalidObsProgramParametersException(e);
			}
			
			Class cl = cop.getValueType();
			Object obj = null;
			
			try {
				// Classes assignable to ValueUnitPair go through the parser with the target class;
				// Double and Integer use the plain Java parsers.
				if (ValueUnitPair.class.isAssignableFrom(cl))
					obj = vupParser.parse(val, cl);
				else if (cl == Double.class)
                    obj = Double.parseDouble(val);
                else if(cl == Integer.class)
                    obj = Integer.parseInt(val);
				else if (cl == String.class)
					obj = val;
			}
			catch(NumberFormatException e) {
				//proper exception thrown below
			}
			
			// Also fires when the value class matches none of the branches, since obj then stays
			// null.
			if (obj == null)
				throw new InvalidObsProgramParametersException(
							"Can not parse string \"" + val +
							"\" as a value for property " + cop);
			
			calObsProperties.put(cop, obj);
		}
    }

    /** Returns the only instance of CalObsProperties. */
    public static CalObsProperties getInstance() {
        // Creation is lazy. If construction throws, the error is logged, instance stays null,
        // callers receive null, and the next call tries again.
        if(instance == null) {
            try {
                instance = new CalObsProperties();
            } catch(InvalidObsProgramParametersException e) {
                Log.logger(CalObsProperties.class).log(Level.WARNING, e.getMessage(), e);
            }
        }

        return instance;
    }
    
    public static void refresh() {
    	// Only the cached instance is dropped; the file is read again on the next getInstance. Any
    	// caller still holding the old instance keeps seeing its old values.
    	instance = null;
    	ChangeEvent ce =  new ChangeEvent(CalObsProperties.class);
    	// The event source is the class object, not an instance, because no new instance exists
    	// yet when listeners are told.
    	for (ChangeListener cl : listeners) {
    		cl.stateChanged(ce);
    	}
    }
    
	private static Properties loadProperties() {
		Properties props = new Properties();
		// The file name is the telescope prefix plus PROPERTIES_NAME. For example, Telescope=ALMA
		// reads "ALMACalObs.properties", and with no property set it reads
		// "Cycle6CalObs.properties".
		String telescope = System.getProperty("Telescope", "Cycle6");
		
		// Any failure to find or read the resource is logged and the empty Properties is still
		// returned, so the constructor then builds an empty map without error.
		try {
			URL config = MiscUtils.findResource(PROPERTIES_FOLDER, telescope+PROPERTIES_NAME);
			props.load(config.openStream());
		}
		catch(Exception e) {
			Log.logger(CalObsProperties.class).warning("Error accessing "+telescope+PROPERTIES_NAME+" file: "+e.getMessage());
			e.printStackTrace(System.err);
		}
		
		return props;
	}
	
	public static void addChangeListener(ChangeListener cl) {
		// No duplicate check; a listener added twice is notified twice per refresh.
		listeners.add(cl);
	}
    
    /**
     * The band-independent "weak" value, also used as the fallback by the band-specific bandpass
     * and delay getters.
     */
    public Flux getBandpassFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_FLUX);
    }

    /**
     * Returns the Bandpass flux in the given band.
     *
     * @param	rbId				The id of the receiver band for getting
     * 								the flux for the corresponding observing frequency.
     */
    public Flux getBandpassFlux(final String rbId){
		// Matches only the exact ids for bands 3, 6, 7 and 9. Any other id, including null, falls
		// through; for example "ALMA_RB_04" returns getBandpassFlux().
		if ("ALMA_RB_03".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_B3_FLUX);
		else if ("ALMA_RB_06".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_B6_FLUX);
		else if ("ALMA_RB_07".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_B7_FLUX);
		else if ("ALMA_RB_09".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_B9_FLUX);    	
    	return getBandpassFlux();
    }
    
    public Flux getBandpassStrongFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.BANDPASS_STRONG_FLUX);
    }

    public Flux getPhaseFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.PHASE_FLUX);
    }
    
    /**
     * Returns the Phase flux in the given band.
     *
     * @param	rbId				The id of the receiver band for getting
     * 								the flux for the corresponding observing frequency.
     */
    public Flux getPhaseFlux(final String rbId){
		// Same mapping as the bandpass version. Ids other than the four listed return the
		// band-independent PHASE_FLUX.
		if ("ALMA_RB_03".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.PHASE_B3_FLUX);
		else if ("ALMA_RB_06".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.PHASE_B6_FLUX);
		else if ("ALMA_RB_07".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.PHASE_B7_FLUX);
		else if ("ALMA_RB_09".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.PHASE_B9_FLUX);    	
    	return getPhaseFlux();
    }

    /**
     * No band-independent delay key exists, so ids other than the four listed return the general
     * BANDPASS_FLUX.
     */
    public Flux getDelayFlux(final String rbId){
		if ("ALMA_RB_03".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.DELAY_B3_FLUX);
		else if ("ALMA_RB_06".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.DELAY_B6_FLUX);
		else if ("ALMA_RB_07".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.DELAY_B7_FLUX);
		else if ("ALMA_RB_09".equals(rbId))
			return (Flux)calObsProperties.get(CalObsProperty.DELAY_B9_FLUX);
    	return getBandpassFlux();
    }
    
    public Flux getAmplitudeFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.AMPLITUDE_FLUX);
    }

    public Flux getPointingFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.POINTING_FLUX);
    }

    public Time getBandpassCycleTime(){
    	return (Time)calObsProperties.get(CalObsProperty.BANDPASS_CYCLE);
    }

    public Time getAmplitudeCycleTime(){
    	return (Time)calObsProperties.get(CalObsProperty.AMPLITUDE_CYCLE);
    }

    public Time getPointingCycleTime(){
    	return (Time)calObsProperties.get(CalObsProperty.POINTING_CYCLE);
    }

    /**
     * Unboxing a missing entry throws NullPointerException rather than returning a default; the
     * same holds for every double and int getter below.
     */
    public double getBandpassCalSNR() {
    	return (Double)calObsProperties.get(CalObsProperty.BANDPASS_SNR);
    }

    public double getPhaseCalSNR() {
    	return (Double)calObsProperties.get(CalObsProperty.PHASE_SNR);
    }
     
    public double getAmplitudeCalResolvedSNR() {
    	return (Double)calObsProperties.get(CalObsProperty.AMPLITUDE_RESOLVED_SNR);
    }

    public double getAmplitudeCalUnresolvedSNR() {
    	return (Double)calObsProperties.get(CalObsProperty.AMPLITUDE_UNRESOLVED_SNR);
    }

    public double getPolarizationCalSNR() {
    	return (Double)calObsProperties.get(CalObsProperty.POLARIZATION_SNR);
    }

    public Flux getAmplitudeCalResolvedFlux(){
    	return (Flux)calObsProperties.get(CalObsProperty.AMPLITUDE_RESOLVED_FLUX);
    }
    
    /**
     * Integer parsed with Integer.parseInt, so the file value must be a whole number, for example
     * 8 and not 8.0.
     */
    public int getBandpassCalBinsizeFDM() {
    	return (Integer)calObsProperties.get(CalObsProperty.BANDPASS_BINSIZE_FDM);
    }
	
	public int getBandpassCalBinsizeTDM() {
		return (Integer)calObsProperties.get(CalObsProperty.BANDPASS_BINSIZE_TDM);
	}

	/**
	 * Parsed by the value-unit parser, so the file must give a unit the parser accepts for Speed.
	 */
	public Speed getAverageWindSpeed(){
		return (Speed)calObsProperties.get(CalObsProperty.AVERAGE_WIND_SPEED);
	}

	public double getPhaseFluctuationsBest(){
		return (Double)calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_BEST);
	}

	public double getPhaseFluctuations1st(){
		return (Double)calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_1ST);
	}

	public double getPhaseFluctuations2nd(){
		return (Double)calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_2ND);
	}

	public double getPhaseFluctuations3rd(){
		return (Double)calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_3RD);
	}

	public double getPhaseFluctuationsFunction(){
		return (Double)calObsProperties.get(CalObsProperty.PHASE_FLUCTUATIONS_FUNCTION);
	}

	/**
	 * Parsed through the value-unit parser like the flux and time entries.
	 */
	public Angle getPointingSpec() {
		return (Angle)calObsProperties.get(CalObsProperty.POINTING_SPEC);
	}
	
	public Time getAtmosphericCalTime() {
		return (Time)calObsProperties.get(CalObsProperty.ATMOSPHERIC_CAL_TIME);
	}
	
	public Time getSidebandRatioCalTime() {
		return (Time)calObsProperties.get(CalObsProperty.SIDEBAND_RATIO_CAL_TIME);
	}
	
	public Time getSidebandRatioCycleTime() {
		return (Time)calObsProperties.get(CalObsProperty.SIDEBAND_RATIO_CYCLE_TIME);
	}

	public Time getDelayCalTime() {
		return (Time)calObsProperties.get(CalObsProperty.DELAY_CAL_TIME);
	}

	public Time getDelayCycleTime() {
		return (Time)calObsProperties.get(CalObsProperty.DELAY_CYCLE_TIME);
	}

	public Time getCheckSourceCalTime() {
		return (Time)calObsProperties.get(CalObsProperty.CHECKSOURCE_CAL_TIME);
	}
	
	public Time getCheckSourceCycleTime() {
		return (Time)calObsProperties.get(CalObsProperty.CHECKSOURCE_CYCLE_TIME);
	}
	
	public Time getAtmosphericCycleTime() {
		return (Time)calObsProperties.get(CalObsProperty.ATMOSPHERIC_CYCLE_TIME);
	}

    /**
     * Standalone check that prints every loaded value for the ALMA-prefixed file.
     */
    public static void main(String[] args) throws Exception {
        InitServices.init();
        // Must come before getInstance, because the Telescope property is read only when the
        // instance is first built; once it exists, changing the property has no effect until
        // refresh.
        System.setProperty("Telescope", "ALMA");
        
        CalObsProperties instance = CalObsProperties.getInstance();

        System.out.println("Bandpass B3                 : " + instance.getBandpassFlux("ALMA_RB_03"));
        System.out.println("Bandpass B6                 : " + instance.getBandpassFlux("ALMA_RB_06"));
        System.out.println("Bandpass B7                 : " + instance.getBandpassFlux("ALMA_RB_07"));
        System.out.println("Bandpass B9                 : " + instance.getBandpassFlux("ALMA_RB_09"));
        System.out.println("Delay B3                    : " + instance.getDelayFlux("ALMA_RB_03"));
        System.out.println("Delay B6                    : " + instance.getDelayFlux("ALMA_RB_06"));
        System.out.println("Delay B7                    : " + instance.getDelayFlux("ALMA_RB_07"));
        System.out.println("Delay B9                    : " + instance.getDelayFlux("ALMA_RB_09"));
        System.out.println("Phase B3                    : " + instance.getPhaseFlux("ALMA_RB_03"));
        System.out.println("Phase B6                    : " + instance.getPhaseFlux("ALMA_RB_06"));
        System.out.println("Phase B7                    : " + instance.getPhaseFlux("ALMA_RB_07"));
        System.out.println("Phase B9                    : " + instance.getPhaseFlux("ALMA_RB_09"));
        System.out.println("Bandpass Flux (Weak)        : " + instance.getBandpassFlux());
        System.out.println("Bandpass Flux (Strong)      : " + instance.getBandpassStrongFlux());
        System.out.println("Phase Flux                  : " + instance.getPhaseFlux());
        System.out.println("Amplitude Flux              : " + instance.getAmplitudeFlux());
        System.out.println("Amplitude Flux (Resolved)   : " + instance.getAmplitudeCalResolvedFlux());
        System.out.println("Pointing Flux               : " + instance.getPointingFlux());
                
        // These calls dereference the returned Time, so a key missing from the file ends the run
        // with NullPointerException here.
        System.out.println("Bandpass Time               : " + instance.getBandpassCycleTime().convertToFriendlyUnit());
        System.out.println("Amplitude Time              : " + instance.getAmplitudeCycleTime().convertToFriendlyUnit());
        System.out.println("Pointing Time               : " + instance.getPointingCycleTime().convertToFriendlyUnit());
                
        System.out.println("Bandpass SNR                : " + instance.getBandpassCalSNR());
        System.out.println("Phase SNR                   : " + instance.getPhaseCalSNR());
        System.out.println("Amp.resolved SNR            : " + instance.getAmplitudeCalResolvedSNR());
        System.out.println("Amp.unresolved SNR          : " + instance.getAmplitudeCalUnresolvedSNR());
        System.out.println("PolarizationSNR             : " + instance.getPolarizationCalSNR());
        
        System.out.println("Bandpass Bin FDM            : " + instance.getBandpassCalBinsizeFDM());
        System.out.println("Bandpass Bin TDM            : " + instance.getBandpassCalBinsizeTDM());

        // Printed without conversion, using the value's own string form.
        System.out.println("Average Wind Speed          : " + instance.getAverageWindSpeed());
        System.out.println("Phase Fluctuations Best     : " + instance.getPhaseFluctuationsBest());

        System.out.println("Phase Fluctuations 1st      : " + instance.getPhaseFluctuations1st());
        System.out.println("Phase Fluctuations 2nd      : " + instance.getPhaseFluctuations2nd());
        System.out.println("Phase Fluctuations 3rd      : " + instance.getPhaseFluctuations3rd());
        System.out.println("Phase Fluctuations Function : " + instance.getPhaseFluctuationsFunction());
        
        System.out.println("Pointing Spec               : " + instance.getPointingSpec());
        System.out.println("Atmospheric Cal Time        : " + instance.getAtmosphericCalTime());
        System.out.println("Atmospheric Cycle Time      : " + instance.getAtmosphericCycleTime());
	}
}
