package alma.obsprep.ot.gui.resources;

import alma.obsprep.util.OrderedMap;
import alma.obsprep.util.OrderedSet;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A container for application colors.
 * 
 */
public class Colors implements ColorPalette {

	/**
	 * Native Colors identification constants.
	 * 
	 * 
	 */
	public static final String FOREGROUND = "Foreground";
	public static final String CLIPBOARD = "Clipboard";
	public static final String ERROR = "Error";
	public static final String WARNING = "Warning";
	public static final String PHASE1 = "Phase1";
	public static final String PHASE2 = "Phase2";
	public static final String DDT = "DDT";
	/**
	 * Private unlike the other names. Outside this class the Commission entry is reached only
	 * through its accessors or by walking colorSet().
	 */
	private static final String COMMISSION = "Commission";
	public static final String VLBI = "VLBI";
	/**
	 * Names may contain spaces and parentheses. Each is used verbatim as the map key, so renaming
	 * one changes where every instance stores that colour.
	 */
	public static final String REST_FREQUENCY = "Rest Frequency";
	public static final String CENTRE_FREQUENCY = "Centre Frequency";
	public static final String CATALOG_LINES = "Catalog Lines";
	public static final String SIDEBANDS = "Sidebands";
	public static final String SIDEBANDS_UNCONFIG = "Sidebands(Unconfigured)";
	public static final String ZOOMBOX = "Zoom Box";
	public static final String BASEBAND = "Baseband";
	public static final String SPECTRAL_WINDOW = "Spectral Window";
	public static final String AVERAGING_REGION = "Averaging Region";
	public static final String SUPPRESSED = "Suppressed Windows";
	public static final String TRANSMISSION = "Transmission Spectrum";
	public static final String FOV = "FOV";
	public static final String FOVMAINFLUX = "FOV 1/3 HPBW";
	
	/**
	 * The system default Colors settings.
	 */
	private static Colors defaultColors = new Colors(false);
	
	/*
	 * Default Colors initialization.
	 */
	static {
		// Every colour with a typed getter must get a non-null value here. Each getter falls back
		// to getDefaultX(), which asks defaultColors for the same getter, so a missing entry here
		// would recurse until StackOverflowError.
		defaultColors.setForegroundColor(Color.BLACK);
		defaultColors.setClipboardColor(Color.MAGENTA);
		defaultColors.setErrorColor(Color.RED);
		defaultColors.setWarningColor(Color.ORANGE);
		defaultColors.setPhase1Color(new Color(138, 226, 52));
		defaultColors.setDDTColor(new Color(249, 112, 108));
		defaultColors.setVLBIColor(new Color(118, 181, 155));
		defaultColors.setPhase2Color(new Color(150, 185, 225));
		defaultColors.setCommissionColor(new Color(173, 127, 168));	
		defaultColors.setFOVColor(Color.GREEN);
		defaultColors.setFOVMainFluxColor(Color.RED);
		defaultColors.setRestFrequencyColor(new Color(102, 153, 255));
		defaultColors.setCentreFrequencyColor( Color.RED );
		defaultColors.setCatalogLinesColor( Color.GREEN );
		defaultColors.setSidebandsColor( Color.ORANGE );
		defaultColors.setUnconfiguredSidebandsColor( new Color( 200, 200, 175 ) );
		// Alpha 95 of 255 makes the zoom box about 37% opaque.
		defaultColors.setZoomBoxColor( new Color( 0, 64, 128, 95 ) );
		// darker() scales each component by 0.7, e.g. GREEN (0,255,0) becomes (0,178,0). The
		// spectral window colour below likewise becomes (0,0,178).
		defaultColors.setBasebandColor( Color.GREEN.darker() );
		defaultColors.setSpectralWindowColor( Color.BLUE.darker() );
		defaultColors.setAveragingRegionColor( Color.LIGHT_GRAY );
		defaultColors.setSuppressedColor( Color.GRAY );
		defaultColors.setTransmissionColor( Color.GRAY );
	}
	
	/**
	 * Creates a copy of a color with the given alpha value.
	 * 
	 * @param c
	 *            The base color
	 * @param alpha
	 *            The alpha value of the new color
	 * @return the partially transparent color
	 */
	public static Color transparentColor(Color c, int alpha) {
		// Only the RGB of c is kept and its own alpha is replaced. alpha must be 0..255, otherwise
		// the Color constructor throws IllegalArgumentException. A null c throws
		// NullPointerException.
		Color result = new Color( c.getRed(), c.getGreen(), c.getBlue(), alpha );
		return result;
	}
	
