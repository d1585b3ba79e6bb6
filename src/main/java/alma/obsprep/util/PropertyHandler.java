package alma.obsprep.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Access to property files.
 */
public class PropertyHandler
{
	// property file name
	static final String			PROPS_FILE		= "ObservingTool.properties";

	// not a really good method to deal with that but that's to get some help
	// later
	public String				REPORT			= null;

	// folder where the observing tool resources are possibly to be found
	private File				almaOTFolder	= null;

	// ensure that we have static settings present at any time
	protected Settings			factorySettings	= new Settings();

	// additional settings that may be present, either in the working
	// directory or in the observing tool folder
	protected Settings			userSettings	= new Settings();

	/**
	 * Looks up a key in the order system property, then user settings, then factory settings, and
	 * returns null if none has it. Before loadSystemProperties runs, both settings sets are empty,
	 * so only system properties are found.
	 */
	public String getProperty(String key)
	{
		String ret = null;

		// by default use any system property
		ret = System.getProperty(key);

		// if we don't have a system property try user settings
		if (ret == null)
			ret = userSettings.properties.getProperty(key);

		// ultimativly fallback to optional factory settings
		if (ret == null)
			ret = factorySettings.properties.getProperty(key);

		return ret;
	}

	/**
	 * set a property that is transient only, as the user settings are not saved.
	 * call saveUserSettings to get this messuage out ;)
	 * 
	 * @see saveUserSettings
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value)
	{
		// This changes only the in-memory user settings. A system property with the same key still
		// takes precedence in getProperty, so the new value stays hidden there.
		userSettings.properties.setProperty(key, value);
	}

	/**
	 * save the set of user settings, either to the location they were read
	 * from or, if there is none, to the observing tool folder
	 * 
	 * @throws IOException
	 */
	public void saveUserSettings() throws IOException
	{
		// note that this may only be case if we have a file in the user
		// settings, not a file from the factory settings
		String path = userSettings.location;

		// no user location? write to almaOT
		if (path == null)
			path = almaOTFolder.getAbsolutePath() + File.separator
					+ PROPS_FILE;

		// The stored values are the ones already expanded by createPropertiesFrom, so any ${...}
		// references read from the file are written back as their substituted text.
		FileWriter fw = new FileWriter(path);
		try
		{
			userSettings.properties.store(fw, null);
		}
		finally
		{
			fw.close();
		}
	}

	/**
	 * constructor, just set the folder. Settings are read by
	 * loadSystemProperties
	 */
	public PropertyHandler(File almaOTFolder)
	{
		this.almaOTFolder = almaOTFolder;
	}

	/**
	 * readAllSettings has to run first because the merge reads both settings sets. If the factory
	 * file is not on the classpath, it throws before the system properties are touched.
	 */
	public void loadSystemProperties() throws IOException
	{
		// default resource in any case
		// this should also return an initialized factory settings
		readAllSettings(PROPS_FILE);

		// and merge the settings into the system properties here
		setSystemProperties(System.getProperties());
	}

