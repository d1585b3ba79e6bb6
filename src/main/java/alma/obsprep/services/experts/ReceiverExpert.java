package alma.obsprep.services.experts;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;

/** Knows the receivers of the telescope named by the "Telescope" property (from its capabilities). */
public class ReceiverExpert {

	/** Re-reads the receiver capabilities of the telescope, e.g. after "Telescope" changed. */
	public static void refresh() {
		// The reload is static and is not tied to any one expert instance.
		AlmaCapabilities.refreshCapabilities();
	}
}
