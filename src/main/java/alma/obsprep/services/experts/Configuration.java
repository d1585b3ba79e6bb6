package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.configuration.ArrayConfigurationType;
import alma.observatorycharacteristics.configuration.ArrayMultiplierType;
import alma.observatorycharacteristics.configuration.MultiplierType;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTConfiguration.ArrayConfigurations;
import alma.observatorycharacteristics.configuration.OTConfiguration.ArrayConfigurations.ArrayConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader.InvalidOTCOnfigurationException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.experts.ConfigurationHelper.ConfigurationsForResolutionRange;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Length;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;
import alma.valuetypes.data.AngleData;
import alma.valuetypes.data.LengthData;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.analysis.interpolation.LinearInterpolator;

public final class Configuration {
	
	/**
	 * Provides a tolerance for determining whether a configuration can satisfy the user-requested resolution.
	 */
	private static final double CONFIGURATION_RESOLUTION_TOLERANCE = 0.01d;
	

	private static final Comparator<Frequency> MAXFREQCOMPARATOR = (o1, o2) -> Double.compare(o1.getContentInGHz(), o2.getContentInGHz());

	/**
     * Defines the multiplier to be applied when the array belongs to an array not used
     * in the calculation of total time.
     */
    private static final double INVALID_MULTIPLIER = 0.0d;
    
	/**
	 * Contains the configurations that have a compact configuration associated with them. The key is the extended
	 * configuration name and the name of the compact configuration is the value.
	 */
	private static Map<String, String> configsWithCompactConfigurations;

	private static List<Integer> nonReceivers = ImmutableList.of(0);
	/**
	 * Defines an Illegal Configuration object - this is used when it is impossible to determine a satisfactory configuration to do an observation.
	 */
	private final static Configuration ILLEGAL_CONFIG = new Configuration(0, 0.0d, 0.0d, "Config0", nonReceivers, true, 0.0d, 0.0d, 0.0d, null, 0.0d);

	/**
	 * Defines a Configuration object that stands for no configuration.
	 */
	public final static Configuration NO_CONFIG = new Configuration(0, 0.0d, 0.0d, "None", nonReceivers, true, 0.0d, 0.0d, 0.0d, null, 0.0d);

    /**
     * Contains the configuration number.
     */
	private int configNumber;

	/**
	 * Contains the configuration name.
	 */
	private String configName;

	/**
	 * The maximum baseline in metres.
	 */
	private double maxBaseline;

	/**
	 * The minimum baseline in metres.
	 */
	private double minBaseline;

	/**
	 * The multiplier to be applied to determine the time to map the compact configuration when a 2 12-m configuration 
	 * strategy will be used.
	 */
	private double compact12mMultiplier = INVALID_MULTIPLIER;

	/**
	 * The multiplier to be applied for the ACA 7m array.
	 */
	private double acaMultiplier = INVALID_MULTIPLIER;

	/**
	 * The multiplier relative to the 7m array to be applied for total power.
	 */
	private double tpMultiplier = INVALID_MULTIPLIER;

	/**
	 * True if the ACA is allowed for use in conjunction with this array configuration.
	 */
	private boolean acaAllowed = false;

	/**
	 * The valid receivers that are allowed for this configuration.
	 */
	private String[] supportedReceivers;
	
	/**
	 * Defines the configuration that is required to be used in conjunction with compact observations.
	 */
	private Configuration compactConfiguration = ILLEGAL_CONFIG;
	
	/**
	 * Defines the multiplier for the simultaneous 7m and 12m array.
	 */
	private double simultaneous12mAnd7mMultiplier = INVALID_MULTIPLIER;

	/**
	 * The frequency in GHz that the declination data is present for within the datafiles.
	 */
	private static final double DATA_FILE_FREQ_GHZ = 100.0d;

	/**
	 * Contains the most extended configuration suitable for solar processing.
	 */
	private static Configuration mostExtendedSolarConfiguration = ILLEGAL_CONFIG;

    /**
     * The VLBI configuration per array.
     */
	private static Map<RequestedArray, Configuration> VLBI_CONFIGURATION = new HashMap<>();
	
	/**
	 * The most compact configuration per array.
	 */
	public static Map<RequestedArray, Configuration> MOST_COMPACT;
	
	/**
	 * The most extended configuration per array.
	 */
	private static Map<RequestedArray, Configuration> MOST_EXTENDED;

    /**
     * The most extended non-long baseline configuration.
     */
	private static Map<RequestedArray, Configuration> MOST_EXTENDED_NON_LONGBASELINE;

	/**
	 * All the configurations for each array.
	 */
	private static Map<RequestedArray, List<Configuration>> ALL_CONFIGS = new HashMap<>();

    /**
     * Stores the declination data for each configuration.
     * The data of each configuration is sorted by declination.
     */
	private static Map<RequestedArray, LinkedHashMap<Configuration, ArrayList<DeclinationData>>> declinationDataMap
			= new ConcurrentHashMap<>();

    /**
     * The long-baseline array configurations.
     */
	private static Set<Configuration> LONGBASELINE_CONFIGS;

	/**
	 * Defines a list of all the 12-m configurations that are not long baseline configurations.
	 */
	private static Set<Configuration> ANY_CONFIGS;

	private static List<Configuration> SOLAR_CONFIGS;
	
	private static CacheAccess<Integer, DeclinationData> declinationCache;

	private static CacheAccess<Integer, ScienceGoalConfigurations<ConfigurationSet>> configurationSetCache;
	
	private static Map<String, Map<String, Double>> twelveMCompactTimeMultipliers;

