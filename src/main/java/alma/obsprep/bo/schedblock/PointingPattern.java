/*
 * A pointing pattern whose pointings are the phase centre coordinates, read relative to the
 * FieldSource that holds it. Origin, field centre and source coordinates all come from that
 * parent, and all are null without one. Whether the pattern is offset, and which offset unit it
 * uses, are kept in memory only; until they are set, both are derived from the first phase centre.
 * originCoordinatesSystemUpdated brings every pointing into the parent's coordinate system after
 * that system changes.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.schedblock.data.PointingPatternData;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.SkyCoordinates;

/**
 * Pointings at a list of phase centres (absolute, or offsets from the field source).
 */
public class PointingPattern extends PointingPatternData implements PointingPatternI {

    /** Null: derived from the first pointing (as in PointingPatternAdapter). */
    private Boolean isOffsetPointingPattern;
    private String offsetAngleUnit;

    public PointingPattern(PointingPatternT castorObject) {
        super(castorObject);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setType(TYPE_POINT);
    }

    @Override
    public int getNumberOfPointings() {
        return getPhaseCenterCoordinatesCount();
    }

    @Override
    public boolean isPointingPattern() {
        return true;
    }

    /** @return the coordinates of the field source holding this pattern, null without one */
    @Override
    public SkyCoordinates getSourceCoordinates() {
        return getParent() instanceof FieldSource ? ((FieldSource) getParent()).getSourceCoordinates() : null;
    }

    @Override
    public SkyCoordinates getFieldCenterCoordinates() {
        return getSourceCoordinates();
    }

    @Override
    public SkyCoordinates getOrigin() {
        return getSourceCoordinates();
    }

    @Override
    public boolean isOffsetPointingPattern() {
        if (isOffsetPointingPattern != null) {
            return isOffsetPointingPattern;
        }
        // With no pointings the pattern counts as offset, so an empty pattern reports
        // isAbsolutePointingPattern as false.
        return getPhaseCenterCoordinatesCount() == 0 || getPhaseCenterCoordinates(0).isOffsetCoordinates();
    }

    @Override
    public void setOffsetPointingPattern(boolean offset) {
        isOffsetPointingPattern = offset;
    }

    @Override
    public boolean isAbsolutePointingPattern() {
        return !isOffsetPointingPattern();
    }

    @Override
    public String getOffsetAngleUnit() {
        // The unit is read once from the first pointing's latitude and then cached, so later edits
        // of that pointing don't change it; an absolute or empty pattern with no unit set gets
        // DEFAULT_OFFSETANGLE_UNIT.
        if (offsetAngleUnit == null && isOffsetPointingPattern() && getPhaseCenterCoordinatesCount() > 0) {
            offsetAngleUnit = getPhaseCenterCoordinates(0).getLatitude().getUnit();
        }
        return offsetAngleUnit != null ? offsetAngleUnit : DEFAULT_OFFSETANGLE_UNIT;
    }

    @Override
    public void setOffsetAngleUnit(String unit) {
        offsetAngleUnit = unit;
    }

    /** An SB pattern is a mosaic by its number of pointings. */
    @Override
    public boolean isMosaic() {
        return getPhaseCenterCoordinatesCount() > 1;
    }

    /** Nothing to store: see isMosaic. */
    @Override
    public void setIsMosaic(boolean isMosaic) {
    }

    /** Puts the pointings into the coordinate system of the field source. */
    @Override
    public void originCoordinatesSystemUpdated() {
        SkyCoordinates origin = getOrigin();
        // Without a FieldSource parent there is no system to align the pointings to.
        if (origin == null) {
            return;
        }
        PointingCoordsConverter converter = new PointingCoordsConverter(origin);
        for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
            // Where the transform between the two systems is unsupported, only the system label is
            // replaced and the numbers stay as they were; offsets go through the converter, and
            // absolute positions are converted.
            if (!CoordsSystemConversionHelper.isSupportedTransform(origin.getSystem(), sc.getSystem())) {
                sc.setSystem(origin.getSystem());
            } else if (sc.isOffsetCoordinates()) {
                converter.matchSystemToOrigin(sc);
            } else {
                sc.convertToSystem(origin.getSystem());
            }
        }
    }
}