	/**
	 * Private, so outside this class VLBI can only be changed through setColor(VLBI, color).
	 */
	private void setVLBIColor(Color color) {
		this.colors.put(VLBI, color);
	}

	
	/**
	 * Compute transparent color, i.e. alpha = 127.
	 * @param c
	 *            The base color
	 * @return the partially transparent color
	 */
	public static Color transparentColor( Color c ) {
		// 127 of 255 is about 50% opacity.
		return transparentColor( c, 127 );
	}

	
	/**
	 * Static: always reads defaultColors, never an instance's own settings.
	 */
	public static Color getDefaultClipboard() {
		return defaultColors.getClipboardColor();
	}

	
	/**
	 * The default Error color.
	 * 
	 * @return The Error color.
	 */
	public static Color getDefaultError() {
		return Colors.defaultColors.getErrorColor();
	}

	
	/**
	 * The default Warning color.
	 * 
	 * @return The Warning color.
	 */
	public static Color getDefaultWarning() {
		return Colors.defaultColors.getWarningColor();
	}

	
	/**
	 * The default Phase1 color.
	 * 
	 * @return The Phase1 color.
	 */
	public static Color getDefaultPhase1() {
		return Colors.defaultColors.getPhase1Color();
	}

	
	/**
	 * The default DDT color.
	 * 
	 * @return The DDT color.
	 */
	public static Color getDefaultDDT() {
		return Colors.defaultColors.getDDTColor();
	}

	
	/**
	 * The default VLBI color.
	 * 
	 * @return The VLBI color.
	 */
	public static Color getDefaultVLBI() {
		return Colors.defaultColors.getVLBIColor();
	}

	
	/**
	 * An unset or null entry falls back to the system default. Every typed getter below follows
	 * the same pattern.
	 */
	public Color getVLBIColor() {
		Color result = getColor( VLBI );

		if (result == null)
			result = getDefaultVLBI();

		return result;
	}

	
	/**
	 * The default Field of view color.
	 * 
	 * @return The default FOV color.
	 */
	public static Color getDefaultFOV() {
		return Colors.defaultColors.getFOVColor();
	}

	
	/**
	 * The default Field of view main flux color.
	 * 
	 * @return The default FOV main flux color.
	 */
	public static Color getDefaultFOVMainFlux() {
		return Colors.defaultColors.getFOVMainFluxColor();
	}

	
	/**
	 * The default Phase2 color.
	 * 
	 * @return The Phase2 color.
	 */
	public static Color getDefaultPhase2() {
		return Colors.defaultColors.getPhase2Color();
	}

	
	/**
	 * The default Commission color.
	 * 
	 * @return The Commission color.
	 */
	public static Color getDefaultCommission() {
		return Colors.defaultColors.getCommissionColor();
	}

	
	/*
	 * Return the default Rest Frequency color.
	 */
	public static Color getDefaultRestFrequency() {
		return Colors.defaultColors.getRestFrequencyColor();
	}

	
	/*
	 * Return the default Centre Frequency color.
	 */
	public static Color getDefaultCentreFrequency() {
		return Colors.defaultColors.getCentreFrequencyColor();
	}

	
	/*
	 * Return the default Catalog Lines color.
	 */
	public static Color getDefaultCatalogLines() {
		return Colors.defaultColors.getCatalogLinesColor();
	}

	
	/*
	 * Return the default Sidebands color.
	 */
	public static Color getDefaultSidebands() {
		return Colors.defaultColors.getSidebandsColor();
	}

	
	/*
	 * Return the default Unconfigured Sidebands color.
	 */
	public static Color getDefaultUnconfiguredSidebands() {
		return Colors.defaultColors.getUnconfiguredSidebandsColor();
	}

	
	/*
	 * Return the default ZoomBox color.
	 */
	public static Color getDefaultZoomBox() {
		return Colors.defaultColors.getZoomBoxColor();
	}

	
	/*
	 * Return the default Foreground color.
	 */
	public static Color getDefaultForeground() {
		return Colors.defaultColors.getForegroundColor();
	}

	
	/*
	 * Return the default Baseband color.
	 */
	public static Color getDefaultBaseband() {
		return Colors.defaultColors.getBasebandColor();
	}

	
	/*
	 * Return the default Spectral Window color.
	 */
	public static Color getDefaultSpectralWindow() {
		return Colors.defaultColors.getSpectralWindowColor();
	}

	
	/*
	 * Return the default Averaging Region color.
	 */
	public static Color getDefaultAveragingRegion() {
		return Colors.defaultColors.getAveragingRegionColor();
	}

	
	/*
	 * Return the default Suppressed Windows color.
	 */
	public static Color getDefaultSuppressed() {
		return Colors.defaultColors.getSuppressedColor();
	}

	
	/*
	 * Return the default TRANSMISSION color.
	 */
	public static Color getDefaultTransmission() {
		return Colors.defaultColors.getTransmissionColor();
	}

	
	/**
	 * Returns a Map of Sets of Color group names and the names of the Colors in the group.
	 * 
	 * @return the color names, keyed by group name
	 */
	public static Map<String, OrderedSet<String>> colourGroups() {
		// Built fresh on each call, so callers may change the result without affecting later
		// calls. Zoom Box and Commission appear in no group.
		OrderedMap<String, OrderedSet<String>> result = new OrderedMap<String, OrderedSet<String>>(); 
		OrderedSet<String> colorNames = new OrderedSet<String>();
		colorNames.add( Colors.FOREGROUND );
		colorNames.add( Colors.CLIPBOARD );
		colorNames.add( Colors.ERROR );
		colorNames.add( Colors.WARNING );
		colorNames.add( Colors.PHASE1 );
		colorNames.add( Colors.PHASE2 );
		colorNames.add( Colors.DDT );
		colorNames.add( Colors.VLBI );
		colorNames.add( Colors.FOV );
		colorNames.add( Colors.FOVMAINFLUX );
		result.put( "General",  colorNames );
		colorNames = new OrderedSet<String>();
		colorNames.add( Colors.BASEBAND );
		colorNames.add( Colors.SPECTRAL_WINDOW );
		colorNames.add( Colors.AVERAGING_REGION );
		colorNames.add( Colors.SUPPRESSED );
		colorNames.add( Colors.REST_FREQUENCY );
		colorNames.add( Colors.CENTRE_FREQUENCY );
		colorNames.add( Colors.CATALOG_LINES );
		colorNames.add( Colors.SIDEBANDS );
		colorNames.add( Colors.SIDEBANDS_UNCONFIG );
		colorNames.add( Colors.TRANSMISSION );
		result.put( "Spectral Display", colorNames );
		return result;
	}

