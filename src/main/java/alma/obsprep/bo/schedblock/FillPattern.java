/*
 * A field pattern over a FillPatternT whose type is set to TYPE_FILL when it is created new.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FillPatternT;
import alma.obsprep.bo.schedblock.data.FillPatternData;

/**
 * An area filled around a centre.
 */
public class FillPattern extends FillPatternData {

    public FillPattern(FillPatternT castorObject) {
        super(castorObject);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // This runs after the superclass initialisation, so TYPE_FILL is the type a new pattern
        // ends up with.
        setType(TYPE_FILL);
    }
}
