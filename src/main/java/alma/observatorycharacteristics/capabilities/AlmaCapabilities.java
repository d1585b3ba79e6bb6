package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.AntennaAssignment.AntennasAssignedToBand;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.obstooluserprefs.types.TelescopeType;
import alma.valuetypes.Angle;

/**
 * What the telescope of the current cycle offers (antennas per array and band, elevation limit,
 * spectral windows), read from the TelescopeCapabilities of the OT configuration.
 */
public class AlmaCapabilities {

	private static AlmaCapabilities instance;

	private final OTConfiguration.TelescopeCapabilities capabilities;

	/**
	 * The configuration is read once per instance. Any failure becomes unchecked, with the cause
	 * kept.
	 */
	private AlmaCapabilities() {
		try {
			capabilities = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities();
		} catch (Exception e) {
			throw new RuntimeException("Unable to read the telescope capabilities: " + e.getMessage(), e);
		}
	}

	/**
	 * Built lazily under the class lock; after refreshCapabilities() the next call reads the
	 * configuration again.
	 */
	public static synchronized AlmaCapabilities getInstance() {
		if (instance == null) {
			instance = new AlmaCapabilities();
		}
		return instance;
	}

	/** Drops the capabilities read so far; the next getInstance() reads them again. */
	public static synchronized void refreshCapabilities() {
		// Callers still holding the old instance keep the old values.
		instance = null;
	}

	/** The telescope named by the "Telescope" property (default Cycle6). */
	public TelescopeType getTelescope() {
		// Read on every call, so a property change applies without a refresh. A name that is no
		// TelescopeType constant throws IllegalArgumentException.
		return TelescopeType.valueOf(System.getProperty("Telescope", "Cycle6"));
	}

	public Angle getElLimit() {
		return OTConfigurationHelper.getAngle(capabilities.getElevationLimit());
	}

	public int getMaxNumberSw() {
		return capabilities.getMaxNumberSPWs().intValue();
	}

	/** The number of antennas of the array. */
	public int getNominalNumAntennas(Array array) {
		// Any principal array other than 12 m and 7 m gets the total-power antenna count.
		switch (OTConfigurationHelper.mapPrincipalArray(array)) {
		case TWELVE_M:
			return capabilities.getNoOf12MAntennas().intValue();
		case ACA_7_M:
			return capabilities.getNoOf7MAntennas().intValue();
		default:
			return capabilities.getNoOfTPAntennas().intValue();
		}
	}

	/**
	 * The number of antennas of the array fitted with the receiver band of the spectral setup;
	 * a band the configuration does not list has every antenna of the array.
	 */
	public int getNumAntennas(Array array, SpectralSetupParameters ssp) {
		// Without a receiver band the array's nominal count is returned.
		ReceiverBand band = ssp.getReceiverBand();
		if (band != null) {
			PrincipalALMAArrayType principalArray = OTConfigurationHelper.mapPrincipalArray(array);
			for (AntennasAssignedToBand assigned : capabilities.getAntennaBandAssignment().getAntennasAssignedToBand()) {
				// Bands are matched by number; the first entry matching both band and array wins.
				if (assigned.getBand() == band.getNumber() && assigned.getArray() == principalArray) {
					return assigned.getNoAntennas().intValue();
				}
			}
		}
		return getNominalNumAntennas(array);
	}
}
