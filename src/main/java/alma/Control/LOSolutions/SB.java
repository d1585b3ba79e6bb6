package alma.Control.LOSolutions;

/**
 * The possible operating modes for the Sidebands.
 * <ul>
 * <li>USB: upper sideband</li>
 * <li>LSB: lower sideband</li>
 * <li>SB2: dual sideband (toString returns the string "2SB")</li>
 * <li>DSB: double sideband</li>
 * </ul>
 */
enum SB {
	USB, LSB, SB2, DSB;
	@Override
	public String toString() {
		// Java identifiers cannot start with a digit, so the constant is SB2; only its printed
		// form is "2SB".
		if (this==SB2) return "2SB";
		else return super.toString();
	}
}
