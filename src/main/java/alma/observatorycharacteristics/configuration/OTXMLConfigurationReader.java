/*
 * Loads the observing-tool configuration from an XML resource through JAXB, checks its array
 * configurations, and caches the result for the telescope that was requested. The file name comes
 * from the "Telescope" system property. The file is read again only when that property changes or
 * nothing has been loaded yet. Unmarshalling problems surface as JAXBException and rule violations
 * as InvalidOTCOnfigurationException. A failed load leaves the previous cache untouched, and a
 * static helper maps configuration types onto RequestedArray values.
 */
package alma.observatorycharacteristics.configuration;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import org.apache.commons.lang3.StringUtils;

public class OTXMLConfigurationReader {

	/**
	 * Last configuration that passed validation; stays null until the first successful load.
	 */
	private OTConfiguration otConfiguration = null;

    public static final File ALMA_CONFIGURATION_PROPERTIES_FOLDER = new File("alma/observatorycharacteristics/configuration");

    /**
     * Telescope value that produced otConfiguration; it is compared with the current property to
     * decide whether to reload.
     */
    private String telescopeUsedDuringLastUnmarshalling = null;
	
	/**
	 * Each call reads the "Telescope" property again, so changing it between calls makes the next
	 * call load a different file.
	 */
	public OTConfiguration getOTConfiguration() throws JAXBException, InvalidOTCOnfigurationException {

        // With the property unset, the value "Cycle6" is used, which selects
        // "Cycle6OTConfiguration.xml".
        final String telescope = System.getProperty("Telescope", "Cycle6");
        if ( ! StringUtils.equals(telescope,telescopeUsedDuringLastUnmarshalling) || otConfiguration == null) {

            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            // Unmarsh back from XML
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            assert (jaxbContext != null && unmarshaller != null);
            ValidationEventCollector eventHandler = new ValidationEventCollector();
            // The collector keeps validation events instead of failing at the first one, so all of
            // them can be logged below.
            unmarshaller.setEventHandler(eventHandler);

            InputStream inputStream = null;
            String otConfigurationFileName = telescope + "OTConfiguration.xml";
            Log.logger(OTXMLConfigurationReader.class).log(Level.FINE, "Loading OT Configuration file : " + otConfigurationFileName);
            try {

                // A failure to locate or open the resource is logged and rethrown unchecked, so it
                // escapes the declared checked exceptions.
                URL url =
                        MiscUtils.findResource(ALMA_CONFIGURATION_PROPERTIES_FOLDER,
                                otConfigurationFileName);
                inputStream = url.openStream();
            } catch (Exception ex) {
                Log.logger(OTXMLConfigurationReader.class).log(Level.WARNING,
                        "Error accessing " + otConfigurationFileName + " file: " + ex.getMessage(), ex);
                throw new RuntimeException(ex);
            }
            assert (inputStream != null);
            OTConfiguration loadedConfiguration = (OTConfiguration) unmarshaller.unmarshal(inputStream);
            // Any collected event, even a minor one, rejects the whole file after every event
            // message has been logged.
            if (eventHandler.hasEvents()) {
                for (ValidationEvent ve : eventHandler.getEvents()) {
                    Log.logger(OTXMLConfigurationReader.class).warning(ve.getMessage());
                }
                throw new JAXBException("Unable to unmarshall array configuration XML");
            }
            validOTConfiguration(loadedConfiguration);
            // Both cache fields are assigned only after validation passes, so a rejected file
            // keeps the earlier configuration and telescope.
            otConfiguration = loadedConfiguration;
            telescopeUsedDuringLastUnmarshalling = telescope;
        }
		return otConfiguration;
	}

	private void validOTConfiguration(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
		validateArrayConfigurations(otConfiguration);
		
		validatePolicies(otConfiguration);
		
		validateCapabilities(otConfiguration);
		
	}

	private void validateCapabilities(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
		
		otConfiguration.getTelescopeCapabilities();
		
	}

	private void validatePolicies(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
		otConfiguration.getTelescopePolicies();
		
	}

