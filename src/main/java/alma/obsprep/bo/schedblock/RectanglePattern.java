package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RectanglePatternT;
import alma.obsprep.bo.schedblock.data.RectanglePatternData;
import alma.valuetypes.Angle;

/**
 * A rectangle scanned in rows along its longitude side, the rows orthogonalStep apart.
 */
public class RectanglePattern extends RectanglePatternData {

    public RectanglePattern(RectanglePatternT castorObject) {
        super(castorObject);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setType(TYPE_RECTANGLE);
    }

    /** @return the number of rows that cover the latitude side, e.g. 5 for 40" with 10" steps */
    public int getRowCount() {
        // The longitude and latitude lengths and the step are all compared in arcsec.
        double step = getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
        if (step <= 0.0) {
            // A zero or negative step gives a single row.
            return 1;
        }
        // The 1e-9 absorbs rounding. E.g. 0.3" / 0.1" is 2.9999999999999996, which would give 3
        // rows instead of 4 without it.
        return (int) Math.floor(getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / step + 1e-9) + 1;
    }
}
