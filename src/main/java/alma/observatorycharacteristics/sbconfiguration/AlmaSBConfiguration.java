package alma.observatorycharacteristics.sbconfiguration;

import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;

import java.util.List;

/**
 * The scheduling block rules of the OT configuration (ScheduleBlockConfiguration).
 */
public class AlmaSBConfiguration {

	private static AlmaSBConfiguration instance;

	private final List<Integer> tpAmpCalBands;

	/**
	 * Read once per instance. Any failure, including a missing element, becomes unchecked with its
	 * cause kept.
	 */
	private AlmaSBConfiguration() {
		try {
			tpAmpCalBands = OTXMLConfigurationReader.getInstance().getOTConfiguration()
					.getScheduleBlockConfiguration().getTPAmpCalSBBands().getReceiverBand();
		} catch (Exception e) {
			throw new RuntimeException("Unable to read the SB configuration: " + e.getMessage(), e);
		}
	}

	public static synchronized AlmaSBConfiguration getInstance() {
		if (instance == null) {
			instance = new AlmaSBConfiguration();
		}
		return instance;
	}

	/** The receiver bands whose total-power science SBs get an amplitude calibration SB. */
	public List<Integer> getTpAmpCalBands() {
		// Returns the stored list itself, so every caller shares the same list.
		return tpAmpCalBands;
	}
}
