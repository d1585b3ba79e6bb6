/*
 * Looks up a shadowing percentage for a named array configuration at a given source declination.
 * On first use, getInstance fills a shared static map. Configuration names come from the
 * observatory configuration reader, then one text file per name supplies declination and
 * percentage pairs, which are then sorted by declination. getShadowingDataForDeclination scans one
 * configuration's sorted list for the nearest declination and stores the hit in a JCS cache keyed
 * by name and declination. getShadowingPercentageForDeclination is the public entry point and
 * turns lookup failures into 0.0.
 */
package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.util.LogLoggerProviderImpl;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBException;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;

/**
 * Class to manage shadowing data. There is an overall shadowing
 * percentage for a configuration for a narrow range of source 
 * declinations. 
 *
 */
public final class Shadowing {

	/**
	 * Unchecked because it extends IllegalArgumentException, so the public lookup catches it and
	 * returns 0.0 instead of failing.
	 */
	public static class NoDataFound extends IllegalArgumentException {

		private static final long serialVersionUID = 1017843542609156175L;
		
		public NoDataFound(String msg) {
			super(msg);
		}
	}
	
	/**
	 * Set only after loading has succeeded; if loading throws, it stays null and the next call
	 * tries the load again.
	 */
	private static volatile Shadowing instance = null;

	// Map of configuration (string) to configuration class, that contains details about
	// declinatios (key) and shadowing percentage (value) for the configuration.
	
	private static Map<String, ShadowingConfiguration> shadowingDataMap = 
			new ConcurrentHashMap<String, ShadowingConfiguration>();
	
	private Shadowing() {
	}

	/**
	 * Holds the chosen ShadowingData per "name:declination" key; refreshConfiguration clears only
	 * the map, not this cache.
	 */
	private static CacheAccess<String, ShadowingData> shadowingCache = JCS
		    .getInstance("shadowingCache");

	static {
		// Static initializers run in textual order, so this replaces the ConcurrentHashMap
		// assigned above; the map actually used is a LinkedHashMap that keeps configuration names
		// in load order.
		shadowingDataMap = new LinkedHashMap<String, ShadowingConfiguration>();
	}
	
	/*
	 * Create the map anew and load the data.
	 */
	
	private static  void refreshConfiguration()  {
		try {
			// Clearing first means names no longer in the configuration disappear instead of
			// surviving from an earlier load.
			shadowingDataMap.clear();
			loadShadowingData();

			// Must follow loadShadowingData, because each file name is built from a map key that
			// call inserts.
			loadShadowingDataFiles();
		} catch (InvalidConfigurationParametersException
				|UnableToReadShadowingFileException 
				| JAXBException 
				| OTXMLConfigurationReader.InvalidOTCOnfigurationException exc) {
		    // Checked load failures become an unchecked exception that the public lookup does not
		    // catch; NoDataFound from the sort is not in this list and passes through unwrapped.
		    throw new RuntimeException("Failed to refresh configuration", exc);
		}
	}
	
	/**
	 * Get instance of shadowing expert.
	 * 
	 */
	private static Shadowing getInstance()  {
		if (instance == null) {
			synchronized (Shadowing.class) {
				if (instance == null) {
			        // The load runs before instance is published, so a thread that sees a non-null
			        // instance finds the map already filled.
			        refreshConfiguration();
			        instance = new Shadowing();
				}
			}
		}
		return instance;
	}

	/**
	 * Throws NoDataFound when no configuration was loaded; otherwise it sorts each list by
	 * declination, which the early-exit scan in getShadowingDataForDeclination depends on.
	 */
	private static void sortConfigurationDeclinationMaps() {
		if (shadowingDataMap.keySet().isEmpty()) {
			throw new NoDataFound("No shadowing data is in the maps");
		}
		
		ShadowingConfiguration shadowingConfiguration = null;
		
		for (String configurationName :  shadowingDataMap.keySet()) {
			shadowingConfiguration = shadowingDataMap.get(configurationName);
			shadowingConfiguration.sortShadowingDetails();
		}
	}
	
	
	/*
	 * Load all of the files for each configurations type. Try to get a resource 
	 */
	
	public static class UnableToReadShadowingFileException extends Exception {

		private static final long serialVersionUID = -6829886701997275722L;
		
		public UnableToReadShadowingFileException(String message) {
			super(message);
		}
		
	}
	
	// Read shadowing data files. Must be called *after* the first
	// load of configurations so their names (used as file names)
	// can be used 
	