	/**
	 * Throws on the first rule broken by any entry. Rules checked: at least one entry, unique
	 * names, unique numbers within a type, the ACA flag for non-12-m types, min baseline not above
	 * max, no repeated multiplier type, and a valid compact reference.
	 */
	private void validateArrayConfigurations(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
		OTConfiguration.ArrayConfigurations arrayConfigurations = otConfiguration.getArrayConfigurations();
		if (null == arrayConfigurations || 0 == arrayConfigurations.getArrayConfiguration().size()) {
			throw new InvalidOTCOnfigurationException("No array configurations have been specified");
		}
		// Names must be unique across all types, while numbers only need to be unique within one
		// type.
		Set<String> configurationNames = new HashSet<String>();
		Map<ArrayConfigurationType, ArrayList<Integer>> configurationNumbers = 
			new HashMap<ArrayConfigurationType, ArrayList<Integer>>();
		// Every type gets an empty list in advance, so the get calls below never return null.
		for (ArrayConfigurationType configurationType : ArrayConfigurationType.values()) {
			configurationNumbers.put(configurationType,  new ArrayList<Integer>());
		}
		for (OTConfiguration.ArrayConfigurations.ArrayConfiguration arrayConfig : arrayConfigurations.getArrayConfiguration()) {
			ArrayConfigurationType arrayConfigurationType = arrayConfig.getConfigurationType();
			String configurationName = arrayConfig.getConfigurationName();
			if (configurationNames.contains(configurationName)) {
				throw new InvalidOTCOnfigurationException("Configuration name already used : " + configurationName);
			}
			configurationNames.add(configurationName);
			int configurationIndex = arrayConfig.getConfigurationNumber();
			// Example: a TWELVE_M entry numbered 1 followed by an ACA_7_M entry numbered 1 passes,
			// but a second TWELVE_M entry numbered 1 throws.
			for (int currentConfigurationNumber : configurationNumbers.get(arrayConfigurationType) ) {
				if (configurationIndex == currentConfigurationNumber) {
					throw new InvalidOTCOnfigurationException("Cannot use the same configuration number more than once : " 
							+ configurationName);
				}
			}
			configurationNumbers.get(arrayConfigurationType).add(configurationIndex);

			// Make sure that we only disallow the ACA for the ACA configurations
			boolean isACAAllowed = arrayConfig.isIsACAAllowed();
			// Only TWELVE_M entries may have ACA disallowed; any other type with the flag false is
			// rejected.
			if (! ArrayConfigurationType.TWELVE_M.equals(arrayConfigurationType)) {
				if (! isACAAllowed) {
					throw new InvalidOTCOnfigurationException("An ACA configuration cannot have the ACA disallowed : " 
							+ configurationName);
				}
			}
			
			// Basic checks on minimum and maximum
			if (arrayConfig.getMinBaseline() > arrayConfig.getMaxBaseline()) {
				// Equal min and max baselines pass; only a minimum strictly greater than the
				// maximum fails.
				throw new InvalidOTCOnfigurationException("Min baseline is greater than the max baseline for " 
						+ configurationName);
			}

			// Check that we do not have two instances for the same multiplier type
			EnumSet<MultiplierType> specifiedMultiplierTypes = EnumSet.noneOf(MultiplierType.class);
			for (ArrayMultiplierType arrayMultiplierType : arrayConfig.getArrayMultiplier()) {
				MultiplierType multiplierType = arrayMultiplierType.getMultiplierType();
				// EnumSet membership detects a multiplier type that appears twice within a single
				// configuration.
				if (specifiedMultiplierTypes.contains(multiplierType)) {
					throw new InvalidOTCOnfigurationException(
							"Array Multiplier type " + arrayMultiplierType + " specified multiple times for " 
							+ configurationName);				
				} 
				specifiedMultiplierTypes.add(multiplierType);
			}
			
			String compactArrayConfiguration= arrayConfig.getCompactConfiguration();
			// A null compact name skips this check; a non-null one is only allowed on TWELVE_M
			// entries.
			if (null != compactArrayConfiguration) {
				if (ArrayConfigurationType.TWELVE_M.equals(arrayConfigurationType)) {
					boolean isCompactArrayNameValid = false;
					// The search covers the whole list, including the entry itself and entries
					// that come later, and only matches entries of the same type.
					for (OTConfiguration.ArrayConfigurations.ArrayConfiguration arrayConfigurationCandidate : arrayConfigurations.getArrayConfiguration()) {
						if (arrayConfigurationCandidate.getConfigurationType().equals(arrayConfig.getConfigurationType())
								&& arrayConfigurationCandidate.getConfigurationName().equals(compactArrayConfiguration)) {
							isCompactArrayNameValid = true;
							break;
						}
					}
					if (! isCompactArrayNameValid) {
						throw new InvalidOTCOnfigurationException("The 12-m compact configuration array "
								+ compactArrayConfiguration + " for configuration " + configurationName +
								" has not been defined in the XML"
								);
					}
					
				} else {
					throw new InvalidOTCOnfigurationException(
							"An ACA configuration should not have a 12-m compact counterpart " +
							configurationName
						);
				}
			}

		}
		
	}
		
	/**
	 * Inner, non-static exception, so it is created from the reader's instance methods.
	 */
	public class InvalidOTCOnfigurationException extends Exception {

		private static final long serialVersionUID = 115074371536577720L;

		public InvalidOTCOnfigurationException(String msg) {
			super(msg);
		}
		
	}
	
	
	
	private static OTXMLConfigurationReader instance;

	/**
	 * Creates the shared reader lazily on first call; later calls return the same object and
	 * therefore the same cache.
	 */
	public static OTXMLConfigurationReader getInstance() {
		if (null == instance) {
			instance = new OTXMLConfigurationReader();
		}
		return instance;
	}
	
	/**
	 * ACA_7_M maps to SEVEN_M and TWELVE_M to TWELVE_M; any other constant throws at runtime.
	 */
	public static RequestedArray mapArrayConfigurationType(ArrayConfigurationType arrayConfigurationTypeToMap) {
		RequestedArray requestedArray = null;
		switch(arrayConfigurationTypeToMap) {
			case ACA_7_M:
				requestedArray = RequestedArray.SEVEN_M;
				break;
			case TWELVE_M:
				requestedArray = RequestedArray.TWELVE_M;
				break;
				default:
					throw new RuntimeException("Unknown array configuration type specified " + arrayConfigurationTypeToMap);
		}
		assert(null != requestedArray);
		return requestedArray;
	}
	
	/**
	 * Reads the OT configuration as a quick check.
	 */
	public static void main(String[] args) throws InvalidOTCOnfigurationException {
		// The data directory is set before the services are initialised, which the loading below
		// relies on.
		System.setProperty("otData.dir", "config\\otData");
		InitServices.initModelSupportClasses();
		OTXMLConfigurationReader reader = OTXMLConfigurationReader.getInstance();
		
		try {
			// A JAXBException ends the process with status -1, while an invalid configuration
			// propagates out of main.
			reader.getOTConfiguration();
		} catch (JAXBException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		assert(null != reader);
		System.out.println("OT configuration XML file read in");
	}
		
	
}