	private static Map<RequestedArray, Map<Configuration, InterpolationRange>> interpolationMap = new ConcurrentHashMap<RequestedArray, Map<Configuration, InterpolationRange>>();
	static {
		
		// Create the declination and configuration set caches.
		declinationCache = JCS.<Integer, DeclinationData>getInstance("declinationCache");
		configurationSetCache = JCS.<Integer, ScienceGoalConfigurations<ConfigurationSet>>getInstance("configurationSetCache");
				
		// Initialising all the non-final static variables.
		configsWithCompactConfigurations = new HashMap<>();
		MOST_COMPACT = new HashMap<>();
		MOST_EXTENDED = new HashMap<>();
        MOST_EXTENDED_NON_LONGBASELINE = new HashMap<>();
		LONGBASELINE_CONFIGS = new LinkedHashSet<>();
		SOLAR_CONFIGS = new ArrayList<>();
		ANY_CONFIGS = new LinkedHashSet<>();
		twelveMCompactTimeMultipliers = new HashMap<>();
		
		for (RequestedArray array : RequestedArray.values()) {
			declinationDataMap.put(array, new LinkedHashMap<>());
			interpolationMap.put(array,  new ConcurrentHashMap<>());
		}
		
		for (RequestedArray array : RequestedArray.values()) {
			ALL_CONFIGS.put(array, new ArrayList<Configuration>());
		}
		
		refreshArrayConfigurations();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Configuration [configNumber=");
		builder.append(configNumber);
		builder.append(", configName=");
		builder.append(configName);
		builder.append(", maxBaseline=");
		builder.append(maxBaseline);
		builder.append(", minBaseline=");
		builder.append(minBaseline);
		builder.append(", compact12mMultiplier=");
		builder.append(compact12mMultiplier);
		builder.append(", acaMultiplier=");
		builder.append(acaMultiplier);
		builder.append(", tpMultiplier=");
		builder.append(tpMultiplier);
		builder.append(", acaAllowed=");
		builder.append(acaAllowed);
		builder.append(", supportedReceivers=");
		builder.append(Arrays.toString(supportedReceivers));
		builder.append("] \n");
		return builder.toString();
	}
	
	public static synchronized void refreshArrayConfigurations() {
		
		try {
			twelveMCompactTimeMultipliers.clear();
			configsWithCompactConfigurations.clear();
			
			for (RequestedArray array : RequestedArray.values()) {
				ALL_CONFIGS.get(array).clear();
				declinationDataMap.get(array).clear();
				interpolationMap.get(array).clear();
			}
			
			loadArrayConfigurationsFromOTConfigurationFile();
			loadConfigurationDeclinationDataFiles();
			setLongBaseLineConfigurations();
			setSolarConfigurations();
			setVLBIConfigurations();
			setAnyConfigurations();
			
			detectBoundaryConfigurations(RequestedArray.TWELVE_M);
			detectBoundaryConfigurations(RequestedArray.SEVEN_M);

		} catch (UnableToDetermineConfigurationException | JAXBException | InvalidOTCOnfigurationException
				| UnableToReadDeclinationFileException exc) {
			Log.logger(Configuration.class).warning("Unable to load configurations: " + exc.getMessage());
			System.exit(-1);
		}
		Log.logger(Configuration.class).info("Array Configurations loaded");
	}

    /**
     * Defines all the configurations that are not long-baseline configurations
     */
    private static void setAnyConfigurations() {
        ANY_CONFIGS.clear();
        for (Configuration configuration : ALL_CONFIGS.get(RequestedArray.TWELVE_M)) {
            if (!isLongBaselineConfiguration(configuration)) {
                ANY_CONFIGS.add(configuration);
            }
        }
    }

    public static Set<Configuration> getAnyConfigurations() {
        return Collections.unmodifiableSet(ANY_CONFIGS);
    }

    public static Configuration getMostExtendedAnyConfiguration() {
        Configuration mostExtendedAnyConfiguration = null;
        for (Configuration configuration : ANY_CONFIGS) {
            if (mostExtendedAnyConfiguration == null) {
                mostExtendedAnyConfiguration = configuration;
            } else if (configuration.getMaxBaseline() > mostExtendedAnyConfiguration.getMaxBaseline()) {
                mostExtendedAnyConfiguration = configuration;
            }
        }
        return mostExtendedAnyConfiguration;
    }

    /**
     * Determines the configurations that are long baseline.
     */
	private static synchronized void setLongBaseLineConfigurations() throws UnableToDetermineConfigurationException, JAXBException, InvalidOTCOnfigurationException {

		OTConfiguration otConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration();
	
		LONGBASELINE_CONFIGS.clear();
		for (ArrayConfiguration arrayConfiguration : otConfiguration.getArrayConfigurations().getArrayConfiguration()) {
			if (arrayConfiguration.isIsLongBaselineConfiguration()) {
				RequestedArray array = OTXMLConfigurationReader.mapArrayConfigurationType(arrayConfiguration.getConfigurationType());
				LONGBASELINE_CONFIGS.add(getConfiguration(arrayConfiguration.getConfigurationName(), array));
			}
		}
	}
	
	public static Set<Configuration> getLongBaseLineConfigurations() {
		return Collections.unmodifiableSet(LONGBASELINE_CONFIGS);
	}
    /**
     * Defines the valid configurations for use with solar observations.
     */
	private static synchronized void setSolarConfigurations() throws UnableToDetermineConfigurationException, JAXBException, InvalidOTCOnfigurationException {

		OTConfiguration otConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration();

		SOLAR_CONFIGS.clear();		
	
		// At the moment Solar is only valid for the 7-m and the 12-m arrays.
		Configuration mostExtended = ILLEGAL_CONFIG;
		for (ArrayConfiguration arrayConfiguration : otConfiguration.getArrayConfigurations().getArrayConfiguration()) {
			if (arrayConfiguration.isIsSolarConfiguration()) {
				RequestedArray array = null;
				switch (arrayConfiguration.getConfigurationType()) {
				case ACA_7_M: {
					array = RequestedArray.SEVEN_M;
					break;
				}
				case TWELVE_M: {
					array = RequestedArray.TWELVE_M;
					break;
				}
				default:
					throw new UnableToDetermineConfigurationException(
							"Unknown array configuration found " + arrayConfiguration.getConfigurationType());
				}
				assert array != null;
				Configuration configuration = getConfiguration(arrayConfiguration.getConfigurationName(), array);
				
				// Keep track of the most extended configuration.
				if (mostExtended.equals(ILLEGAL_CONFIG) || (configuration.getMaxBaseline() > mostExtended.getMaxBaseline())) {
					mostExtended = configuration;
				}
				
				SOLAR_CONFIGS.add(configuration);
			}
		}
		mostExtendedSolarConfiguration = mostExtended;
	}
	
	private static synchronized void setVLBIConfigurations() throws UnableToDetermineConfigurationException, JAXBException, InvalidOTCOnfigurationException {
		OTConfiguration otConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration();
		
		VLBI_CONFIGURATION.clear();
		for (ArrayConfiguration arrayConfiguration : otConfiguration.getArrayConfigurations().getArrayConfiguration()) {
			if (arrayConfiguration.getConfigurationType().equals(ArrayConfigurationType.TWELVE_M) &&
				arrayConfiguration.isIsVLBIConfiguration()) {
				VLBI_CONFIGURATION.put(RequestedArray.TWELVE_M, getConfiguration(arrayConfiguration.getConfigurationName(), RequestedArray.TWELVE_M));
			}
		}
	}
	
	public static List<Configuration> getSolarConfigurations() {
		return Collections.unmodifiableList(SOLAR_CONFIGS);
	}
	
	public static boolean isLongBaselineConfiguration(Configuration configuration) {
		if (configuration == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: configuration");
		}
		for (Configuration longBaseLineConfiguration : getLongBaseLineConfigurations()) {
			if (longBaseLineConfiguration.getName().equals(configuration.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sorts the declination data of each configuration in {@link #declinationDataMap}
	 * in ascending order of declination.
	 */
	private static void sortConfigurationDeclinationMaps() {
		if (declinationDataMap.keySet().isEmpty()) {
			throw new IllegalArgumentException("No declination data is in the maps");
		}
		List<DeclinationData> declinationData = null;
		for (RequestedArray array : declinationDataMap.keySet()) {
			for (Configuration configuration : ALL_CONFIGS.get(array)) {
				if (!declinationDataMap.get(array).containsKey(configuration)) {
					throw new IllegalArgumentException(
							"Declination map must contain declination data for array " + array + " and configuration " + configuration);
				}
				declinationData = declinationDataMap.get(array).get(configuration);
				assert declinationData != null;

				DeclinationDataComparator<DeclinationData> declinationDataComparator = new DeclinationDataComparator<>();

				Collections.sort(declinationData, declinationDataComparator);
			}
		}
	}

	private static synchronized void loadConfigurationDeclinationDataFiles() throws UnableToReadDeclinationFileException {

		for (RequestedArray array : EnumSet.of(RequestedArray.SEVEN_M, RequestedArray.TWELVE_M)) {
			for (Configuration configuration : ALL_CONFIGS.get(array)) {
				String configurationName = configuration.getName();
				String telescope = System.getProperty("Telescope", "Cycle6");
				String fileName = telescope + "Resolution-" + configurationName + ".dat";
				URL declinationConfigURL = null;
				try {
					File decDataFileFolder = new File(System.getProperty("otData.dir"));
					assert decDataFileFolder != null;
					declinationConfigURL = MiscUtils.findResource(decDataFileFolder, fileName);
				} catch (Exception e) {
					String message = "Error accessing " + fileName + " file: " + e.getMessage();
					Log.logger(Configuration.class).warning(message);
					e.printStackTrace(System.err);
					throw new UnableToReadDeclinationFileException(message);
				}
				assert declinationConfigURL != null : "Unable to access declination files";

				// Now read in the data.
				BufferedReader br = null;
				String line;
				try {
					Log.logger(Configuration.class).fine("Reading configuration declination file : " + declinationConfigURL.getFile());
					br = new BufferedReader(new InputStreamReader(declinationConfigURL.openStream()));
				} catch (Exception e) {
					String message = "Unable to open declination file : " + fileName + ": " + e.getMessage();
					Log.logger(Configuration.class).warning(message);
					throw new UnableToReadDeclinationFileException(message);
				}
				assert br != null;

				int lineNo = 0;
				Double declination = null;
				Double resolution = null;
				Double LAS = null;

				try {
					while ((line = br.readLine()) != null) {
						lineNo++;
						// Ignore empty and comment lines.
						line = StringUtils.stripToNull(line);
						if (line == null || StringUtils.startsWith(line, "#")) {
							continue;
						}

						String[] tokens = line.replaceAll("\\s+", " ").split(" ");
						if (tokens.length != 3) {
							String message = String.format("Line %d is expected to have three fields, %d found.",
									lineNo, tokens.length);
							br.close();
							Log.logger(Configuration.class).warning(message);
							throw new UnableToReadDeclinationFileException(message);
						}

						// Valid line, convert to real numbers.
						try {
							declination = Double.valueOf(tokens[0]);
							resolution = Double.valueOf(tokens[1]);
							LAS = Double.valueOf(tokens[2]);
						} catch (NumberFormatException e) {
							br.close();
							String message = String.format("Unable to process line %d and convert to real numbers : %s",
									lineNo, line);
							Log.logger(Configuration.class).warning(message);
							throw new UnableToReadDeclinationFileException(message);
						}
						assert (declination != null) & (resolution != null) & (LAS != null);

						Map<Configuration, ArrayList<DeclinationData>> configDeclinationData = declinationDataMap.get(array);
						assert configDeclinationData != null;
						if (!configDeclinationData.containsKey(configuration)) {
							configDeclinationData.put(configuration, new ArrayList<DeclinationData>());
						}
						List<DeclinationData> decDataArray = configDeclinationData.get(configuration);
						assert decDataArray != null;
						decDataArray.add(new DeclinationData(declination.doubleValue(), resolution.doubleValue(), LAS.doubleValue()));
					}
					br.close();
				} catch (IOException e) {
					Log.logger(Configuration.class).warning("Unable to close file " + fileName + ": " + e.getMessage());
					throw new UnableToReadDeclinationFileException("Unable to close file : " + fileName);
				}
			}
		}

		sortConfigurationDeclinationMaps();
	}

	/**
	 * Initialise array configurations.
	 * @throws JAXBException 
	 * @throws InvalidOTCOnfigurationException 
	 */
	private static synchronized void loadArrayConfigurationsFromOTConfigurationFile() throws JAXBException, InvalidOTCOnfigurationException, UnableToDetermineConfigurationException {

		ArrayConfigurations arrayConfigurations = OTXMLConfigurationReader.getInstance().getOTConfiguration().getArrayConfigurations();

		for (ArrayConfiguration arrayConf : arrayConfigurations.getArrayConfiguration()) {
			RequestedArray requestedArray = OTXMLConfigurationReader.mapArrayConfigurationType(arrayConf.getConfigurationType());
			
			double compact12mMultiplier = 0.0d;
			double aca7mMultiplier = 0.0d;
			double acaTPMultiplier = 0.0d;
			double simultaneous12mAnd7mMultiplier = 1.0d;
			
			for (ArrayMultiplierType arrayMultiplierType : arrayConf.getArrayMultiplier()) {
				MultiplierType multiplierType = arrayMultiplierType.getMultiplierType();
				switch (multiplierType) {
				case ACA_7_M: {
					aca7mMultiplier = arrayMultiplierType.getMultiplierValue();
					break;
				}
				case SIMULTANEOUS_7_M_AND_12_M: {
					simultaneous12mAnd7mMultiplier = arrayMultiplierType.getMultiplierValue();
					break;
				}
				case ACATP: {
					acaTPMultiplier = arrayMultiplierType.getMultiplierValue();
					break;
				}
				case COMPACT_12_M: {
					compact12mMultiplier = arrayMultiplierType.getMultiplierValue();
					break;
				}
				}
			}
			
			String compactConfiguration = arrayConf.getCompactConfiguration();
			String configurationName = arrayConf.getConfigurationName();
			if (compactConfiguration != null) {
				twelveMCompactTimeMultipliers.put(configurationName, ImmutableMap.of(compactConfiguration, compact12mMultiplier));
				configsWithCompactConfigurations.put(configurationName, compactConfiguration);
			}
			
			Configuration configuration = new Configuration(arrayConf.getConfigurationNumber(), arrayConf.getMinBaseline(),
					arrayConf.getMaxBaseline(), configurationName, arrayConf.getValidReceiverBand(), arrayConf.isIsACAAllowed(),
					acaTPMultiplier, aca7mMultiplier, compact12mMultiplier, compactConfiguration,
					simultaneous12mAnd7mMultiplier);

			addConfiguration(configuration, requestedArray);
		}
	}

	/**
	 * Finds the most compact and most extended configurations.
	 */
	private static void detectBoundaryConfigurations(RequestedArray array) {
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}

		// Find the most compact per array option
		Configuration mostCompact = null;
		for (Configuration c : getKnownConfigurations(array)) {
			if (mostCompact == null || c.maxBaseline < mostCompact.maxBaseline) {
				mostCompact = c;
			}
		}
		assert mostCompact != null;
		MOST_COMPACT.put(array, mostCompact);
		
		// Find the most extended configuration per array option
		Configuration mostExtended = null;
		Configuration mostExtendedNonLongbaseline = null;
		for (Configuration c : getKnownConfigurations(array)) {
			if (mostExtended == null || c.maxBaseline > mostExtended.maxBaseline) {
				mostExtended = c;
				if (!LONGBASELINE_CONFIGS.contains(mostExtended)) {
					mostExtendedNonLongbaseline = c;
				}
			}
		}
		assert mostExtended != null;
		assert mostExtendedNonLongbaseline != null;
		
		MOST_EXTENDED.put(array, mostExtended);
		MOST_EXTENDED_NON_LONGBASELINE.put(array, mostExtendedNonLongbaseline);
	}

	/**
	 * 
	 * @param configurationNumber
	 * @param minBaseline
	 * @param maxBaseline
	 * @param configurationName
	 * @param validReceiverBands
	 * @param isACAAllowed
	 * @param acaTPMultiplier
	 * @param aca7mMultiplier
	 * @param compact12mMultiplier
	 * @param compactConfiguration
	 * @param simultaneous12mAnd7mMultiplier 
	 */
	public Configuration(int configurationNumber, double minBaseline, double maxBaseline, String configurationName,
			List<Integer> validReceiverBands, boolean isACAAllowed, double acaTPMultiplier, double aca7mMultiplier, 
			double compact12mMultiplier, String compactConfiguration, double simultaneous12mAnd7mMultiplier) {
		
		assert validReceiverBands.size() > 0;
		configNumber = configurationNumber;
		this.minBaseline = minBaseline;
		this.maxBaseline = maxBaseline;
		configName = configurationName;
		String[] receivers = new String[validReceiverBands.size()];
		int index = 0;
		for (Integer receiverBand : validReceiverBands) {
			receivers[index++] = receiverBand.toString();
		}
		supportedReceivers = receivers;
		acaAllowed = isACAAllowed;
		tpMultiplier = acaTPMultiplier;
		acaMultiplier = aca7mMultiplier;
		this.compact12mMultiplier = compact12mMultiplier;
		this.simultaneous12mAnd7mMultiplier = simultaneous12mAnd7mMultiplier;
		
		if (StringUtils.isNotEmpty(compactConfiguration)) {
			try {
				this.compactConfiguration = Configuration.getConfiguration(compactConfiguration, RequestedArray.TWELVE_M);
			} catch (UnableToDetermineConfigurationException e) {
				throw new RuntimeException("Unable to find configuration " + compactConfiguration + " " + e.getMessage());
			}
		}
	}

    /**
     * Returns the array configurations
     * @param array
     * @return
     */
	public static List<Configuration> getKnownConfigurations(RequestedArray array) {

		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		return ALL_CONFIGS.get(array);
	}

	public static Configuration getMostExtendedConfiguration(RequestedArray array) {
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		return MOST_EXTENDED.get(array);
	}

    public static Configuration getMostExtendedCompatibleConfiguration(RequestedArray array,
            ScienceGoal scienceGoal) {
        if (array == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: array");
        }
        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }

        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        assert performanceParameters != null;

		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (obsProposal != null && obsProposal.isVLBI()) {
				return MOST_COMPACT.get(array);
			}
		} catch (UnknownEntityException e2) {
			throw new IllegalArgumentException("Unable to determine VLBI: " + e2.getMessage());
		}
		
        Configuration config = MOST_COMPACT.get(array);
        ReceiverBand rxBand;

        try {
            rxBand = scienceGoal.getSpectralSetupParameters().getReceiverBand();
            if (rxBand == null) {
                // May have a multi-target SSP with no receiverbands defined.
                if (performanceParameters.isAngularResolutionModeAny()) {
                    return MOST_EXTENDED_NON_LONGBASELINE.get(array);
                } else {
                    return MOST_EXTENDED.get(array);
                }
            }
        } catch (IllegalArgumentException e) {
            // May have a multi-target SSP with no receiverbands defined.
            if (performanceParameters.isAngularResolutionModeAny()) {
                return MOST_EXTENDED_NON_LONGBASELINE.get(array);
            } else {
                return MOST_EXTENDED.get(array);
            }
        }


        boolean isSolarScienceGoal = false;
		try {
			isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e1) {
			throw new IllegalArgumentException("Unable to determine whether solar from science goal");
		}
		
        List<Configuration> configurations = isSolarScienceGoal ? getSolarConfigurations() : getKnownConfigurations(array);
        for (Configuration c : configurations) {
            if (c.isReceiverSupported(rxBand)) {
                // Exclude long-baseline configurations if the PI is asking for Any configuration.
                if (performanceParameters.isAngularResolutionModeAny() && LONGBASELINE_CONFIGS.contains(c)) {
                    continue;
                }
                if (config == null || c.maxBaseline > config.maxBaseline) {
                    config = c;
                }
            }
        }

        if (config == MOST_COMPACT.get(array)) {
            config = MOST_EXTENDED.get(array);
        }

		return config;
	}

	/**
	 * Determines the average declination for the targets.
	 * 
	 * @param targetParameters
	 * @return the average declination of the targets.
	 */
	public static Angle determineAverageDeclination(TargetParameters[] targetParameters) {

		if (targetParameters == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		if (targetParameters.length == 0) {
			throw new IllegalArgumentException("targetParameters is empty");
		}

		double averageDec = 0.0d;
		for (TargetParameters tp : targetParameters) {
			SkyCoordinates icrsSkyCoordinates = tp.getSourceCoordinates().getICRSSkyCoordinates();
			averageDec += icrsSkyCoordinates.getLatitude().getContentInDeg();
		}

		return Angle.createAngle(averageDec / targetParameters.length, Angle.UNIT_DEG);
	}
	
	/**
	 * Selects possible configurations for the given observation parameters.
	 * 
	 * @param desiredResolution
	 *            must be specified in arcsecs.
	 * @param frequencyGHz
	 *            must be specified in GHz.
	 * @param array
	 * @param scienceGoal 
	 * @param receiverBand
	 * @return the suitable configurations
	 */
    static Collection<Configuration> getConfigurations(double desiredResolution,
            double frequencyGHz,
            RequestedArray array,
            ScienceGoal scienceGoal,
            Optional<ReceiverBand> receiverBand) {
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		
		if (desiredResolution < 0.0d) {
			throw new IllegalArgumentException(String.format("Illegal argument: resolution (%s) did not pass the test: resolution < 0", desiredResolution));
		}
		if (frequencyGHz < 0.0d) {
			throw new IllegalArgumentException(String.format("Illegal argument: frequency (%s) did not pass the test: frequency < 0", frequencyGHz));
		}
		
		List<Configuration> configs = new ArrayList<>();
		
		final double desiredResolutionAt100GHzArcsec = getResolutionAtExpectedFrequency(desiredResolution, frequencyGHz, FrequencyConversion.TO_DATA_FILE_FREQ);
		final Angle averageDeclination = Configuration.determineAverageDeclination(scienceGoal.getTargetParameters());
		final double tolerance = Configuration.getConfigurationThresholdTolerance(array);
		
		// Remember the last configuration that did not satisfy the resolution requirements - this will
		// be added to the list of possible configurations.
		Configuration lastConfigurationThatDoesNotSatisfyResolution = null;
		boolean unsuitableConfigurationAdded = false;

		ReceiverBand rxb;
		try {
		    rxb = receiverBand.orElseGet(() -> ReceiverBand.getReceiverBand(frequencyGHz));
		} catch (IllegalArgumentException e) {
		    return configs;
		}

		assert scienceGoal != null;
		PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();

		for (Configuration conf : getKnownConfigurations(array)) {
			try {
				// Determine if the configuration supports the requested receiver.
				if (!conf.isReceiverSupported(rxb)) {
					continue;
				}

				DeclinationData configurationPerformanceData = getConfigurationPerformanceDataForDeclination(array,
						conf, averageDeclination);

				boolean isConfigurationSuitable = false;
				double configResolution = configurationPerformanceData.getResolution().getContentInUnits(Angle.UNIT_ARCSEC);


				// Special check for 7-m array so that only one configuration is used to match the requested resolution
				if (RequestedArray.SEVEN_M.equals(array)) {
					isConfigurationSuitable = (desiredResolutionAt100GHzArcsec <= (configResolution * 1.1)) && (desiredResolutionAt100GHzArcsec >= (configResolution * 0.9));
				} else {
					// If the PI asks for ANY configuration, skip the long baseline configurations.
					if (performanceParameters.isAngularResolutionModeAny() && LONGBASELINE_CONFIGS.contains(conf)) {
						continue;
					}
					isConfigurationSuitable = configResolution - tolerance <= desiredResolutionAt100GHzArcsec;
				}
				
				if (isConfigurationSuitable) {
					Log.logger(Configuration.class).finer(String.format("Configuration that can satisfy resolution %.4g arcsecs (%.4g @100GHz) at %.5g GHz, declination %.4g for the %s array is %s",
							desiredResolution, desiredResolutionAt100GHzArcsec, frequencyGHz, averageDeclination.getContentInDefaultUnits(), array,
							conf.getName()));
					// The last unsuitable configuration is added once, before the first suitable one.
					if (lastConfigurationThatDoesNotSatisfyResolution != null && unsuitableConfigurationAdded == false) {
						configs.add(lastConfigurationThatDoesNotSatisfyResolution);
						unsuitableConfigurationAdded = true;
					}
					configs.add(conf);
				} else {
					lastConfigurationThatDoesNotSatisfyResolution = conf;
				}
			} catch (IllegalArgumentException | InvalidConfigurationParametersException e) {
				Log.logger(Configuration.class).warning("Unable to find " + array + " configuration: " + e.getMessage());
				continue;
			}
		}

		boolean isSolar = false;
		try {
			isSolar = scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e) {
			throw new IllegalArgumentException("Unable to determine solar mode: " + e.getMessage());
		}

		if (isSolar) {
			List<Configuration> solarConfiguration = new ArrayList<>();
			for (Configuration configuration : configs) {
				// Handle the case where the configuration used is not compatible with solar.
				try {
					if (Configuration.isConfigurationCompatibleWhenSolarEnabled(scienceGoal, configuration)) {
						solarConfiguration.add(configuration);
					}
				} catch (InvalidObsProgramParametersException e) {
					break;
				}
			}
			configs = solarConfiguration;
		}
		
		if (configs.size() == 0) {
			try {
				ObsProposal obsProposal = scienceGoal.getObsProposal();
				if (obsProposal != null && obsProposal.isVLBI() && RequestedArray.TWELVE_M.equals(array)) {
					configs.add(VLBI_CONFIGURATION.get(RequestedArray.TWELVE_M));
					return configs;
				}
			} catch (UnknownEntityException e) {
				Log.logger(Configuration.class).info("Unable to determine VLBI mode : " + e.getMessage());
			}
			
			// No suitable configuration was found.
			configs.add(ILLEGAL_CONFIG);
		}
	
		if (Log.logger(Configuration.class).finer()) {
			StringBuffer sb = new StringBuffer();
			for (Configuration config : configs) {
				sb.append(config.getName() + ",");
			}
			Log.logger(Configuration.class).finer("Suitable configurations found : " + StringUtils.chop(sb.toString()));
			return configs;
		}
		return configs;
	}

    private static double getConfigurationThresholdTolerance(RequestedArray array) {
        return Configuration.CONFIGURATION_RESOLUTION_TOLERANCE;
    }
	
	/**
	 * Returns the best configuration for the frequency and array. The resolution argument is not used;
	 * the angular resolution settings are taken from the science goal.
	 * 
	 * @param resolution not used
	 * @param frequency the representative frequency
	 * @param array cannot be null
	 * @param scienceGoal the science goal
	 * @return the array configuration to be used for observing
 	 * @throws InvalidConfigurationParametersException
	 */
	public static Configuration getBestConfiguration(UserAngle resolution, Frequency frequency, RequestedArray array, 
			ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		
		return getBestConfiguration(frequency.getContentInGHz(), array, scienceGoal);
	}

	/**
	 * Returns the best configuration for the ScienceGoal.
	 * 
	 * @param frequency
	 * @param array 
	 * @param scienceGoal
	 * @return
	 * @throws InvalidConfigurationParametersException
	 */
	public static Configuration getBestConfiguration(double frequency, RequestedArray array, ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
		
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		if (targetParameters == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		
		if (frequency <= 0.0d) {
			throw new InvalidConfigurationParametersException(frequency);
		}
		Optional<ReceiverBand> receiverBand = Optional.empty();
		try {
		    receiverBand = Optional.ofNullable(scienceGoal.getSpectralSetupParameters().getReceiverBand());
		} catch (IllegalArgumentException e) {
		    throw new InvalidConfigurationParametersException(frequency);
		}

		Optional<Configuration> vlbiConfiguration = getVLBIConfiguration(array, scienceGoal);
		if (vlbiConfiguration.isPresent()) {
			return vlbiConfiguration.get();
		}
		
		AngularResolutionMode angularResolutionMode = scienceGoal.getPerformanceParameters().getAngularResolutionMode();

		Configuration matchedConfiguration = null;
		switch (angularResolutionMode) {
		case Single: {
			double angularResArcsecs = scienceGoal.getPerformanceParameters().getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
			matchedConfiguration = getSingleOptimalConfiguration(frequency, array, scienceGoal, receiverBand, angularResArcsecs);
			break;
		}
		case Range: {
			ScienceGoalConfigurations<ConfigurationSet> configurationSet = getRangeOptimalConfigurations(frequency, array, scienceGoal, receiverBand);
			ConfigurationSet configuration = ConfigurationSet.getConfigurationRequiringMostTime(configurationSet, array);
			matchedConfiguration = array.equals(RequestedArray.TWELVE_M) ? configuration.getTM1Configuration().get() : configuration.getAca7mConfiguration().get();

			break;
		}
		case Any:
			matchedConfiguration = getAnyConfiguration(array, scienceGoal);
			break;
		case SACA:
			matchedConfiguration = getSACAConfiguration(array, scienceGoal);
			break;
		default:
			throw new RuntimeException("Unknown angular resolution mode found " + angularResolutionMode);
		}
		
		return matchedConfiguration;
	}
	
	private static Optional<Configuration> getVLBIConfiguration(RequestedArray requestedArray, ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		Optional<Configuration> result =  Optional.empty();
		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (obsProposal != null && obsProposal.isVLBI()) {
				if (!RequestedArray.TWELVE_M.equals(requestedArray)) {
					throw new InvalidConfigurationParametersException("VLBI is only compatible with the 12-m array");
				}
				result = Optional.of(VLBI_CONFIGURATION.get(RequestedArray.TWELVE_M));
			}
		} catch (UnknownEntityException e) {
			Log.logger(Configuration.class).info("Unable to determine VLBI mode : " + e.getMessage());
		}

		return result;
	}
	
	/**
	 * Returns all the possible configuration sets that will satisfy the angular resolution range
	 * and the desired largest scale of the science goal.
	 * If the range has zero width then one configuration solution will be provided.
	 * 
	 * @param freqGHz the representative frequency to use
	 * @param array the array requested
	 * @param scienceGoal the science goal
	 * @param receiverBand
	 * @return a collection of {@link ConfigurationSet} objects representing the optimal configuration sets for 
	 * angularRange
	 * @throws InvalidConfigurationParametersException 
	 */
	public static ScienceGoalConfigurations<ConfigurationSet> getRangeOptimalConfigurations(double freqGHz, 
			RequestedArray array, ScienceGoal scienceGoal, Optional<ReceiverBand> receiverBand) throws InvalidConfigurationParametersException {
		
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		if (receiverBand == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: receiverBand");
		}

		ScienceGoalConfigurations<ConfigurationSet> configurationSolutionArrayCollection = new ScienceGoalConfigurations<>();
		
		PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
		if (performanceParameters == null) {
			throw new IllegalArgumentException("Could not locate performance parameters in the science goal");
		}

		// We need to determine a range of resolutions - pick the finest arcsec resolution along the range.
		double angularResolutionDelimiter = performanceParameters.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
		double angularResolution = performanceParameters.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
		double finestAngularResolution = angularResolutionDelimiter < angularResolution ? angularResolutionDelimiter : angularResolution;
		// Determine the coarsest angular resolution required.
		double coarsestAngularResolution = angularResolutionDelimiter > angularResolution ? angularResolutionDelimiter : angularResolution;

		if (finestAngularResolution == coarsestAngularResolution) {
			ConfigurationSet arraySet = getArraySetForZeroWidthAngularResolutionRange(freqGHz, array, scienceGoal, receiverBand);
			configurationSolutionArrayCollection.add(arraySet);
			return configurationSolutionArrayCollection;
		}
		
		TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
		final Angle averageDeclination = Configuration.determineAverageDeclination(targetParameters);

		// 1. Determine all the compatible singular configurations that will satisfy the most extended angular resolution with no 
		// consideration to the LAS at this stage.
		ConfigurationsForResolutionRange configurationsForResolutionRange =
				ConfigurationHelper.getConfigurationsForResolutionRange(freqGHz, array, scienceGoal, receiverBand, averageDeclination, finestAngularResolution, coarsestAngularResolution);
		List<Configuration> angularResolutionRangeCompatibleConfigurations = configurationsForResolutionRange.getConfigurations();

		if (angularResolutionRangeCompatibleConfigurations.isEmpty()) {
			// Calculate the best configuration for the mid point angular resolution of the tolerance limits.
			double midpointAngularResolution = Math.abs((finestAngularResolution + coarsestAngularResolution) / 2.0);
			Configuration primaryConfiguration = getSingleOptimalConfiguration(freqGHz, array, scienceGoal, receiverBand, midpointAngularResolution);
			angularResolutionRangeCompatibleConfigurations.add(primaryConfiguration);
		}
		
		if (angularResolutionRangeCompatibleConfigurations.isEmpty()) {
			throw new InvalidConfigurationParametersException();
		}
		
		Log.logger(Configuration.class).fine("Range compatible configurations " +
				angularResolutionRangeCompatibleConfigurations.stream().map(c -> c.getName()).collect(Collectors.joining(",")));

		boolean isSolarScienceGoal = false;
		try {
			isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e1) {
			throw new InvalidConfigurationParametersException(angularResolution, angularResolutionDelimiter, freqGHz);
		}
		
		// 2. For each compatible configuration, decide on what additional array(s) are required to satisfy the LAS.
		configurationSolutionArrayCollection = getAdditionalArraysToSatisfyLAS(freqGHz, array, scienceGoal,
				targetParameters, angularResolutionRangeCompatibleConfigurations);
		
		// 3. Ensure that only the configuration sets needing the minimum number of arrays which satisfy both the
		// resolution and the LAS requirements are returned.
		int minNumberOfArraysRequired = configurationSolutionArrayCollection.stream().
			map(c -> c.getNoOfArrayRequired()).collect(Collectors.summarizingInt(Integer::intValue)).getMin();

		ScienceGoalConfigurations<ConfigurationSet> minimumArrayConfigurationSets = new ScienceGoalConfigurations<>();
		minimumArrayConfigurationSets.setConfigurationsTruncated(configurationSolutionArrayCollection.isConfigurationsTruncated());

		int noOfConfigSetsBeforePossibleTruncation = configurationSolutionArrayCollection.size();

		List<ConfigurationSet> configurationsWithMinNoOfArrays = configurationSolutionArrayCollection.stream().
							filter(configSet -> configSet.getNoOfArrayRequired() == minNumberOfArraysRequired)
							.collect(Collectors.toList());
		
		if (configurationsWithMinNoOfArrays.size() < noOfConfigSetsBeforePossibleTruncation) {
			minimumArrayConfigurationSets.setConfigurationsTruncated(true);
		}

		// If a set using the 7-m array with a single 12-m configuration exists, drop the sets needing two 12-m configurations.
		if (configurationsWithMinNoOfArrays.stream().filter(cs -> cs.isACA7mRequired() && !cs.getTM2Configuration().isPresent()).findFirst().isPresent()) {
			noOfConfigSetsBeforePossibleTruncation = configurationsWithMinNoOfArrays.size();
			configurationsWithMinNoOfArrays = configurationsWithMinNoOfArrays.stream().filter(cs -> !cs.getTM1Configuration().isPresent() || !cs.getTM2Configuration().isPresent()).
					collect(Collectors.toList());
			if (configurationsWithMinNoOfArrays.size() < noOfConfigSetsBeforePossibleTruncation) {
				minimumArrayConfigurationSets.setConfigurationsTruncated(true);
			}
		}
		
		minimumArrayConfigurationSets.addAll(configurationsWithMinNoOfArrays);
		configurationSolutionArrayCollection = minimumArrayConfigurationSets;

		// Ensure that the truncation is set if the configurations that satisfy the angular resolution
		// truncate any of the long-baseline configurations.
		if (configurationsForResolutionRange.isLongbaselineConfigurationsTruncated()) {
			minimumArrayConfigurationSets.setConfigurationsTruncated(true);
		}
		
		// Filter the compatible array sets if solar is enabled.
		if (isSolarScienceGoal) {
			configurationSolutionArrayCollection = configurationSolutionArrayCollection.stream().
					filter(c -> Configuration.SOLAR_CONFIGS.contains(c.getTM1Configuration().get())).
					collect(Collectors.toCollection(() -> new ScienceGoalConfigurations<>()));
		}

		// The set can be empty if solar is enabled and the desired LAS and/or resolution cannot be achieved with the solar configurations.
		if (configurationSolutionArrayCollection.isEmpty()) {
			throw new InvalidConfigurationParametersException(angularResolution, angularResolutionDelimiter, freqGHz);
		}
		
		return configurationSolutionArrayCollection;
	}

	/**
	 * Determines, for each primary configuration (the extended array satisfying the required angular resolution),
	 * the additional arrays (a second compact 12-m configuration, the 7-m array and/or the TP array) needed to
	 * achieve the desired largest angular scale.
	 */
	private static ScienceGoalConfigurations<ConfigurationSet> getAdditionalArraysToSatisfyLAS(final double freqGHz,
			final RequestedArray array, final ScienceGoal scienceGoal, TargetParameters[] targetParameters,
			List<Configuration> angularResolutionRangeCompatiblePrimaryConfigurations) throws InvalidConfigurationParametersException {

		final double desiredLargestScale = scienceGoal.getPerformanceParameters().getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC);
		
		ScienceGoalConfigurations<ConfigurationSet> configurationSolutionArrayCollection = new ScienceGoalConfigurations<>();
		
		// The known configuration providing the LAS at this frequency in arcseconds for the ACA 7-m array.
		Configuration aca7Mconfiguration = Configuration.getKnownConfigurations(RequestedArray.SEVEN_M).get(0);
		final double aca7mRecoverableScale = aca7Mconfiguration.getRecoverableScale(freqGHz, targetParameters, RequestedArray.SEVEN_M);

		for (Configuration primaryConfiguration : angularResolutionRangeCompatiblePrimaryConfigurations) {
			ConfigurationSet arraySet = new ConfigurationSet();

			// Determine whether TP is used with the 7-m array.
			boolean isTPArrayToBeUsed = SchedBlockExpert.determineIfTPArrayIsToBeUsed(true, scienceGoal);
			
			if (RequestedArray.SEVEN_M.equals(array)) {
				arraySet.setACA7mRequired(true);
				arraySet.setAca7mConfiguration(primaryConfiguration);
				arraySet.setTPRequired(isTPArrayToBeUsed);
				configurationSolutionArrayCollection.add(arraySet);
				continue;
			}

			// The LAS of the primary configuration required.
			double primaryConfigurationLargeScale;
			Configuration mostCompactConfiguration = primaryConfiguration;

			arraySet.setTM1Configuration(primaryConfiguration);

			// Solar observations use the TP array along with the 12-m array.
			try {
				if (scienceGoal.isSolarScienceGoal()) {
					arraySet.setTPRequired(true);
					configurationSolutionArrayCollection.add(arraySet);
					continue;
				}
			} catch (UnknownEntityException e) {
				Log.logger(Configuration.class).info("Unable to determine if solar science goal  : " + e.getMessage());
			}

			if (configsWithCompactConfigurations.containsKey(primaryConfiguration.getName())) {
				Optional<Configuration> secondCompactArray =
						getSecondCompactArray(primaryConfiguration, desiredLargestScale, freqGHz, scienceGoal);
				if (secondCompactArray.isPresent()) {
					Configuration compactArray = secondCompactArray.get();
					arraySet.setTM2Configuration(compactArray);
					mostCompactConfiguration = compactArray;
				}
			}
			primaryConfigurationLargeScale = mostCompactConfiguration.getRecoverableScale(freqGHz, targetParameters, RequestedArray.TWELVE_M);

			boolean isACA7mRequiredForLAS = desiredLargestScale > primaryConfigurationLargeScale;
			boolean isTPRequiredToSatifyPIDesiredLAS = false;

			// The 7-m array is required when the 12-m configurations cannot recover the desired LAS.
			if (isACA7mRequiredForLAS) {
				if (!primaryConfiguration.acaAllowed()) {
					configurationSolutionArrayCollection.setConfigurationsTruncated(true);
					continue;
				}
				arraySet.setACA7mRequired(true);
				isTPRequiredToSatifyPIDesiredLAS = desiredLargestScale > aca7mRecoverableScale;
				if (scienceGoal.getPerformanceParameters().isSimultaneous12and7Observation()) {
					arraySet.removeTM2Configuration();
				}
			}
			
			// Now determine whether TP is needed to complete the record of the desired LAS of the PI.
			if (arraySet.isACA7mRequired()) {
				if (isTPRequiredToSatifyPIDesiredLAS && !isTPArrayToBeUsed) {
					configurationSolutionArrayCollection.setConfigurationsTruncated(true);
					continue;
				}
				arraySet.setTPRequired(isTPArrayToBeUsed);
			}

			configurationSolutionArrayCollection.add(arraySet);
		}
		
		return configurationSolutionArrayCollection;
	}

	/**
	 * This methods handles the case when a zero-range is defined (e.g. for 12-m arrays 1.2-1.2 arcsecs).
	 * 
	 * The first step is to determine the optimal configuration for the desired angular resolution.
	 * 
	 * @param freqGHz
	 * @param array
	 * @param scienceGoal
	 * @param receiverBand
	 * @return
	 * @throws InvalidConfigurationParametersException
	 */
	private static ConfigurationSet getArraySetForZeroWidthAngularResolutionRange(double freqGHz,
			RequestedArray array, ScienceGoal scienceGoal, Optional<ReceiverBand> receiverBand)
			throws InvalidConfigurationParametersException {

		final double angularResArcsec = 
				scienceGoal.getPerformanceParameters().getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);

		Configuration primaryConfiguration = Configuration.getSingleOptimalConfiguration(freqGHz, array, scienceGoal, receiverBand, angularResArcsec);
		ConfigurationSet result = new ConfigurationSet();
		List<ConfigurationSet> angResLASRangeCompatibleConfigurationSolutions =
				getAdditionalArraysToSatisfyLAS(freqGHz, array, scienceGoal, scienceGoal.getTargetParameters(), ImmutableList.of(primaryConfiguration));
		if (angResLASRangeCompatibleConfigurationSolutions.isEmpty()) {
			throw new InvalidConfigurationParametersException("Unable to determine configuration that satisifies the desired LAS");
		}
		result = angResLASRangeCompatibleConfigurationSolutions.get(0);
		return result;
	}

    public static Optional<Configuration> getSecondCompactArray(Configuration extendedArray,
            double largestScale,
            double freqGHz,
            ScienceGoal scienceGoal) {

		if (getIsSecondConfigurationRequired(extendedArray, largestScale, freqGHz, scienceGoal, RequestedArray.TWELVE_M, true)) {
			try {
				return Optional.of(getSecondCompactConfiguration(extendedArray));
			} catch (InvalidConfigurationParametersException e) {
				// No compact configuration is associated with the extended configuration.
			}
		}

		return Optional.empty();
	}

    public static Configuration getSingleOptimalConfiguration(double freqGHz, RequestedArray array,
            ScienceGoal scienceGoal, Optional<ReceiverBand> receiverBand, double resolutionArcsec)
            throws InvalidConfigurationParametersException {

        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        if (performanceParameters == null) {
            throw new IllegalArgumentException("scienceGoal has no performance parameters");
        }

        // We need to scale the resolution to the frequency defined in the data file.
        double demandedResolutionAt100GHZArcSec = Configuration.getResolutionAtExpectedFrequency(resolutionArcsec,
                freqGHz,
                FrequencyConversion.TO_DATA_FILE_FREQ);
        final Angle averageDeclination = Configuration.determineAverageDeclination(scienceGoal.getTargetParameters());

		Configuration mostSuitableConfiguration = null;

		// The difference between the resolution of the configuration and the specified resolution at the data file frequency.
		double resolutionDelta = 0.0d;
		for (Configuration configuration : Configuration.getConfigurations(resolutionArcsec, freqGHz, array, scienceGoal, receiverBand)) {
			DeclinationData configurationPerformanceData =
					Configuration.getConfigurationPerformanceDataForDeclination(array, configuration, averageDeclination);
			
			double configurationBestResolutionArcSec = configurationPerformanceData.getResolution().getArcsec();
			if (mostSuitableConfiguration == null) {
				// Initialise the best configuration - this could be any of the compact or extended configurations.
				mostSuitableConfiguration = configuration;
				resolutionDelta = Math.abs(configurationBestResolutionArcSec - demandedResolutionAt100GHZArcSec);
			} else {
				double currentConfigurationResolutionDelta = Math.abs(configurationBestResolutionArcSec - demandedResolutionAt100GHZArcSec);
				if (currentConfigurationResolutionDelta >= resolutionDelta) {
					// The resolution delta no longer decreases; the best possible configuration has been reached.
					break;
				}
				resolutionDelta = currentConfigurationResolutionDelta;
				mostSuitableConfiguration = configuration;
			}
		}

		if (mostSuitableConfiguration != null) {
			try {
				if (!isConfigurationCompatibleWhenSolarEnabled(scienceGoal, mostSuitableConfiguration)) {
					throw new InvalidConfigurationParametersException("Most suitable configuration not compatible with solar " + mostSuitableConfiguration.getName());
				}
			} catch (InvalidObsProgramParametersException e) {
				throw new InvalidConfigurationParametersException(resolutionArcsec, freqGHz);
			}
			Log.logger(Configuration.class).finer(String.format("**Best configuration** for resolution %.4g arcsec (%.4g arcsec@100 GHz) at frequency %.4g GHz, declination %.4g for the %s array is %s",
			        		resolutionArcsec, demandedResolutionAt100GHZArcSec, freqGHz, averageDeclination.getContentInDefaultUnits(), array, mostSuitableConfiguration.getName()));
			return mostSuitableConfiguration;
		}
		throw new InvalidConfigurationParametersException(resolutionArcsec, freqGHz);
	}

	private static Configuration getSACAConfiguration(RequestedArray array, ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		
		if (isFixedConfigurationToBeReturned(scienceGoal, AngularResolutionMode.SACA) &&
			RequestedArray.SEVEN_M.equals(array)) {
			return MOST_COMPACT.get(array);
		}
		throw new InvalidConfigurationParametersException();
	}
	
	private static Configuration getAnyConfiguration(RequestedArray array, ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		
		if (isFixedConfigurationToBeReturned(scienceGoal, AngularResolutionMode.Any) &&
			RequestedArray.TWELVE_M.equals(array)) {
			return MOST_COMPACT.get(array);
		}
		throw new InvalidConfigurationParametersException();
	}
	
	private static boolean isFixedConfigurationToBeReturned(ScienceGoal scienceGoal, AngularResolutionMode angularResolutionMode) throws InvalidConfigurationParametersException {

		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		
		// Only the Any and SACA modes can have a fixed configuration; VLBI never does.
		if (!EnumSet.of(AngularResolutionMode.Any, AngularResolutionMode.SACA).contains(angularResolutionMode)) {
			return false;
		}

		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (obsProposal != null && obsProposal.isVLBI()) {
				return false;
			}
			
			switch (angularResolutionMode) {
				case Any: {
		            if (scienceGoal.getPerformanceParameters().isAngularResolutionModeAny()) {
		                return true;
		            }
		            return false;
				}
				case SACA: {
		            if (scienceGoal.getPerformanceParameters().isAngularResolutionModeSACA()) {
		                return true;
		            }
		            return false;
				}
				default:
					throw new RuntimeException("Unknown angular resolution mode detected: " + angularResolutionMode);
			}
		} catch (UnknownEntityException e) {
			throw new InvalidConfigurationParametersException();
		}
	}
	
	/**
	 * Determines whether the second configuration is required.
	 * 
	 * @param firstConfig
	 *            the first array
	 * @param largestScale
	 *            the desired largest scale
	 * @param frequency
	 *            the frequency
	 * @param scienceGoal
	 *            the current science goal
	 * @return true if a second array is required, false if not.
	 */
	public static boolean getIsSecondConfigurationRequired(Configuration firstConfig, Angle largestScale,
			Frequency frequency, ScienceGoal scienceGoal) {

		return getIsSecondConfigurationRequired(firstConfig, largestScale.getContentInUnits(AngleData.UNIT_ARCSEC),
				frequency.getContentInGHz(), scienceGoal, RequestedArray.TWELVE_M, false);
	}

	
	/**
	 * Determine whether second configuration is required.
	 * 
	 * @param primaryConfiguration
	 * @param largestScale
	 */
	public static boolean getIsSecondConfigurationRequired(Configuration primaryConfiguration, double largestScale,
			double observingFrequency, ScienceGoal scienceGoal, RequestedArray array, boolean isTM2SchedulableIfSim7mAnd12m) {
		
   		if (primaryConfiguration == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: firstConfig");
		}

		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		
		TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
		if (targetParameters.length < 1) {
			throw new IllegalArgumentException(String.format("Illegal argument: targetParameters.length (%s) did not pass the test: targetParameters.length < 1", targetParameters.length));
		}
		
		if (observingFrequency < 0.0d) {
			throw new IllegalArgumentException(String.format("Illegal argument: frequency (%s) did not pass the test: frequency < 0", observingFrequency));
		}
		
		// Simultaneous observations of the 7m and the 12m arrays use one 12-m configuration unless told otherwise.
		if (!isTM2SchedulableIfSim7mAnd12m && scienceGoal.getPerformanceParameters().getIsSimultaneous12and7()) {
			return false;
		}

		if (largestScale < 0.0) {
			return false;
		}

		if (!RequestedArray.TWELVE_M.equals(array)) {
			return false;
		}

		boolean isVLBI = false;
		try {
			ObsProposal obsProposal = targetParameters[0].getScienceGoal().getObsProposal();
			if (obsProposal != null) {
				isVLBI = obsProposal.isVLBI();
			}
		} catch (UnknownEntityException e1) {
			Log.logger(Configuration.class).info("Unable to determine VLBI mode : " + e1.getMessage());
		}
		if (isVLBI) {
			return false;
		}
		
		try {
			if (isFixedConfigurationToBeReturned(scienceGoal, AngularResolutionMode.Any)) {
				return false;
			}
		} catch (InvalidConfigurationParametersException e2) {
			return false;
		}
		
		final Angle averageDeclination = Configuration.determineAverageDeclination(targetParameters);
		
		Configuration.DeclinationData configurationPerformanceData = null;
		try {
			configurationPerformanceData = Configuration.getConfigurationPerformanceDataForDeclination(array, primaryConfiguration,
					averageDeclination);
		} catch (InvalidConfigurationParametersException e) {
			Log.logger(Configuration.class).warning(String.format(
					"Unable to determine configuration performance data for array %s for config %s for a dec of %.4g", array, primaryConfiguration.getName(),
					averageDeclination.getContentInUnits(Angle.UNIT_ARCSEC)));
			return false;
		}
		assert configurationPerformanceData != null;
			
		// Compare the requested largest scale, scaled to the 100 GHz of the data file, with the largest scale
		// achievable by the configuration; a second configuration is required if it cannot be achieved.
		double largestScale100GHz = Configuration.getLASAtExpectedFreq(largestScale, observingFrequency, FrequencyConversion.TO_DATA_FILE_FREQ);
		final boolean secondConfigurationRequired =
				configurationPerformanceData.getLAS().isLessThan(Angle.createAngle(largestScale100GHz, Angle.UNIT_ARCSEC));
		Log.logger(Configuration.class).fine(String.format("Achievable LAS for %s is %.4g arcsecs: requested LAS is %.4g (%.4g@100GHz) for RF of %.4g GHz - second configuration %s",
				primaryConfiguration.getName(), 
				getLASAtExpectedFreq(configurationPerformanceData.getLAS().getContentInUnits(Angle.UNIT_ARCSEC), observingFrequency, FrequencyConversion.TO_REP_FREQ),
				largestScale, largestScale100GHz, observingFrequency, secondConfigurationRequired ?  "required" : "not required"));
		
		return secondConfigurationRequired;
	}

	/**
	 * Scale a value in arcseconds to the expected frequency.
	 * 
	 * @param LAS       the largest scale
	 * @param frequency the representative frequency
	 * @param conversionType the direction of the conversion
	 * 
	 * @return the value converted to the appropriate value depending upon the value of conversionType
	 * @throws IllegalArgumentException if the largest scale or the frequency is negative
	 */
	private static double getLASAtExpectedFreq(double LAS, double frequency, FrequencyConversion conversionType) {
		if (LAS < 0.0d) {
			throw new IllegalArgumentException(String.format("Illegal argument: resolution (%s) did not pass the test: las < 0", LAS));
		}
		if (frequency < 0.0d) {
			throw new IllegalArgumentException(
					String.format("Illegal argument: frequency (%s) did not pass the test: frequency < 0 ", frequency));
		}
		if (conversionType == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: conversionType");
		}

		double adjustedLAS = LAS;
		switch (conversionType) {
		case TO_DATA_FILE_FREQ:
			adjustedLAS = LAS * (frequency / DATA_FILE_FREQ_GHZ);
			break;
		case TO_REP_FREQ:
			adjustedLAS = LAS * (DATA_FILE_FREQ_GHZ / frequency);
			break;
		default:
			throw new IllegalArgumentException("conversionType not known: " + conversionType);
		}
		return adjustedLAS;
	}
	
	/**
	 * Scale a value in arcseconds to the expected frequency.
	 * 
	 * @param resolution the resolution
	 * @param frequency the representative frequency
	 * @param conversionType the direction of the conversion
	 * 
	 * @return the value converted to the appropriate value depending upon the value of conversionType
	 * @throws IllegalArgumentException if the resolution or the frequency is negative
	 */
	private static double getResolutionAtExpectedFrequency(double resolution, double frequency, FrequencyConversion conversionType) {
		if (resolution < 0.0d) {
			throw new IllegalArgumentException(String.format("Illegal argument: resolution (%s) did not pass the test: resolution < 0", resolution));
		}
		if (frequency < 0.0d) {
			throw new IllegalArgumentException(
					String.format("Illegal argument: frequency (%s) did not pass the test: frequency < 0 ", frequency));
		}
		if (conversionType == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: conversionType");
		}

		double adjustedResolution = resolution;
		switch (conversionType) {
		case TO_DATA_FILE_FREQ:
			adjustedResolution = resolution * (frequency / DATA_FILE_FREQ_GHZ);
			break;
		case TO_REP_FREQ:
			adjustedResolution = resolution * (DATA_FILE_FREQ_GHZ / frequency);
			break;
		default:
			throw new IllegalArgumentException("conversionType not known: " + conversionType);
		}
		return adjustedResolution;
	}

	/**
	 * Determines the compact configuration associated with the extended configuration provided.
	 * @param extendedConfiguration the configuration to be used.
	 * @return the second compact configuration to be used
	 *
	 * @throws InvalidConfigurationParametersException to indicate that there was no associated compact configuration to be used.
	 */
	public static Configuration getSecondCompactConfiguration(Configuration extendedConfiguration)
			throws InvalidConfigurationParametersException {
		if (extendedConfiguration == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: firstConfig");
		}

		assert configsWithCompactConfigurations != null;
		if (!configsWithCompactConfigurations.containsKey(extendedConfiguration.getName())) {
			throw new InvalidConfigurationParametersException("Could not find a suitable second array configuration");
		}

		String secondConfigurationName = configsWithCompactConfigurations.get(extendedConfiguration.getName());
		Configuration secondConfig = null;
		try {
			secondConfig =
					Configuration.getConfiguration(secondConfigurationName, RequestedArray.TWELVE_M);
			Log.logger(Configuration.class).fine("Second 12m configuration required : " + secondConfig.getName());
		} catch (UnableToDetermineConfigurationException e) {
			final String msg = "Unable to determine configuration for : " + secondConfigurationName;
			Log.logger(Configuration.class).warning(msg);
			throw new InvalidConfigurationParametersException(msg);
		}

		assert secondConfig != null;

		return secondConfig;
	}

	/**
	 * Determine the configuration for a given configuration name.
	 * 
	 * @param configName
	 *            the config name.
	 * @param array
	 *            cannot be null
	 * @return the corresponding Configuration object.
	 * @throws UnableToDetermineConfigurationException
	 *             if configuration cannot be determined.
	 */
	public static Configuration getConfiguration(String configName, RequestedArray array)
			throws UnableToDetermineConfigurationException {
		if (configName == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: configName");
		}
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}

		if (!ALL_CONFIGS.containsKey(array)) {
			throw new UnableToDetermineConfigurationException("Unable to find configuration: " + configName);
		}
		for (Configuration config : ALL_CONFIGS.get(array)) {
			if (config.getName().equals(configName)) {
				return config;
			}
		}
		throw new UnableToDetermineConfigurationException("Unable to find configuration: " + configName);
	}