	/**
	 * Keyed by colour name. TreeMap rejects a null name with NullPointerException and iterates
	 * names in case-sensitive alphabetical order, so colorSet() does not follow the order of the
	 * constants. Null values are allowed; a stored null makes the typed getters fall back to the
	 * default.
	 */
	private SortedMap<String,Color> colors = new TreeMap<String, Color>();

	
	/**
	 * Creates a new <code>Colors</code> instance, optionally filled with the System Default colors.
	 * 
	 * @param copyCurrent
	 *            Whether to copy in the System Default settings; otherwise the instance starts empty.
	 */
	private Colors(boolean copyCurrent) {
		// Must be false when building defaultColors. During that call defaultColors is still null,
		// so copying from it would throw NullPointerException. Every other instance copies the
		// defaults in.
		if (copyCurrent) {
			Iterator<String> i = defaultColors.colorSet();

			while (i.hasNext()) {
				String name = i.next();
				// Copies the map entries, so later setters on this instance leave the defaults
				// untouched. Sharing the Color objects is harmless because Color is immutable.
				this.setColor( name, defaultColors.getColor( name ) );
			}
		}
	}

	
	/**
	 * Creates a new <code>Colors</code> instance. and copies the system default colors into it.
	 */
	public Colors() {
		// Starts as a full copy of the defaults. The typed getters on such an instance fall back
		// only after an entry has been set to null.
		this(true);
	}

	
	/**
	 * Iterates the live key set. Its remove() deletes the colour from this instance, and adding a
	 * new name with setColor while iterating makes the next call throw
	 * ConcurrentModificationException.
	 */
	public Iterator<String> colorSet() {
		return this.colors.keySet().iterator();
	}

	
	/**
	 * Returns the previous value for label, or null if there was none or it was null. Any label is
	 * accepted, not only the constants above. Storing null does not remove the entry, but the
	 * typed getters then return the default.
	 */
	public Color setColor(String label, Color color) {
		return this.colors.put(label, color);
	}

	
	/**
	 * Raw lookup without the default fallback that the typed getters apply. Returns null for an
	 * unknown label or a stored null.
	 */
	public Color getColor(String label) {
		return this.colors.get(label);
	}

	
	/**
	 * Changes the Foreground color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Foreground color.
	 */
	public void setForegroundColor(Color color) {
		this.colors.put(Colors.FOREGROUND, color);
	}

	
	/**
	 * Returns the Foreground color of this <code>Colors</code> instance.
	 * 
	 * @return The Foreground color.
	 */
	public Color getForegroundColor() {
		Color result = getColor( FOREGROUND );

		if (result == null)
			result = getDefaultForeground();

		return result;
	}

	
	/**
	 * Changes the Clipboard color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Clipboard color.
	 */
	public void setClipboardColor(Color color) {
		this.colors.put(Colors.CLIPBOARD, color);
	}

	
	/**
	 * Returns the Clipboard color of this <code>Colors</code> instance.
	 * 
	 * @return The Clipboard color.
	 */
	public Color getClipboardColor() {
		Color result = getColor( CLIPBOARD );

		if (result == null)
			result = getDefaultClipboard();

		return result;
	}

	
	/**
	 * Changes the Error color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Error color.
	 */
	public void setErrorColor(Color color) {
		this.colors.put(Colors.ERROR, color);
	}

	
	/**
	 * Returns the Error color of this <code>Colors</code> instance.
	 * 
	 * @return The Error color.
	 */
	public Color getErrorColor() {
		Color result = getColor(ERROR);

		if (result == null)
			result = getDefaultError();

		return result;
	}

	
	/**
	 * Changes the Warning color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Warning color.
	 */
	public void setWarningColor(Color color) {
		this.colors.put(Colors.WARNING, color);
	}

	
	/**
	 * Returns the Warning color of this <code>Colors</code> instance.
	 * 
	 * @return The Warning color.
	 */
	public Color getWarningColor() {
		Color result = getColor(WARNING);

		if (result == null)
			result = getDefaultWarning();

		return result;
	}

	
	/**
	 * Changes the Phase1 color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Phase1 color.
	 */
	public void setPhase1Color(Color color) {
		this.colors.put(Colors.PHASE1, color);
	}

	
	/**
	 * Changes the DDT color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new DDT color.
	 */
	public void setDDTColor(Color color) {
		this.colors.put(Colors.DDT, color);
	}

	
	/**
	 * Returns the DDT color of this <code>Colors</code> instance.
	 * 
	 * @return The DDT color.
	 */
	public Color getDDTColor() {
		Color result = getColor(DDT);

		if (result == null)
			result = getDefaultDDT();

		return result;
	}

	
	/**
	 * Changes the FOV color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new FOV color.
	 */
	public void setFOVColor(Color color) {
		this.colors.put(Colors.FOV, color);
	}

	
	/**
	 * Returns the FOV color of this <code>Colors</code> instance.
	 * 
	 * @return The FOV color.
	 */
	public Color getFOVColor() {
		Color result = getColor(FOV);

		if (result == null)
			result = getDefaultFOV();

		return result;
	}

	
	/**
	 * Changes the FOV color for the main flux in this <code>Colors</code> instance,
	 * to <i>color </i>.
	 * 
	 * @param color
	 *            The new FOV main flux color.
	 */
	public void setFOVMainFluxColor(Color color) {
		this.colors.put(Colors.FOVMAINFLUX, color);
	}

	
	/**
	 * Returns the FOV color for the main flux of this <code>Colors</code> instance.
	 * 
	 * @return The FOV main flux color.
	 */
	public Color getFOVMainFluxColor() {
		Color result = getColor(FOVMAINFLUX);

		if (result == null)
			result = getDefaultFOVMainFlux();

		return result;
	}

	
	/**
	 * Returns the Phase1 color of this <code>Colors</code> instance.
	 * 
	 * @return The Phase1 color.
	 */
	public Color getPhase1Color() {
		Color result = getColor(PHASE1);

		if (result == null)
			result = getDefaultPhase1();

		return result;
	}

	
	/**
	 * Changes the Phase2 color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Phase2 color.
	 */
	public void setPhase2Color(Color color) {
		this.colors.put(Colors.PHASE2, color);
	}

	
	/**
	 * Returns the Phase2 color of this <code>Colors</code> instance.
	 * 
	 * @return The Phase2 color.
	 */
	public Color getPhase2Color() {
		Color result = getColor(PHASE2);

		if (result == null)
			result = getDefaultPhase2();

		return result;
	}

	
	/**
	 * Changes the Commission color in this <code>Colors</code> instance, to <i>color </i>.
	 * 
	 * @param color
	 *            The new Commission color.
	 */
	public void setCommissionColor(Color color) {
		this.colors.put(Colors.COMMISSION, color);
	}

	
	/**
	 * Returns the Commission color of this <code>Colors</code> instance.
	 * 
	 * @return The Commission color.
	 */
	public Color getCommissionColor() {
		Color result = getColor(COMMISSION);

		if (result == null)
			result = getDefaultCommission();

		return result;
	}

	
	/* Sets the Rest Frequency color. */
	public void setRestFrequencyColor( Color color ) {
		this.colors.put( Colors.REST_FREQUENCY, color );
	}

	
	/* Returns the Rest Frequency color of this Colors instance. */
	public Color getRestFrequencyColor() {
		Color result = getColor( REST_FREQUENCY );

		if (result == null) {
			result = getDefaultRestFrequency();
		}
		return result;
	}

	
	/* Sets the Centre Frequency color. */
	public void setCentreFrequencyColor( Color color ) {
		this.colors.put( Colors.CENTRE_FREQUENCY, color );
	}

	
	/* Returns the Centre Frequency color of this Colors instance. */
	public Color getCentreFrequencyColor() {
		Color result = getColor( CENTRE_FREQUENCY );

		if (result == null)
			result = getDefaultCentreFrequency();

		return result;
	}

	
	/* Sets the Catalog Lines color. */
	public void setCatalogLinesColor( Color color ) {
		this.colors.put( Colors.CATALOG_LINES, color );
	}

	
	/* Returns the Catalog Lines color of this Colors instance. */
	public Color getCatalogLinesColor() {
		Color result = getColor( CATALOG_LINES );

		if (result == null)
			result = getDefaultCatalogLines();

		return result;
	}

	
	/* Sets the Sidebands color. */
	public void setSidebandsColor( Color color ) {
		this.colors.put( Colors.SIDEBANDS, color );
	}

	
	/* Returns the Sidebands color of this Colors instance. */
	public Color getSidebandsColor() {
		Color result = getColor( SIDEBANDS );

		if (result == null)
			result = getDefaultSidebands();

		return result;
	}

	
	/* Sets the Unconfigured Sidebands color. */
	public void setUnconfiguredSidebandsColor( Color color ) {
		this.colors.put( Colors.SIDEBANDS_UNCONFIG, color );
	}

	
	/* Returns the Unconfigured Sidebands color of this Colors instance. */
	public Color getUnconfiguredSidebandsColor() {
		Color result = getColor( SIDEBANDS_UNCONFIG );

		if (result == null)
			result = getDefaultUnconfiguredSidebands();

		return result;
	}

	
	/* Sets the ZoomBox color. */
	public void setZoomBoxColor( Color color ) {
		this.colors.put( Colors.ZOOMBOX, color );
	}

	
	/* Returns the ZoomBox color of this Colors instance. */
	public Color getZoomBoxColor() {
		Color result = getColor( ZOOMBOX );

		if (result == null)
			result = getDefaultZoomBox();

		return result;
	}

	
	/* Sets the Baseband color. */
	public void setBasebandColor( Color color ) {
		this.colors.put( Colors.BASEBAND, color );
	}

	
	/* Returns the Baseband color of this Colors instance. */
	public Color getBasebandColor() {
		Color result = getColor( BASEBAND );

		if (result == null)
			result = getDefaultBaseband();

		return result;
	}

	
	/* Sets the Spectral Window color. */
	public void setSpectralWindowColor( Color color ) {
		this.colors.put( Colors.SPECTRAL_WINDOW, color );
	}

	
	/* Returns the Spectral Window color of this Colors instance. */
	public Color getSpectralWindowColor() {
		Color result = getColor( SPECTRAL_WINDOW );

		if (result == null)
			result = getDefaultSpectralWindow();

		return result;
	}

	
	/* Sets the Averaging Region color. */
	public void setAveragingRegionColor( Color color ) {
		this.colors.put( Colors.AVERAGING_REGION, color );
	}

	
	/* Returns the Averaging Region color of this Colors instance. */
	public Color getAveragingRegionColor() {
		Color result = getColor( AVERAGING_REGION );

		if (result == null)
			result = getDefaultAveragingRegion();

		return result;
	}

	
	/* Sets the Suppressed Windows color. */
	public void setSuppressedColor( Color color ) {
		this.colors.put( Colors.SUPPRESSED, color );
	}

	
	/* Returns the Suppressed Windows color of this Colors instance. */
	public Color getSuppressedColor() {
		Color result = getColor( SUPPRESSED );

		if (result == null)
			result = getDefaultSuppressed();

		return result;
	}

	
	/* Sets the TRANSMISSION color. */
	public void setTransmissionColor( Color color ) {
		this.colors.put( Colors.TRANSMISSION, color );
	}

	
	/* Returns the TRANSMISSION color of this Colors instance. */
	public Color getTransmissionColor() {
		Color result = getColor( TRANSMISSION );

		if (result == null)
			result = getDefaultTransmission();

		return result;
	}
}
