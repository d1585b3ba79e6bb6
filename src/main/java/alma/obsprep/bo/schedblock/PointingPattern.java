package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.obsprep.bo.schedblock.data.PointingPatternData;

/**
 * Pointings at a list of phase centres (absolute, or offsets from the field source).
 */
public class PointingPattern extends PointingPatternData {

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
}