	public int getNumber() {
		return configNumber;
	}

	public double getMaxBaseline() {
		return maxBaseline;
	}
	
	public Length getMaxBaselineVUP() {
		return LengthData.createLength(maxBaseline, LengthData.UNIT_M);
	}

    public boolean isLongBaselineConfiguration() {
        return isLongBaselineConfiguration(this);
    }

    public double getMinBaseline() {
        return minBaseline;
    }

    public Length getMinBaselineVUP() {
		return LengthData.createLength(minBaseline, LengthData.UNIT_M);
	}

	public double getACA7mMultiplier() throws InvalidObsProgramParametersException {
	    if (acaMultiplier == Configuration.INVALID_MULTIPLIER) {
	        throw new InvalidObsProgramParametersException(
	                "The LAS cannot be achieved as only two 12-m configurations are allowed.");
        }
		return acaMultiplier;
	}

	public double getACATPMultiplier() throws InvalidObsProgramParametersException {
		return getACA7mMultiplier() * tpMultiplier;
	}
	
	public double getSimultaneous12mAnd7mMultiplier() {
		return simultaneous12mAnd7mMultiplier;
	}

	/**
	 * Return the multiplier for the compact 12m configuration when the observation
	 * is split across two 12m array configurations.
	 * 
	 * @param extendedConfiguration the extended 12-m array configuration
	 * @return the array multiplier to be used for the compact configuration for the extended config
	 */
	public double get12mCompactMultiplier(Configuration extendedConfiguration) {
		if (extendedConfiguration == null) {
			throw new NullPointerException("Illegal argument - the argument extendedConfiguration cannot be null");
		}
		String extendedConfigurationName = extendedConfiguration.getName();
		
		Double multiplier = null;
		if (twelveMCompactTimeMultipliers.containsKey(extendedConfigurationName)) {
			multiplier = twelveMCompactTimeMultipliers.get(extendedConfigurationName).get(this.getName());
		}
		if (multiplier == null) {
			throw new IllegalArgumentException("No multiplier associated found for " + extendedConfigurationName);
		}
		
		return multiplier.doubleValue();
	}
	
