package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.valuetypes.Frequency;

import java.util.EnumSet;

/**
 * Sky frequency ranges on the wings of the water lines at 183, 325 and 380 GHz, where the atmosphere
 * is less stable and calibrators need longer integrations.
 */
public enum AtmosphericWindow {
	/**
	 * Bounds are inclusive, and the ranges do not overlap, so at most one window matches.
	 */
	GHZ175(167.0, 183.0),
	GHZ321(316.0, 325.5),
	GHZ365(355.0, 375.0);

	private final double lowGHz;
	private final double highGHz;

	private AtmosphericWindow(double lowGHz, double highGHz) {
		this.lowGHz = lowGHz;
		this.highGHz = highGHz;
	}

	/** @return the window of those given that holds the frequency */
	public static AtmosphericWindow determineAtmosphericWindow(Frequency frequency, EnumSet<AtmosphericWindow> windows)
			throws AtmosphericWindowNotFoundException {
		final double ghz = frequency.getContentInGHz();
		// An empty set always throws.
		for (AtmosphericWindow window : windows) {
			if (ghz >= window.lowGHz && ghz <= window.highGHz) {
				return window;
			}
		}
		throw new AtmosphericWindowNotFoundException(frequency + " is in none of " + windows);
	}
}
