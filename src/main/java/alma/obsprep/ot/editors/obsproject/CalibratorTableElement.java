/*
 * Wraps either a dynamic calibrator query or a fixed calibration target as one row of display
 * strings: intent, type label, source name, RA and Dec. Each constructor fills every text field
 * once. Coordinates become sexagesimal strings, and "N/A" is used when that conversion throws. The
 * source object is kept so callers can get back to it through the matching getter; the getter for
 * the other kind returns null.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CalibratorTableElement {
    /**
     * Maps a running index, starting at 0, to each intent from QuerySource's known list, in list
     * order.
     */
    private final static Map<Integer, String> CALIBRATOR_TYPES = new HashMap<Integer, String>();
    static {
        int counter = 0;
        for (String intent : QuerySource.getKnownIntendedUseList())
            CALIBRATOR_TYPES.put(counter++, intent);
    }

    private final String intent;
    private final String type;
    private final String sourceName;
    private String ra;
    private String dec;
    private final IQuerySource query;
    private final CalibrationTargetParameters target;

    /**
     * Dynamic rows have no source name. RA and Dec each carry the search radius in degrees to two
     * places, so a radius of 0.5 gives the suffix " ± 0.50°".
     */
    public CalibratorTableElement(IQuerySource query) {
        if (query == null)
            throw new IllegalArgumentException("Cannot instantiate table element from null");

        this.query = query;
        this.target = null;
        this.intent = query.getIntendedUse();
        this.type = "Dynamic Calibrator";
        this.sourceName = "";

        SkyCoordinates coords = query.getQueryCenter().getICRSSkyCoordinates();
        double radius = query.getSearchRadius().getContentInUnits(Angle.UNIT_DEG);
        DecimalFormat twoPlaces = new DecimalFormat("0.00");

        try {
            ra = coords.getLongitude().toHHMMSS() + " \u00B1 " + twoPlaces.format(radius) + "\u00B0";
        } catch (Exception e) {
            ra = "N/A";
        }

        try {
            dec = coords.getLatitude().toDDMMSS() + " \u00B1 " + twoPlaces.format(radius) + "\u00B0";
        } catch (Exception e) {
            dec = "N/A";
        }
    }

    /**
     * When the target has non-sidereal motion, the row takes the solar system object name and
     * shows "N/A" for both coordinates. Otherwise it uses the source name and its ICRS position,
     * with no radius suffix.
     */
    public CalibratorTableElement(CalibrationTargetParameters target) {
        if (target == null)
            throw new IllegalArgumentException("Cannot instantiate table element from null");

        this.target = target;
        this.query = null;
        this.intent = target.getIntendedUse();
        this.type = "Fixed Target";

        if (target.getNonSiderealMotion()) {
            this.sourceName = target.getSolarSystemObject();
            this.ra = "N/A";
            this.dec = "N/A";
        } else {
            this.sourceName = target.getSourceName();
            SkyCoordinates coords = target.getSourceCoordinates().getICRSSkyCoordinates();

            try {
                ra = coords.getLongitude().toHHMMSS();
            } catch (Exception e1) {
                ra = "N/A";
            }

            try {
                dec = coords.getLatitude().toDDMMSS();
            } catch (Exception e1) {
                dec = "N/A";
            }
        }
    }

    public String getIntent() {
        return intent;
    }

    public String getType() {
        return type;
    }

    public String getRA() {
        return ra;
    }

    public String getDec() {
        return dec;
    }

    public String getName() {
        return sourceName;
    }

    public IQuerySource getQuerySource() {
        return query;
    }

    public CalibrationTargetParameters getCalibrationTargetParameters() {
        return target;
    }


}