	public String getName() {
		return configName;
	}

	public String[] getSupportedReceivers() {
		return supportedReceivers;
	}

	public boolean acaAllowed() {
		return acaAllowed;
	}

	/**
	 * Determines if the receiver is supported.
	 * 
	 * @param rxBand
	 *            the receiver to check.
	 * @return true if the receiver is supported, false if not
	 */
	public boolean isReceiverSupported(ReceiverBand rxBand) {
		if (rxBand == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: rxBand");
		}
		final int rxNum = rxBand.getNumber();
		for (String s : supportedReceivers) {
			try {
				if (Integer.parseInt(s) == rxNum) {
					return true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns the resolution achievable for the configuration in arcsecs at the representative frequency.
	 * 
	 * @param freqGhz the representative frequency in GHz
	 * @param scienceGoal the science goal providing the targets
	 * @param array the array required for the observation
	 * @return the resolution in arcsecs
	 * @throws InvalidConfigurationParametersException
	 */
	public double getAchievableResolution(double freqGhz, ScienceGoal scienceGoal, RequestedArray array) throws InvalidConfigurationParametersException {
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
		
		final Angle averageDeclination = Configuration.determineAverageDeclination(scienceGoal.getTargetParameters());
		
		Configuration.DeclinationData configurationPerformanceDataForDeclination =
				Configuration.getConfigurationPerformanceDataForDeclination(array, this, averageDeclination);
		double achieveableResolution = configurationPerformanceDataForDeclination.getResolution().getArcsec();
		return Configuration.getResolutionAtExpectedFrequency(achieveableResolution, freqGhz, Configuration.FrequencyConversion.TO_REP_FREQ);
	}
	
	/**
	 * Returns the recoverable scale for the configuration in arcsecs at the representative frequency of the observation.
	 * 
	 * The algorithm is as follows:
	 * a) Determine the average declination from the targets.
	 * b) Determine the largest scale that is associated with this configuration at that declination.
	 * c) Scale it to the representative frequency.
	 * 
	 * @param freqGhz the representative frequency in GHz
	 * @param targetParameters the targets
	 * @param array the array required for the observation
	 * @return the largest recoverable scale in arcsecs
	 * @throws InvalidConfigurationParametersException
	 */
	public double getRecoverableScale(double freqGhz, TargetParameters[] targetParameters, RequestedArray array) throws InvalidConfigurationParametersException {
		
		if (targetParameters == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		if (targetParameters.length == 0) {
			throw new IllegalArgumentException(String.format("Illegal argument: targetParameters.length (%s) did not pass the test: targetParameters.length == 0",
					targetParameters.length));
		}
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}

		final Angle averageDeclination = Configuration.determineAverageDeclination(targetParameters);
		
		Configuration.DeclinationData configurationPerformanceDataForDeclination =
				Configuration.getConfigurationPerformanceDataForDeclination(array, this, averageDeclination);

		assert configurationPerformanceDataForDeclination != null;
		double LAS = configurationPerformanceDataForDeclination.getLAS().getArcsec();

		double adjustedLAS = getLASAtExpectedFreq(LAS, freqGhz, Configuration.FrequencyConversion.TO_REP_FREQ);

		return adjustedLAS;
	}
	
	public Angle getAchievableAngularResolutionForClusters(ScienceGoal scienceGoal,
			SfiControlParameterModel.RequestAngularResolutionEnum angularResolutionPerformance, Frequency repFreq,
			RequestedArray array)
			throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {

		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		}
		if (angularResolutionPerformance == null) {
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: angularResolutionPerformance");
		}
		if (repFreq == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: repFreq");
		}

		// 1. Determine the clusters within the science goal.
		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(scienceGoal);

		// 2. Now determine the angular resolution of each cluster and return the finest or coarsest as requested.
		Double resolution = null;
		for (ScienceGoal clusteredSG : sourceClusterDetector.splitScienceGoalIntoSourceClusters()) {
			double achievableClusterAngularResolution =
					getAchievableResolution(repFreq.getContentInGHz(), clusteredSG, array);
			if (resolution == null) {
				resolution = achievableClusterAngularResolution;
				continue;
			}
			switch (angularResolutionPerformance) {
			case FINEST: {
				if (achievableClusterAngularResolution < resolution) {
					resolution = achievableClusterAngularResolution;
				}
				break;
			}
			case COARSEST: {
				if (achievableClusterAngularResolution > resolution) {
					resolution = achievableClusterAngularResolution;
				}
				break;
			}
			default:
				throw new RuntimeException(
						"Unable to determine the performance required " + angularResolutionPerformance);
			}
		}

		return Angle.createAngle(resolution, Angle.UNIT_ARCSEC);
	}

	/**
	 * @return the acaMultiplier
	 */
	public double getAcaMultiplier() {
		return acaMultiplier;
	}

	/**
	 * @return the compact12mMultiplier
	 */
	public double getCompact12mMultiplier() {
		return compact12mMultiplier;
	}

	/**
	 * @return the tpMultiplier
	 */
	public double getTpMultiplier() {
		return tpMultiplier;
	}
	
	/**
	 * Adds the configuration to the known configurations of the array.
	 * @param config
	 * @param array
	 */
	private static void addConfiguration(Configuration config, RequestedArray array) {
			
		ALL_CONFIGS.get(array).add(config);
	}

	/**
	 * Determine the configuration performance for the declination. Note that the values are <i>not</i>
	 * scaled to the frequency.
	 * 
	 * @param configuration
	 *            the configuration to use.
	 * @param declinationToMatch
	 *            the declination as an angle.
	 * @param array 
	 * @return a DeclinationData object
	 * @throws InvalidConfigurationParametersException 
	 */
	static DeclinationData getConfigurationPerformanceDataForDeclination(RequestedArray array,
			Configuration configuration, Angle declinationToMatch)
            throws InvalidConfigurationParametersException {

		if (configuration.equals(ILLEGAL_CONFIG)) {
			throw new InvalidConfigurationParametersException();
		}
		
		final double declinationToMatchDegs = declinationToMatch.getDegs();
		
		// Get the value from the cache if available.
		Integer cacheIndex = Objects.<RequestedArray, Configuration, Double>hash(array, configuration, declinationToMatchDegs);
		DeclinationData declinationData = declinationCache.get(cacheIndex);
		if (declinationData != null) {
			return declinationData;
		}
		
		double[] decArray, lasArray, arArray;
		if (!interpolationMap.get(array).containsKey(configuration)) {
			int size = declinationDataMap.get(array).get(configuration).size();
			assert size > 0;
			decArray = new double[size];
			lasArray = new double[size];
			arArray = new double[size];
			int i = 0;
			for (DeclinationData candidate : declinationDataMap.get(array).get(configuration)) {
				decArray[i] = candidate.getDec().getDegs();
				lasArray[i] = candidate.getLAS().getArcsec();
				arArray[i] = candidate.getResolution().getArcsec();
				i++;
			}
			interpolationMap.get(array).put(configuration, new InterpolationRange(decArray, lasArray, arArray));
		} else {
			InterpolationRange interpolationRange = interpolationMap.get(array).get(configuration);
			decArray = interpolationRange.getDecArray();
			lasArray = interpolationRange.getLasArray();
			arArray = interpolationRange.getArArray();
		}
		
		double interpolatedLAS, interpolatedAR;
		int noDataPoints = decArray.length - 1;
		if (declinationToMatchDegs < decArray[0]) {
			interpolatedLAS = lasArray[0];
			interpolatedAR = arArray[0];
		} else if (declinationToMatchDegs > decArray[noDataPoints]) {
			interpolatedLAS = lasArray[noDataPoints];
			interpolatedAR = arArray[noDataPoints];
		} else {
			LinearInterpolator linearInterpolator = new LinearInterpolator();
			interpolatedAR = linearInterpolator.interpolate(decArray, arArray).value(declinationToMatchDegs);
			interpolatedLAS = linearInterpolator.interpolate(decArray, lasArray).value(declinationToMatchDegs);
		}

		DeclinationData result = new DeclinationData(declinationToMatchDegs, interpolatedAR, interpolatedLAS);
		if (Log.logger(Configuration.class).fine()) {
			Log.logger(Configuration.class).fine(String.format(
					"Optimum declination for candidate declination %.4g degs for %s+%s is %.4g with resolution=%.4g arcsec LAS=%.4g arcsec",
					declinationToMatch.getContentInUnits(Angle.UNIT_DEG), array, configuration.getName(),
					result.getDec().getDegs(), result.getResolution().getArcsec(), result.getLAS().getArcsec()));
		}
		
		// Save the calculated value to the cache.
		declinationCache.put(cacheIndex, result);
		
		return result;
	}

	/**
	 * Finds the most compact configuration.
	 * @param array cannot be null
	 * @return the most compact Configuration.
	 * @throws UnableToDetermineConfigurationException 
	 */
	public static Configuration getMostCompactConfiguration(RequestedArray array) throws UnableToDetermineConfigurationException {
		if (array == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: array");
		}
	
		if (!MOST_COMPACT.containsKey(array)) {
			throw new UnableToDetermineConfigurationException("Unable to determine most compact configuration for array: " + array);
		}
		return MOST_COMPACT.get(array);
	}

	/**
	 * Determines the multiplier depending on which array is being used and the status of the project
	 * (e.g. whether stand-alone ACA, VLBI, solar etc.).
	 * @param multiplierType
	 * @param scienceGoal
	 * @throws InvalidObsProgramParametersException 
	 */
	public static double getArrayTimeMultiplier(MultiplierEnumType multiplierType, ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		
		final double INVALID_MULTIPLIER = 1.0d;
		
		if (multiplierType == null) {
			throw new NullPointerException("Illegal argument - the argument arrayType cannot be null");
		}
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument - the argument sg cannot be null");
		}

		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		
		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			// VLBI projects must be in the most compact configuration.
			if (obsProposal != null && obsProposal.isVLBI()) {
				return INVALID_MULTIPLIER;
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException("Unable to determine ObsProposal" + e);
		}

		try {
			if (scienceGoal.isSolarScienceGoal()) {
				if (multiplierType.equals(MultiplierEnumType.COMPACT12M)) {
					return INVALID_MULTIPLIER - 1.0d;
				}
				return INVALID_MULTIPLIER;
			}
		} catch (UnknownEntityException e1) {
			throw new InvalidObsProgramParametersException("Unable to determine if SG is solar: " + e1.getMessage());
		}
		
		RequestedArray arrayToGetConfigurationFor = RequestedArray.TWELVE_M;
		if (scienceGoal.isStandAloneACA()) {
			switch (multiplierType) {
			case ACA7M:
				return INVALID_MULTIPLIER;
			case ACATP:
				// The TP multiplier is taken from the 7m array configuration.
				arrayToGetConfigurationFor = RequestedArray.SEVEN_M;
				break;
			default:
				throw new RuntimeException("Unable to determine multiplier for " + multiplierType + " if in standalone ACA mode");
			}
		}
		
		double arrayMultiplier = INVALID_MULTIPLIER;
		if (pp.isAngularResolutionModeRange() && pp.getDesiredSensitivity().inFluxUnit()) {
			ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled =
					getConfigurationsToBeScheduled(scienceGoal);
			if (configurationsToBeScheduled.isEmpty()) {
				return INVALID_MULTIPLIER;
			}
			Optional<ConfigurationSet> mostTimeDemandingConfigurationSolutionSet =
					configurationsToBeScheduled.getMostTimeDemandingSolutionSet(scienceGoal);
			if (mostTimeDemandingConfigurationSolutionSet.isPresent()) {
				ConfigurationSet configurationSet = mostTimeDemandingConfigurationSolutionSet.get();
				
				switch (multiplierType) {
				case ACA7M:
					if (configurationSet.getTM1Configuration().isPresent()) {
						Configuration configuration = configurationSet.getTM1Configuration().get();
						arrayMultiplier = pp.isSimultaneous12and7Observation() ?
								configuration.getSimultaneous12mAnd7mMultiplier() : configuration.getACA7mMultiplier();
					}
					break;
				case ACATP:
					if (configurationSet.isTPRequired()) {
						Configuration configuration = configurationSet.getTM1Configuration().get();
						arrayMultiplier = pp.isSimultaneous12and7Observation() ?
								configuration.getSimultaneous12mAnd7mMultiplier() : configuration.getACATPMultiplier();
					}
					break;
				case COMPACT12M:
					arrayMultiplier = configurationSet.getTM2Configuration().isPresent() ?
							configurationSet.getTM1Configuration().get().compact12mMultiplier : Configuration.INVALID_MULTIPLIER;
					break;
				default:
					throw new RuntimeException("Unable to handle the option " + multiplierType);
				}
			}

		} else {
		
			Configuration bestArrayConfiguration = getBestArrayConfiguration(scienceGoal, arrayToGetConfigurationFor);
			assert bestArrayConfiguration != null;
		
			if (!isConfigurationCompatibleWhenSolarEnabled(scienceGoal, bestArrayConfiguration)) {
				throw new InvalidObsProgramParametersException("Configuration is not compatible with solar");
			}

			final boolean isSimultaneous12and7Observation = PerformanceParameters.isSimultaneous12and7Observation(pp);
			switch (multiplierType) {
				case ACA7M:
					if (isSimultaneous12and7Observation) {
						Configuration mostSuitable12mArray =
								getBestArrayConfiguration(scienceGoal, RequestedArray.TWELVE_M);
						arrayMultiplier = mostSuitable12mArray.getSimultaneous12mAnd7mMultiplier();
					} else {
						arrayMultiplier = bestArrayConfiguration.getACA7mMultiplier();
					}
					break;
				case ACATP:
					arrayMultiplier = isSimultaneous12and7Observation ?
						bestArrayConfiguration.getSimultaneous12mAnd7mMultiplier() : bestArrayConfiguration.getACATPMultiplier();
					break;
				case COMPACT12M:
					arrayMultiplier = get12mCompactArrayConfigurationTimeMultiplier(scienceGoal);
					break;
				default:
					throw new IllegalArgumentException("Unknown ACA array type specified " + multiplierType);
			}

			Log.logger(Configuration.class).fine(String.format("Multiplier for array %s for configuration %s is %g", multiplierType, bestArrayConfiguration.getName(), arrayMultiplier));
		}
		return arrayMultiplier;
	}
	
	private static Configuration getBestArrayConfiguration(ScienceGoal scienceGoal,
	        RequestedArray requestedArray) throws InvalidObsProgramParametersException {

		Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		Configuration bestArrayConfiguration = null;
		try {
			bestArrayConfiguration = getBestConfiguration(pp.getDesiredAngularResolution(), repFrequency, requestedArray, scienceGoal);
		} catch (InvalidConfigurationParametersException e) {
			Log.logger(Configuration.class).warning("In ArrayTimeMultiplier: Cannot establish the best configuration for a desired angular resolution of " +
					pp.getDesiredAngularResolution() + " with a rep. freq of " + repFrequency);
			throw new InvalidObsProgramParametersException(e);
		}
		return bestArrayConfiguration;
	}

	/**
	 * Determines the shadowing multiplier for the 7m and 12m arrays.
	 * If the array is not 7m or 12m then 1.0 is returned.
	 * <p/>
	 * NOTE: THERE IS NO GUARANTEE THAT SHADOWING IN THE ACTUALLY OBSERVING<br/>
	 * CONFIGURATION WILL BE THE WORST CASE.
	 * 
	 * @return shadowing multiplier for the array
	 * @throws InvalidObsProgramParametersException 
	 */
	public static double getShadowMultiplierForArray(Array array, ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {

		final double DEFAULT_MULTIPLIER = 1.0d;

		if (array == null) {
			throw new NullPointerException("Illegal argument - the argument arrayType cannot be null");
		}
	
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument - the argument sg cannot be null");
		}

		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (scienceGoal.isSolarScienceGoal() || ((obsProposal != null) && obsProposal.isVLBI())) {
				return DEFAULT_MULTIPLIER;
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException("Unable to determine if this is a special (i.e. VLBI or Solar) proposal" +
		            e);		
		}
		
		Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		if (repFrequency.isZero()) {
			return DEFAULT_MULTIPLIER;
		}
		
		final Angle averageDeclination = Configuration.determineAverageDeclination(scienceGoal.getTargetParameters());
		
		// The ACA 7-m array by itself can be observed in this mode
		if (scienceGoal.isStandAloneACA() && (array == Array.ARRAY_7M)) {
			double shadowingPct = Shadowing.getShadowingPercentageForDeclination("ACA", averageDeclination);
			return DEFAULT_MULTIPLIER - (shadowingPct / 100);
		}
		
		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		
		RequestedArray ra = RequestedArray.TWELVE_M;
		switch (array) {
		case ARRAY_12M:
		    // Already defaulted to 12-m array.
			break;
		case ARRAY_7M:
			ra = RequestedArray.SEVEN_M;
			break;
		default:
			return DEFAULT_MULTIPLIER;
	
		// No shadowing is assumed for the TP array.
		case ARRAY_TP:
			return DEFAULT_MULTIPLIER;
		}
	
		Configuration bestArrayConfiguration = null;
		double shadowingPct = 0.0d;
		double adjustedAreaMultiplier = 0.0d;
		try {	
			bestArrayConfiguration =
					Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), repFrequency, ra, scienceGoal);
			shadowingPct = Shadowing.getShadowingPercentageForDeclination(bestArrayConfiguration.getName(), averageDeclination);
			adjustedAreaMultiplier = DEFAULT_MULTIPLIER - (shadowingPct / 100);
		} catch (InvalidConfigurationParametersException e) {
			return DEFAULT_MULTIPLIER;
		}

		return adjustedAreaMultiplier;
	}
	
