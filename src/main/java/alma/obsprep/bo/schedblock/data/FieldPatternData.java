/*
 * Base data for a field pattern stored in a FieldPatternT binding object: a name that reads as an
 * empty string when unset, and a type enum exposed as a string. wrap picks the business-object
 * class that matches the binding's runtime class, which lets FieldSourceData turn a stored pattern
 * into a PointingPattern, RectanglePattern or FillPattern. Copying carries name and type as raw
 * binding values.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.entity.xmlbinding.schedblock.types.FieldPatternTTypeType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.schedblock.FieldPattern;

/**
 * The positions observed around a field source.
 */
public abstract class FieldPatternData extends BusinessObject implements IBusinessObject
{
    /**
     * String forms of the three type values; setType converts them back with valueOf.
     */
    public final static String TYPE_POINT = FieldPatternTTypeType.POINT.toString();
    public final static String TYPE_RECTANGLE = FieldPatternTTypeType.RECTANGLE.toString();
    public final static String TYPE_FILL = FieldPatternTTypeType.FILL.toString();
    private static final String PROP = "alma.obsprep.bo.schedblock.FieldPattern.";

    protected FieldPatternData(FieldPatternT castorObject)
    {
        super(castorObject);
    }

    @Override
    public FieldPatternT getCastorObject()
    {
        return (FieldPatternT) storageObject;
    }

    public String getName()
    {
        String ret = getCastorObject().getName();
        // A missing name reads as an empty string, while the binding keeps its null.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    public String getType()
    {
        FieldPatternTTypeType value = getCastorObject().getType();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no type value */
    public void setType(String newValue)
    {
        // null clears the type; the event carries the string that was passed.
        getCastorObject().setType((newValue == null) ? null : FieldPatternTTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "type", newValue);
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        FieldPatternData orig = (FieldPatternData) original;
        // Raw binding values are copied, so a null name stays null in the copy instead of becoming
        // an empty string, and no change events fire.
        getCastorObject().setName(orig.getCastorObject().getName());
        getCastorObject().setType(orig.getCastorObject().getType());
    }

    /** @return a new business object of the kind of the stored pattern */
    static FieldPattern wrap(FieldPatternT t)
    {
        // Dispatch on the binding's class; a binding of any other class raises
        // IllegalArgumentException, and a null binding fails with a NullPointerException at
        // t.getClass().
        if (t instanceof alma.entity.xmlbinding.schedblock.PointingPatternT)
            return new alma.obsprep.bo.schedblock.PointingPattern((alma.entity.xmlbinding.schedblock.PointingPatternT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.RectanglePatternT)
            return new alma.obsprep.bo.schedblock.RectanglePattern((alma.entity.xmlbinding.schedblock.RectanglePatternT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.FillPatternT)
            return new alma.obsprep.bo.schedblock.FillPattern((alma.entity.xmlbinding.schedblock.FillPatternT) t);
        throw new IllegalArgumentException("unknown field pattern: " + t.getClass());
    }
}