	/**
	 * This method has to constitute a set of system properties, The first
	 * thing is the following decision table:
	 * 
	 * - if a "property" is also present in System Properties - then ignore any
	 * setting inside the Observing Tool's settings
	 * 
	 * - if a "property is not present in System Properties but in the user
	 * settings of the observing tool - then use those
	 * 
	 * - if a "property" is neither in System Properties, nor in Observing Tool
	 * user settings - then fetch the factory defaults and set them
	 * 
	 * This yields the strategy to fetch all sources and merge them accordingly
	 * 
	 * @param sysprops
	 */
	void setSystemProperties(Properties sysprops)
	{
		// now fetch a set of property names, which is the sum of all propnames
		// inside the factory settings as well as the ones in the user settings
		// note that there is no repetition of property names
		Set<String> propnames = new HashSet<String>();
		// The union of both key sets, sorted below. System properties that appear in neither file
		// are not reported.
		propnames.addAll(factorySettings.properties.stringPropertyNames());
		propnames.addAll(userSettings.properties.stringPropertyNames());
		List<String> propnamesSorted = new ArrayList<String>(propnames);
		// could only be done to alphabetical ordering
		Collections.sort(propnamesSorted);

		// prepare the "mental report" of our set of property keys
		StringBuilder report = new StringBuilder();

		// start with the locations, could be NULL as well
		report.append("Location of factory settings: ")
				.append(factorySettings.location).append("\n");
		// The location is null when no user file was readable, and the report shows "none" in that
		// case.
		report.append("Location of user    settings: ");
		report.append(userSettings.location != null ? userSettings.location
				: "none").append("\n");

		// for each string get one of the properties that is helpful
		for (String name : propnamesSorted)
		{
			// if there is a respective system property - keep it -
			String value = sysprops.getProperty(name);
			// A value already in the system properties, for example from the command line, is
			// never overwritten.
			if (value != null)
			{
				report
						.append(" property ")
						.append(name)
						.append("=")
						.append(value)
						.append(" set from command line\n");
				continue;
			}

			// otherwise, if we have user settings use them
			value = userSettings.properties.getProperty(name);
			if (value != null)
			{
				report.append(" property ").append(name).append("=").append(
						value).append(" set from user settings\n");
				// This writes into the Properties object passed in, which loadSystemProperties
				// gives as the live System properties.
				sysprops.setProperty(name, value);
				continue;
			}

			// ultima ratio,
			value = factorySettings.properties.getProperty(name);
			if (value != null)
			{
				report.append(" property ").append(name).append("=").append(
						value).append(" set from factory settings\n");
				sysprops.setProperty(name, value);
			}
		}
		// REPORT is null until the first merge and is replaced on every call.
		REPORT = report.toString();
	}

	// let us define one helper class that can keep most of the contents of the
	// settings
	protected class Settings
	{
		/**
		 * The location stays null when no source file was read.
		 */
		protected Properties	properties	= new Properties();
		protected String		location;
	}

	// internal method to read both stots of properties.
	// Either the factory ones, or the user defined ones.
	void readAllSettings(String filename) throws IOException
	{
		// first fetch the factory defaults from the classpath
		URL url = this.getClass().getClassLoader().getResource(filename);
		// Only the factory file is required. A missing user file just leaves the user settings
		// empty.
		if (url == null)
			throw new IOException(filename + " not found in classpath");
		factorySettings.properties = createPropertiesFrom(url.openStream());
		factorySettings.location = url.toExternalForm();

		// now that we have found that resource, we may continue to fetch the
		// simple user settings
		// first look inside the working directory
		File f = new File(System.getProperty("user.dir") + File.separator
				+ filename);
		// The working directory takes priority over almaOTFolder. Only the first readable file is
		// used, and the two are never merged.
		if (f.canRead())
		{
			FileInputStream fis = new FileInputStream(f);
			userSettings.properties = createPropertiesFrom(fis);
			userSettings.location = f.getAbsolutePath();
			fis.close();
			return;
		}

		// at least try to fetch it relative to alma.OT
		f = new File(almaOTFolder.getAbsolutePath() + File.separator + filename);
		if (f.canRead())
		{
			FileInputStream fis = new FileInputStream(f);
			userSettings.properties = createPropertiesFrom(fis);
			userSettings.location = f.getAbsolutePath();
			fis.close();
			return;
		}

		// at least do set empty properties
		userSettings.properties = new Properties();
		userSettings.location = null;
	}

	// given some stream create some properties, this is needed as we have to
	// expand ${...} references to system properties, this is like Ant!!
	// 
	Properties createPropertiesFrom(InputStream stream) throws IOException
	{
		// fetch the properties and look up everything
		Properties ret = new Properties();
		// Properties.load on an InputStream reads the bytes as ISO 8859-1.
		ret.load(stream);
		Enumeration<?> e = ret.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String val = ret.getProperty(key);

			// update value as long as there are system property references
			int start = -1, end = -1;
			// Each pass replaces the first ${name} with System.getProperty(name), or with "" if it
			// is unset. For example, "a${user.home}/b" becomes "a" + home + "/b". The result is
			// scanned again, so references inside the substituted text are expanded too. A "${"
			// with no "}" after it stays literal. Other keys of the same file are never
			// substituted.
			while ((start = val.indexOf("${")) > -1
					&& (end = val.indexOf("}", start)) > -1)
			{
				String left = val.substring(0, start);
				String middle = val.substring(start + 2, end);
				String right = val.substring(end + 1);
				val = left + System.getProperty(middle, "") + right;
			}
			ret.setProperty(key, val);
		}
		return ret;
	}
}