	/**
	 * Returns the shadowing percentage of the array.
	 * If the project is not standalone ACA, VLBI or solar then the shadowing is determined for the best configuration
	 * according to the desired resolution of the array specified for both the 7-m and 12-m arrays.
	 * The shadowing percentage for the TP array is assumed to be zero and so a zero value is returned.
	 * 
	 * @param array the array for which the shadowing percentage has to be determined.
	 * @param scienceGoal the science goal associated with the project
	 * @return the shadowing percentage for the array.
	 * @throws InvalidObsProgramParametersException 
	 */
	public static double getShadowingPercentage(Array array, ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {

		final double DEFAULT_PERCENTAGE = 0.0d;
		
		if (array == null) {
			throw new NullPointerException("Illegal argument - the argument arrayType cannot be null");
		}
		if (scienceGoal == null) {
			throw new NullPointerException("Illegal argument - the argument sg cannot be null");
		}
		
		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (scienceGoal.isSolarScienceGoal() || ((obsProposal != null) && obsProposal.isVLBI())) {
				return DEFAULT_PERCENTAGE;
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException("Unable to determine if this is a special (i.e. VLBI or Solar) proposal" +
		            e);		
		}
		
		Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		if (repFrequency.isZero()) {
			return DEFAULT_PERCENTAGE;
		}
		
		final Angle averageDeclination = Configuration.determineAverageDeclination(scienceGoal.getTargetParameters());
		
		// The ACA 7-m array by itself can be observed in this mode
		if (scienceGoal.isStandAloneACA() && (array == Array.ARRAY_7M)) {
			return Shadowing.getShadowingPercentageForDeclination("ACA", averageDeclination);
		}
		
		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		
		RequestedArray requestedArray = RequestedArray.TWELVE_M;
		switch (array) {
		case ARRAY_12M:
	        // Already defaulted to 12-m array.
			break;
		case ARRAY_7M:
			requestedArray = RequestedArray.SEVEN_M;
			break;
		default:
			return DEFAULT_PERCENTAGE;
	
		// No shadowing is assumed for the TP array.
		case ARRAY_TP:
			return DEFAULT_PERCENTAGE;
		}
	
		Configuration bestArrayConfiguration = null;
		double shadowingPct = 0.0d;
		try {	
			bestArrayConfiguration = Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), repFrequency, requestedArray, scienceGoal);
			shadowingPct = Shadowing.getShadowingPercentageForDeclination(bestArrayConfiguration.getName(), averageDeclination);
		} catch (InvalidConfigurationParametersException e) {
			return DEFAULT_PERCENTAGE;
		}

