package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.obsprep.bo.schedblock.data.FieldPatternData;

/**
 * The positions observed around a field source: single pointings, or a rectangle scanned in rows.
 */
public abstract class FieldPattern extends FieldPatternData {

    /** The kinds of field the project editors deal with; the label is the pattern type. */
    public enum FieldPatternType {
        /**
         * Each label is the binding's pattern type constant.
         */
        POINT(TYPE_POINT), RECTANGLE(TYPE_RECTANGLE);

        private final String label;

        FieldPatternType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    protected FieldPattern(FieldPatternT castorObject) {
        super(castorObject);
    }

    /** @return the number of pointings; a scanned area counts as one */
    public int getNumberOfPointings() {
        // The default of one; a pattern with several pointings has to override it.
        return 1;
    }

    /**
     * The default; a pattern made of single pointings has to override it.
     */
    public boolean isPointingPattern() {
        return false;
    }
}