	private static void loadShadowingDataFiles() throws UnableToReadShadowingFileException 
	{
		String[] tokens;
        String line = "";                         
        BufferedReader br;
        int lineNo;

        // Every configuration name needs its own readable file; any missing or malformed file
        // aborts the whole load.
        Set<String> names = shadowingDataMap.keySet();
        
        for (String configurationName : names) {
        	br = null;
        	
        	// File name for shadowing data
        	
			String fileName = 
					System.getProperty("Telescope", "Cycle6")
					+ "Shadowing" + "-" + configurationName + ".dat";
			
			// With the Telescope property unset and configuration ACA, the name becomes
			// Cycle6Shadowing-ACA.dat, searched in the otData.dir folder or its default.
			URL shadowingConfigURL = null;
			try {
				File decDataFileFolder = 
						new File(System.getProperty("otData.dir", "\\config\\otData"));

				assert decDataFileFolder != null;


				shadowingConfigURL = MiscUtils.findResource(decDataFileFolder, fileName);

				Log.logger(Shadowing.class).finest("Reading shadowing file : " + fileName);
				
			} catch (Exception e) {
				String message = "Error accessing " + fileName +" file: " 
						+ e.getMessage();
				Log.logger(Shadowing.class).warning(message);
				e.printStackTrace(System.err);
				throw new UnableToReadShadowingFileException(message);
			}

			// A null result means the file was not found, which also aborts the load of every
			// configuration.
			if (shadowingConfigURL == null) throw new UnableToReadShadowingFileException("Unable to find shadowing file : " + fileName);
			
			/*
			 *  Open shadowing file and just add the numeric elements to 
			 *  the map
			 */
			
			try {
				br = new BufferedReader(new InputStreamReader(shadowingConfigURL.openStream()));

			} catch (IOException e) {
				String message = 
						"Unable to open shadowing file : " + fileName + ": " 
				+ e.getMessage();
				Log.logger(Shadowing.class).warning( message);
				throw new UnableToReadShadowingFileException(message);
			}

			assert br != null;
		    lineNo = 0;

		    assert shadowingDataMap != null;

			if (!shadowingDataMap.containsKey(configurationName)) {
				shadowingDataMap.put(configurationName, 
					new ShadowingConfiguration(configurationName));
			}
			
			ShadowingConfiguration currentConfiguration = shadowingDataMap.get(configurationName);
			assert currentConfiguration != null;
			
            try {
					// lineNo counts every physical line, including blank and comment lines, so
					// error messages match positions in the file.
					while ((line = br.readLine()) != null) {
					    lineNo++;
					    // Blank lines become null and are skipped together with lines starting
					    // with #.
					    line = StringUtils.stripToNull(line);
					    
					    if ((line != null) && !StringUtils.startsWith(line, "#")) {
					        // Runs of whitespace collapse to one space, so "-67.0   2.85" splits
					        // into exactly the two tokens "-67.0" and "2.85".
					        tokens = line.replaceAll("\\s+", " ").split(" ");
					
					        if (tokens.length != 2) {
					            String message = String.format("Line %d is expected to have two fields, %d found.", lineNo,
					                    tokens.length);
					            br.close();
					            Log.logger(Shadowing.class).warning( message);
					            throw new UnableToReadShadowingFileException(message);
					        }
					
					        Double declination = null;
					        Double shadowingPct = null;
					        
					        try {
					            // The first field is the declination in degrees and the second the
					            // shadowing percentage.
					            declination = Double.valueOf(tokens[0]);
					            shadowingPct = Double.valueOf(tokens[1]);
					        } catch (NumberFormatException e) {
					            br.close();
					            String message = String.format(
					            		"Unable to process line %d and convert to real numbers : %s", lineNo,
					                    line);

								Log.logger(Shadowing.class).warning(message);
					            throw new UnableToReadShadowingFileException(message);
					        }

					        assert declination != null && shadowingPct != null;
					        // Entries are appended in file order; ascending order is imposed once
					        // by the sort after all files are read.
					        currentConfiguration.add(new ShadowingData(declination, shadowingPct));
					    }
					}
				br.close();

			} catch (IOException e) {
				Log.logger(Shadowing.class).warning(
						"Unable to close file " + fileName + ": "
							+ e.getMessage());
				throw new UnableToReadShadowingFileException("Unable to close file : " + fileName);
			}
		}
		
		sortConfigurationDeclinationMaps();
	}

	
	/**
	 * Returns null for an unknown name; the lookup checks containsKey before calling this.
	 */
	private static ShadowingConfiguration getConfiguration(String configName) 
	throws UnableToDetermineConfigurationException {
		
		if (configName == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: configName");

		return shadowingDataMap.get(configName);
	}
	
	
	public static class UnableToDetermineConfigurationException extends Exception {

		private static final long serialVersionUID = 1375772038754743074L;

		public UnableToDetermineConfigurationException(String message) {
			super(message);
		}
	}


	/*
	 * Load configuration data from OT "capabilities" file. All of the shadowing data is in a separate
	 * file per configuration.
	 */
	
	private static void loadShadowingData() 
			throws InvalidConfigurationParametersException, JAXBException, OTXMLConfigurationReader.InvalidOTCOnfigurationException {
		
		// An empty list only logs a warning here, but the later sort then throws NoDataFound.
		List<String> shadowingConfigurations = 
				OTXMLConfigurationReader.getInstance().getOTConfiguration().getShadowing().getConfiguration();
		
		if (shadowingConfigurations.isEmpty()) {
			Log.logger(Shadowing.class).warning(
					"No shadowing configurations have been detected in the configuration");
		}
		
		// Each name gets an empty ShadowingConfiguration; a repeated name replaces the earlier
		// entry under the same key.
		shadowingConfigurations.stream().forEach(c -> addConfiguration(new ShadowingConfiguration(c)));
	}
	
	
	private static void addConfiguration(ShadowingConfiguration config) {
		shadowingDataMap.put(config.getName(), config);
	}
	
	/**
	 * Returns the loaded entry whose declination is nearest the requested one, with results cached
	 * per configuration and declination.
	 */
	private static ShadowingData getShadowingDataForDeclination(
			String configurationName, Angle declinationToMatch) 
			throws InvalidConfigurationParametersException, UnableToDetermineConfigurationException {
		
		// Triggers the one-time load; the returned instance itself is not used.
		Shadowing.getInstance();
		
		if (configurationName ==  null)
			throw new 
				NullPointerException("Illegal argument. The argument cannot be null: configuration");
		
		
		if (declinationToMatch == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: declination");

		// An unknown name raises NoDataFound, which the public wrapper turns into a 0.0
		// percentage.
		if (!shadowingDataMap.containsKey(configurationName)) {
			throw new NoDataFound("shadowingDataMap does not contain data for configuration : " + 
				configurationName);
		}

		ShadowingData closestMatch = null;

		double smallestDiff = Double.POSITIVE_INFINITY;
		double declinationToMatchDegs = 
				declinationToMatch.getContentInUnits(Angle.UNIT_DEG);

		// The key joins the configuration name and the declination in degrees, so each
		// name and declination pair is cached separately.
		String cacheIndex = 
		    configurationName + ":" + declinationToMatchDegs;
		
		// A cache hit returns without scanning; keys use the double's string form, so -67.0 and
		// -67.0001 are cached separately.
		ShadowingData shadowingData = shadowingCache.get(cacheIndex);
		
		if (shadowingData != null) {
		    return shadowingData;
		}

		double diff;
		boolean differenceGrowing = false;
		
		// Trace with sorted declinations -70, -68, -66, -64 and target -67: diffs 3, 1, 1, 3; -68
		// becomes the match, -66 sets differenceGrowing, -64 breaks, so -68 is returned.
		for (ShadowingData candidate : getConfiguration(configurationName).shadowingDetails) {
		    double candidateDecDeg = 
		    		candidate.getDec().getContentInUnits(Angle.UNIT_DEG);
		    
		    diff = Math.abs(candidateDecDeg - declinationToMatchDegs);
		
		    if (closestMatch == null) {
		        closestMatch = candidate;
		        smallestDiff = diff;
		    } else {
		        // Strict less-than keeps the earlier of two equally distant candidates, which is
		        // the lower declination in the sorted list.
		        if (diff < smallestDiff) {
		            closestMatch = candidate;
		            smallestDiff = diff;
		            // Once differenceGrowing has been set true, a larger value of diff has been 
		            // seen and so we have a minimum
		            differenceGrowing = false;
		        } else {
		            // The scan stops only after two candidates in a row fail to improve; a single
		            // equal or larger diff just arms the stop.
		            if (differenceGrowing)
		                break; // We passed the minimum in the diff of declination, so nothing more to see here
		
		            differenceGrowing = true; // Start the search for a minimum
		        }
		    }
		}

		assert closestMatch != null;

		if (Log.logger(Shadowing.class).fine()) {
		    Log.logger(Shadowing.class).fine(
		            String
		            .format(
		            "Optimum declination for candidate declination %.4g degs for %s is %.4g with shadowing=%.4g",
		    				declinationToMatch.getContentInUnits(Angle.UNIT_DEG),
		            configurationName,
		            closestMatch.getDec().getContentInUnits(Angle.UNIT_DEG),
		            closestMatch.getShadowingPercentage()));
		}

		assert closestMatch != null;
		// Only a computed match is cached; the early return above skips this.
		shadowingCache.put(cacheIndex, closestMatch);
		
		return closestMatch;
	}


	/**
	 * Returns 0.0 for an unknown configuration, for a load that found no configurations, or for
	 * checked lookup failures. NullPointerException for null arguments and the RuntimeException
	 * from a failed file load are not caught.
	 */
	public static double getShadowingPercentageForDeclination(
			String configurationName, Angle declinationToMatch) {
	
		double result = 0.0;
	
		try {
			ShadowingData sd = getShadowingDataForDeclination(configurationName,
		        declinationToMatch);
		
		    // Any ShadowingData reaching here came from a loaded file, so its percentage is the
		    // value read from that file.
		    if (sd != null)
		       result = sd.getShadowingPercentage();
		} catch (InvalidConfigurationParametersException 
				| UnableToDetermineConfigurationException 
				| IllegalArgumentException e) {
		    result = 0.0;
		}

		return result;
	}
	
	
	/**
	 * Compares with exact double equality and only logs the outcome; it never throws.
	 */
	private static void miniAssert(double expected, double actual, String details) {
		if (expected == actual) {
			Log.logger(Shadowing.class).info("TEST OK: " + details + "  was " + expected);
		} else {
			Log.logger(Shadowing.class).warning("TEST FAIL:  " + details + "  was  expected to be " + expected + " and was " + actual);
		}
	}

	/**
	 * Sets up logging and unit maps, then checks two lookups at -67 degrees against expected
	 * percentages.
	 */
	public static void main(String[] args) {
	    Log.setRuntimeImplementation(new LogLoggerProviderImpl());
	    UnitMapConfigurator.configureUnitMaps();
	    miniAssert(getShadowingPercentageForDeclination("ACA", Angle.createAngle(-67, Angle.UNIT_DEG)), 2.85, "Shadowing Pct for ACA at -67 degrees");
	    miniAssert(getShadowingPercentageForDeclination("C40-8", Angle.createAngle(-67, Angle.UNIT_DEG)), 0.0, "Shadowing Pct for C40-8 (a non shadowed array) at -67 degrees");
	
	}
	
	/*
	 *  Contains details of the shadowing numbers in a group of shadowing data per declination
	 *  
	 */
	
	private static final class ShadowingConfiguration {
		
		/**
		 * Orders entries by declination through Angle.compareTo; sortShadowingDetails uses it.
		 */
		public static class ShadowingDataComparator<T> implements Comparator<ShadowingData> {
	
			@Override
			public int compare(ShadowingData o1, ShadowingData o2) {
				return (o1.getDec().compareTo(o2.getDec()));
			}
			
		}
		
		/**
		 * In ascending declination order once loading has finished.
		 */
		private ArrayList<ShadowingData> shadowingDetails;
		private String configurationName;
		
		private ShadowingConfiguration(String name) {
			this.configurationName = name;
			shadowingDetails = new ArrayList<ShadowingData>();
		}
		
		private void sortShadowingDetails() {
			ShadowingDataComparator<ShadowingData> shadowingDataComparator = new ShadowingDataComparator<ShadowingData>();
			Collections.sort(shadowingDetails, shadowingDataComparator);
		}

		private void add(ShadowingData shadowingData) {
			
			Log.logger(Shadowing.class).finest("Adding shadowing details : " 
					+ shadowingData.toString());
			
			shadowingDetails.add(shadowingData);
		}
		
		private String getName() {
			return this.configurationName;
		}
		
	}
	
	
	/**
	 * One data line from a file: a declination, kept as an angle built from degrees, and its
	 * shadowing percentage.
	 */
	private static final class ShadowingData implements Comparable<ShadowingData> {

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ShadowingData [dec=");
			builder.append(dec);
			builder.append(", shadowingPct=");
			builder.append(shadowingPercentage);
			builder.append("]");
			return builder.toString();
		}

		private Angle dec = null;
		private Double shadowingPercentage = null;
		
		private ShadowingData(double dec, double shadowingPercentage) {
			this.dec = UserAngle.createUserAngle(dec, Angle.UNIT_DEG);
			this.shadowingPercentage = shadowingPercentage;
		}

		private Angle getDec() {
			return dec;
		}

		private double getShadowingPercentage() {
			return shadowingPercentage;
		}

		/**
		 * Orders by declination alone; equal declinations compare as 0 whatever their percentages.
		 */
		@Override
		public int compareTo(ShadowingData o) {
			if (getDec().isGreaterThan(o.getDec())) return 1;
			if (getDec().isLessThan(o.getDec())) return -1;
			return 0;
		}
		
	}
}