		return shadowingPct;
	}

	/**
	 * Determines if the specified configuration is compatible with scheduling of the science goal as solar.
	 * @param scienceGoal the science goal to be assessed for compatibility
	 * @param configuration the configuration expected to be used
	 * @return true if the configuration can be used, false if not.
	 * @throws InvalidObsProgramParametersException if it cannot be determined whether the science goal is solar.
	 */
	public static boolean isConfigurationCompatibleWhenSolarEnabled(ScienceGoal scienceGoal, Configuration configuration) throws InvalidObsProgramParametersException {
		try {
			if (scienceGoal.isSolarScienceGoal() && !Configuration.SOLAR_CONFIGS.contains(configuration)) {
				// Handle the case where the configuration used is not compatible with solar.
				return false;
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		
		return true;
	}


	/**
	 * Determine the configuration sets needed to be scheduled for the science goal, using the 7-m array
	 * for stand-alone ACA and the 12-m array otherwise.
	 * 
	 * @param scienceGoal
	 * @return a Collection of ConfigurationSet
	 * @throws InvalidObsProgramParametersException
	 */
	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduled(
			ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		RequestedArray array = scienceGoal.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M;
		return getConfigurationsToBeScheduled(scienceGoal, array);		
	}

	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduledForAllClusteredScienceGoals(
			ScienceGoal piDefinedScienceGoal) throws InvalidObsProgramParametersException {
		RequestedArray array = piDefinedScienceGoal.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M;
		SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(piDefinedScienceGoal);
		ScienceGoalConfigurations<ConfigurationSet> result = new ScienceGoalConfigurations<>();
		for (ScienceGoal clusteredSG : sourceClusterDetector.splitScienceGoalIntoSourceClusters()) {
			result.addAll(getConfigurationsToBeScheduled(clusteredSG, array));		
		}
		return result;
	}
	
	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduled(
			ScienceGoal scienceGoal, RequestedArray array) throws InvalidObsProgramParametersException {
		
		final Integer cacheIndex = Objects.<RequestedArray, String>hash(array, scienceGoal.toXml());
		
		if (!EnumSet.of(RequestedArray.SEVEN_M, RequestedArray.TWELVE_M).contains(array)) {
			throw new IllegalArgumentException("Illegal argument: array must be 12-m or ACA 7-m");
		}
		
		ScienceGoalConfigurations<ConfigurationSet> scheduledConfigurations = new ScienceGoalConfigurations<>();
		ConfigurationSet configurationSet = new ConfigurationSet();

        if (array.getArray().equals(Array.ARRAY_7M)) {
            Configuration acaConfiguration;
            try {
                acaConfiguration = getMostCompactConfiguration(array);
            } catch (UnableToDetermineConfigurationException e) {
                throw new RuntimeException("Unable to determine ACA-7m configuration");
            }
            configurationSet.setAca7mConfiguration(acaConfiguration);
            configurationSet.setACA7mRequired(true);
            configurationSet.setTPRequired(SchedBlockExpert.determineIfTPArrayIsToBeUsed(true, scienceGoal));

            scheduledConfigurations.add(configurationSet);
            configurationSetCache.put(cacheIndex, scheduledConfigurations);
            return scheduledConfigurations;
        }
        
		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			if (obsProposal != null && obsProposal.isVLBI()) {
				configurationSet.setTM1Configuration(MOST_COMPACT.get(array));
				scheduledConfigurations.add(configurationSet);
				return scheduledConfigurations;
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException("Unable to determine ObsProposal" + e);
		}
		
		boolean isSolar;
		try {
			isSolar = scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e1) {
			throw new InvalidObsProgramParametersException(e1);
		}

		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		Configuration bestExtendedArrayConfiguration = null;
		try {
			if (pp.isAngularResolutionModeRange()) {
				ReceiverBand receiverBand = scienceGoal.getSpectralSetupParameters().getReceiverBand();
				if (receiverBand == null) {
					throw new InvalidObsProgramParametersException("Unable to determine receiverBand");
				}
				scheduledConfigurations =  getRangeOptimalConfigurations(repFrequency.getContentInGHz(),  array,
						scienceGoal, Optional.of(receiverBand));
				configurationSetCache.put(cacheIndex,  scheduledConfigurations);
				return scheduledConfigurations;
				
			} else if (pp.isAngularResolutionModeAny()) {
				scheduledConfigurations = getAnyConfigurationSets(isSolar);
				configurationSetCache.put(cacheIndex,  scheduledConfigurations);
				return scheduledConfigurations;
			} else {
				// First determine the best possible configuration that will satisify the desired angular resolution.
				bestExtendedArrayConfiguration = getBestConfiguration(
						pp.getDesiredAngularResolution(), repFrequency, array, scienceGoal);
				
				scheduledConfigurations = getAdditionalArraysToSatisfyLAS(repFrequency.getContentInGHz(), array,
						scienceGoal, scienceGoal.getTargetParameters(), ImmutableList.of(bestExtendedArrayConfiguration));
				if (scheduledConfigurations.isEmpty()) {
					throw new InvalidObsProgramParametersException(
							"Unable to calculate optimal array configuration - please check the LAS and/or the desired angular resolution specified.");
				}
			}
		} catch (InvalidConfigurationParametersException e1) {
			final String msg = "Cannot establish the best 12-m extended array configuration for a desired angular resolution of " +
					pp.getDesiredAngularResolution() + " with a rep. freq of " + repFrequency;
			throw new InvalidObsProgramParametersException(msg);
		}
		
		if (isSolar) {
			if (!SOLAR_CONFIGS.contains(bestExtendedArrayConfiguration)) {
				final String msg = "Cannot determine a 12-m configuration for the desired angular resolution of " + pp.getDesiredAngularResolution() + " with a rep. freq of " + repFrequency +
						" when configured for solar";
				Log.logger(Configuration.class).fine(msg);
				throw new InvalidObsProgramParametersException(msg);
			}
			configurationSetCache.put(cacheIndex,  scheduledConfigurations);
			return scheduledConfigurations;
		}
		
		// Can be either 1 or 2.
		if (Configuration.getIsSecondConfigurationRequired(bestExtendedArrayConfiguration, pp.getDesiredLargestScale(), repFrequency, scienceGoal)) {
			try {
				Configuration secondConfiguration = Configuration.getSecondCompactConfiguration(bestExtendedArrayConfiguration);
				configurationSet.setTM2Configuration(secondConfiguration);
			} catch (InvalidConfigurationParametersException e) {
				// No compact configuration is associated with the extended configuration.
			}
		}
		configurationSetCache.put(cacheIndex,  scheduledConfigurations);
		return scheduledConfigurations;
	}
	
	private static ScienceGoalConfigurations<ConfigurationSet> getAnyConfigurationSets(boolean isSolar) {
		ScienceGoalConfigurations<ConfigurationSet> anyConfigurations = new ScienceGoalConfigurations<>();
		
		for (Configuration configuration : Configuration.getAnyConfigurations()) {
			if (isSolar && !SOLAR_CONFIGS.contains(configuration)) {
				continue;
			}
			ConfigurationSet configurationSet = new ConfigurationSet();
			configurationSet.setTM1Configuration(configuration);
			if (isSolar) {
				configurationSet.setTPRequired(true);
			}
			anyConfigurations.add(configurationSet);
		}
		
		return anyConfigurations;
	}
	
	private static double get12mCompactArrayConfigurationTimeMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {

		Double timeMultiplier = 0.0d;

		assert scienceGoal != null;
		try {
			ObsProposal obsProposal = scienceGoal.getObsProposal();
			// VLBI projects must be in the most compact configuration.
			if (obsProposal != null && obsProposal.isVLBI()) {
				return timeMultiplier;
			}
		} catch (UnknownEntityException e2) {
			Log.logger(ObservingTimeCalculator.class).warning("Unable to determine if project is a VLBI project");
			throw new InvalidObsProgramParametersException(e2);
		}

		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky();
		if (pp.isAngularResolutionModeRange() && pp.getDesiredSensitivity().inFluxUnit()) {
			ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled =
					getConfigurationsToBeScheduled(scienceGoal);
			if (configurationsToBeScheduled.isEmpty()) {
				return timeMultiplier;
			}
			Optional<ConfigurationSet> mostTimeDemandingConfigurationSolutionSet =
					configurationsToBeScheduled.getMostTimeDemandingSolutionSet(scienceGoal);
			if (mostTimeDemandingConfigurationSolutionSet.isPresent()) {
				ConfigurationSet configurationSet = mostTimeDemandingConfigurationSolutionSet.get();
				if (configurationSet.getTM2Configuration().isPresent()) { 
					timeMultiplier = configurationSet.getTM1Configuration().get().getCompact12mMultiplier();
				}
			}
		} else {
			Configuration best12mExtendedArrayConfiguration = null;
			try {
				// Now determine if a second configuration is required - if so add the multiplier for the compact configuration.
				best12mExtendedArrayConfiguration = getBestConfiguration(pp.getDesiredAngularResolution(), repFrequency,
					RequestedArray.TWELVE_M, scienceGoal);
				
			} catch (InvalidConfigurationParametersException e1) {
				Log.logger(Configuration.class).warning(
						"Cannot establish the best array configuration for a desired angular resolution of "
								+ pp.getDesiredAngularResolution() + " with a rep. freq of " + repFrequency);
				throw new InvalidObsProgramParametersException(e1);
			}
			
			if (getIsSecondConfigurationRequired(best12mExtendedArrayConfiguration, pp.getDesiredLargestScale(),
					repFrequency, scienceGoal)) {
				try {
					// Only checks that a compact configuration exists; the return value is not needed.
					getSecondCompactConfiguration(best12mExtendedArrayConfiguration);
					
					// Get the multiplier for the second 12m configuration, if it is required.
					timeMultiplier += best12mExtendedArrayConfiguration.getCompact12mMultiplier();
				} catch (InvalidConfigurationParametersException e) {
					// No compact configuration is associated with the extended configuration.
				}
			}
		}
		return timeMultiplier;
	}
		
	/**
	 * Used for calculations within simulator.
	 * @return
	 * @throws UnableToDetermineConfigurationException
	 */
	public static Configuration getMostExtendedSolarConfiguration() throws UnableToDetermineConfigurationException {
		return mostExtendedSolarConfiguration;
	}
	
	/**
	 * Retrieves the achievable angular resolution for a particular spectral setup parameters.
	 * The highest frequency of the science spectral windows is picked as it will give the finest resolution.
	 * 
	 * <p>This is only valid for 12m extended or compact arrays. If used for ACA 7m arrays an exception will be thrown.</p>
	 * 
	 * @param ssp the spectral setup parameters
	 * @param sbContext the SchedBlock generation context
	 * @return an angular resolution
	 * @throws InvalidConfigurationParametersException 
	 */
	public static Angle getAchievableAngularResolutionForSSP(SpectralSetupParameters ssp, SBGenerationContext sbContext) throws InvalidConfigurationParametersException {
		
		if (ssp == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: ssp");
		}
		if (sbContext == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
		}
		
		if (!EnumSet.of(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION, SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION).contains(sbContext.getSBType())) {
			throw new IllegalArgumentException("schedBlockType should be a 12-m type : " + sbContext.getSBType());
		}
		
		// 1. Get the highest frequency for the SSP.
		Collection<Frequency> frequencies = new ArrayList<>();
		for (ScienceSpectralWindow window : ssp.getScienceSpectralWindow()) {
			frequencies.add(window.getCenterFrequencySky());
		}
		Frequency maxFrequency = Collections.max(frequencies, MAXFREQCOMPARATOR);
		
		// 2. Get the science goal associated with the SSP.
		ScienceGoal goal = ssp.getScienceGoal();
		PerformanceParameters pp = goal.getPerformanceParameters();
		
		UserAngle desiredAngularResolution = pp.getDesiredAngularResolution();
		
		Configuration configuration; 
		try {	
			// 3. Determine the best configuration for the science goal.
			configuration = Configuration.getBestConfiguration(desiredAngularResolution, goal.getRepresentativeFrequencyInSky(), RequestedArray.TWELVE_M, goal);
			
			// 4. Determine if we have a 12M compact configuration.
			if (SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION.equals(sbContext.getSBType())) {
				configuration = Configuration.getSecondCompactConfiguration(configuration);
			}
		} catch (InvalidConfigurationParametersException e) {
			// Handle the case where the desired resolution cannot be achieved.
			configuration = Configuration.MOST_EXTENDED.get(RequestedArray.TWELVE_M);
		}
		
		// 5. Determine the achievable resolution at the highest frequency now that the configuration of the observation is known.
		double achievableAngularResolution = configuration.getAchievableResolution(maxFrequency.getContentInGHz(), sbContext.getGoal(), sbContext.getArray());
		
		return Angle.createAngle(achievableAngularResolution, Angle.UNIT_ARCSEC);
	}

    /**
     * Simple container to store declination-related measurements for a given {@link Configuration}.
     */
    public static class DeclinationData implements Comparable<Configuration.DeclinationData> {

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("DeclinationData [dec=");
			builder.append(dec);
			builder.append(", resolution=");
			builder.append(resolution);
			builder.append(", LAS=");
			builder.append(LAS);
			builder.append("]");
			return builder.toString();
		}
	
		private Angle dec = null;
		private Angle resolution = null;
		private Angle LAS = null;
		
		public DeclinationData(double dec, double resolution, double LAS) {
			this.dec = UserAngle.createUserAngle(dec, Angle.UNIT_DEG);
			this.resolution = UserAngle.createUserAngle(resolution, Angle.UNIT_ARCSEC);
			this.LAS = UserAngle.createUserAngle(LAS, Angle.UNIT_ARCSEC);
		}
		
		Angle getDec() {
			return dec;
		}
		
		Angle getResolution() {
			return resolution;
		}
		
		Angle getLAS() {
			return LAS;
		}

		@Override
		public int compareTo(Configuration.DeclinationData o) {
			if (this.getDec().isGreaterThan(o.getDec())) {
				return 1;
			} else if (this.getDec().isLessThan(o.getDec())) {
				return -1;
			}
			return 0;
		}
    }
	
	/**
	 * Utility comparator to sort {@link DeclinationData} with increasing dec. 
	 */
	public static class DeclinationDataComparator<T extends DeclinationData> implements java.util.Comparator<T> {

		/**
		 * Compares its two objects for order. Returns a negative integer,
		 * zero, or a positive integer as the first object is less than, equal
		 * to, or greater than the second.
		 * 
		 * @param o1 the first DeclinationData object to be compared.
		 * @param o2 the second DeclinationData object to be compared.
		 * @return a negative integer, zero, or a positive integer as the
		 * first object is less than, equal to, or greater than the
		 * second.
		 */
		@Override
		public int compare(T o1, T o2) {
			return o1.getDec().compareTo(o2.getDec());
		}
	}
	
	public static class NegativeFrequencyException extends Exception {

        private static final long serialVersionUID = -7495412562991050646L;

        public NegativeFrequencyException(String message) {
            super(message);
        }
	}
	
	public static enum ConfigurationExtent {EXTENDED, COMPACT}
	
	public static enum MultiplierEnumType {ACA7M, ACATP, COMPACT12M, SIMOULTANEOUS}
	
	/**
	 * The desired angular resolution to be achieved for the observation.
	 *
	 */
	public static enum DesiredAngularResolution {
		/** Implies that the angular resolution requested is the finest of the possible values requested. */
		FINEST,
		/** Implies that the angular resolution requested is the coarsest of the possible values requested. */
		COARSEST
	}
	
	public static class UnableToDetermineConfigurationException extends Exception {
        private static final long serialVersionUID = 1375772038754743074L;

        public UnableToDetermineConfigurationException(String message) {
            super (message);
        }
	}
	
	public static class UnableToReadDeclinationFileException extends Exception {
        private static final long serialVersionUID = -6829886701997275722L;

        public UnableToReadDeclinationFileException(String message) {
            super (message);
        }

	}
	
	private static enum FrequencyConversion {
		TO_DATA_FILE_FREQ,
		TO_REP_FREQ;
	}

	/**
	 * Maintains the range of values for interpolation - the arrays must be sorted.
	 */
	public static class InterpolationRange {

		private double[] decArray;
		private double[] lasArray;
		private double[] arArray;

		public InterpolationRange(double[] decArray, double[] lasArray, double[] arArray) {
			setDecArray(decArray);
			setLasArray(lasArray);
			setArArray(arArray);
		}

		public double[] getDecArray() {
			return decArray;
		}

		public void setDecArray(double[] decArray) {
			this.decArray = decArray;
		}

		public double[] getLasArray() {
			return lasArray;
		}

		public void setLasArray(double[] lasArray) {
			this.lasArray = lasArray;
		}

		public double[] getArArray() {
			return arArray;
		}

		public void setArArray(double[] arArray) {
			this.arArray = arArray;
		}
		
	}
}
