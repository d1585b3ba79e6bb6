package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.valuetypes.SkyCoordinates;

/** Shows and edits a SkyCoordinates: longitude and latitude in degrees, and the system. */
public class SkyCoordsModel extends Model {

	public static final FieldID FID_LON = new FieldID("SkyCoords.longitude");
	public static final FieldID FID_LAT = new FieldID("SkyCoords.latitude");
	public static final FieldID FID_SYS = new FieldID("SkyCoords.system");
	public static final FieldID FID_RESOLVEDBY = new FieldID("SkyCoords.resolvedBy");

	public SkyCoordsModel(SkyCoordinates document) {
		super(document);
	}

	private SkyCoordinates coords() {
		return (SkyCoordinates) getDocument();
	}

	@Override
	public void publish() {
		SkyCoordinates sc = coords();
		// Without coordinates nothing is published, so the fields keep what they showed before.
		if (sc == null) {
			return;
		}
		publish(FID_SYS, sc.getSystem());
		// Both angles are shown in degrees, whatever the system.
		publish(FID_LON, sc.getLongitude().getContentInDeg());
		publish(FID_LAT, sc.getLatitude().getContentInDeg());
		// nothing here knows who resolved the name: shown empty
		publish(FID_RESOLVEDBY, null);
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		SkyCoordinates sc = coords();
		// With no coordinates or a null value nothing changes.
		if (sc == null || value == null) {
			return value;
		}
		if (fid.equals(FID_LON) || fid.equals(FID_LAT)) {
			double deg;
			try {
				deg = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException x) {
				fieldInvalid(fid, "A number of degrees is expected, not \"" + value + "\"");
				// Unparsable text leaves the stored angle as it was and is returned as typed.
				return value;
			}
			if (fid.equals(FID_LON)) {
				sc.getLongitude().setContentInDeg(deg);
			} else {
				sc.getLatitude().setContentInDeg(deg);
			}
			// Returns the parsed number, so "10 " comes back as 10.0.
			return deg;
		}
		if (fid.equals(FID_SYS)) {
			// Only the system name is set and the angles keep their numbers; systemConvert is the
			// call that converts them.
			sc.setSystem(value.toString());
		}
		return value;
	}

	/** Shows the coordinates after a name resolution, with the resolver that found them, or why none did. */
	public void showResolved(SkyCoordinates sc, boolean found, Object feedback) {
		setDocument(sc);
		if (found) {
			// Published after the document is replaced, because publish() shows this field empty.
			publish(FID_RESOLVEDBY, feedback);
		} else {
			// When nothing is found, the feedback is shown as a warning, but the document is still
			// replaced by sc.
			GUIUtilities.warning(null, feedback);
		}
	}

	/**
	 * Changes the system to the given one, converting the coordinates if they are absolute and a
	 * conversion between the two systems is known.
	 * @return whether the coordinates were converted
	 */
	public boolean systemConvert(String system) {
		SkyCoordinates sc = coords();
		// system must not be null. Choosing the current system changes nothing.
		if (sc == null || system.equals(sc.getSystem())) {
			return false;
		}
		// For relative coordinates, or two systems without a known transform, only the name
		// changes and the angles keep their numbers.
		if (!sc.isAbsoluteCoordinates() || !CoordsSystemConversionHelper.isSupportedTransform(sc.getSystem(), system)) {
			sc.setSystem(system);
			return false;
		}
		sc.convertToSystem(system);
		// Only the converted angles are republished here; the system field is not.
		publish(FID_LON, sc.getLongitude().getContentInDeg());
		publish(FID_LAT, sc.getLatitude().getContentInDeg());
		return true;
	}
}
