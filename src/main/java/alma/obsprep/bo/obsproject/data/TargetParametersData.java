/*
 * Wraps a TargetParametersT storage object as a business object: each setter writes to that object
 * and then fires a property-change event named after the attribute. Expected properties and fields
 * are child business objects, built lazily from the stored objects and adopted by this one, and
 * setters orphan the child they replace. Fields live in one ordered list cached in boField, and
 * every change to it runs storeFields, which rewrites the stored single-point and rectangle lists
 * from that list. initAttribsAndPartsFrom fills this object from another TargetParametersData,
 * passing each child through the copier.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.entity.xmlbinding.obsproject.SinglePointT;
import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.entity.xmlbinding.obsproject.types.TargetParametersTTypeType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A target of a science goal: its fields, expected properties and pattern type.
 */
public abstract class TargetParametersData extends AbstractTargetParameters implements IBusinessObject
{
    /**
     * Both type constants come from the enum's toString form, which is the same form getType
     * returns.
     */
    public final static String TYPE_F_MULTIPLEPOINTS = TargetParametersTTypeType.F_MULTIPLEPOINTS.toString();
    public final static String TYPE_F_SINGLERECTANGLE = TargetParametersTTypeType.F_SINGLERECTANGLE.toString();
    /**
     * getKnownTypeList hands out this same array, not a copy.
     */
    protected static String[] knownTypeList = { TYPE_F_MULTIPLEPOINTS, TYPE_F_SINGLERECTANGLE };

    /**
     * Cached wrapper around the stored expected properties; it stays null until it is first read
     * through gettrueExpectedProperties or set.
     */
    private ExpectedProperties boExpectedProperties;
    /** The fields in their order; the castor object keeps points and rectangles apart. */
    private List<Field> boField;

    protected TargetParametersData(TargetParametersT castorObject)
    {
        super(castorObject);
    }

    /**
     * Builds a TargetParameters around a fresh storage object and runs initAsNew on it, which
     * invokeCreateUnitialized does not do.
     */
    public static TargetParameters createTargetParameters()
    {
        TargetParametersData ret = new TargetParameters(new TargetParametersT());
        ret.initAsNew();
        return (TargetParameters) ret;
    }

    @Override
    public TargetParametersT getCastorObject()
    {
        return (TargetParametersT) storageObject;
    }

    /**
     * The storage object and the cached wrapper change together, so a later
     * gettrueExpectedProperties returns newValue itself rather than a new wrapper; null clears the
     * stored value.
     */
    public void setExpectedProperties(ExpectedProperties newValue)
    {
        getCastorObject().setExpectedProperties(newValue == null ? null : newValue.getCastorObject());
        orphan(boExpectedProperties);
        boExpectedProperties = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TargetParameters.expectedProperties", newValue);
    }

    /** @return ExpectedProperties as stored (may be null) */
    public ExpectedProperties gettrueExpectedProperties()
    {
        // The wrapper is built only when none is cached, so repeated calls return the same adopted
        // instance.
        ExpectedPropertiesT so = getCastorObject().getExpectedProperties();
        if (boExpectedProperties == null && so != null) {
            boExpectedProperties = new ExpectedProperties(so);
            adopt(this, boExpectedProperties);
        }
        return boExpectedProperties;
    }

    /** @return ExpectedProperties, a new one (stored) when there is none */
    public ExpectedProperties getExpectedProperties()
    {
        // When nothing is stored, reading creates and stores a new ExpectedProperties, so this
        // getter changes the object and fires an expectedProperties event.
        if (gettrueExpectedProperties() == null)
            setExpectedProperties(ExpectedProperties.createExpectedProperties());
        return boExpectedProperties;
    }


    public void setIsMosaic(boolean newValue)
    {
        getCastorObject().setIsMosaic(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TargetParameters.isMosaic", newValue);
    }

    public boolean getIsMosaic()
    {
        return getCastorObject().getIsMosaic();
    }

    /** @return IsMosaic, null when not set */
    public Boolean gettrueIsMosaic()
    {
        // The has-check is needed because the primitive getter gives no sign that the value was
        // never set.
        return getCastorObject().hasIsMosaic() ? getCastorObject().getIsMosaic() : null;
    }

    public boolean hasIsMosaic()
    {
        return getCastorObject().hasIsMosaic();
    }


    public void setIndex(int newValue)
    {
        getCastorObject().setIndex(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TargetParameters.index", newValue);
    }

    public int getIndex()
    {
        return getCastorObject().getIndex();
    }

    /** @return Index, null when not set */
    public Integer gettrueIndex()
    {
        // Boxes the index when set, otherwise returns null, because getIndex alone cannot show
        // that it is unset.
        return getCastorObject().hasIndex() ? getCastorObject().getIndex() : null;
    }

    public boolean hasIndex()
    {
        return getCastorObject().hasIndex();
    }


    /** @throws IllegalArgumentException when the value is not one of the TYPE_ constants */
    public void setType(String newValue) throws IllegalArgumentException
    {
        // The event fires only after the conversion succeeds, so a rejected string leaves the
        // stored type unchanged and fires nothing.
        getCastorObject().setType(TargetParametersTTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TargetParameters.type", newValue);
    }

    /** @return Type, null when not set */
    public String getType()
    {
        TargetParametersTTypeType value = getCastorObject().getType();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownTypeList()
    {
        return knownTypeList;
    }

    /**
     * Built once, with all points first and then all rectangles, so a mixed order does not survive
     * a rebuild: add rectangle R and then point P and boField is [R, P], but a new wrapper over
     * the same storage lists [P, R].
     */
    private List<Field> listField()
    {
        if (boField == null) {
            boField = new ArrayList<Field>();
            for (SinglePointT so : getCastorObject().getSinglePoint())
                boField.add(new SinglePoint(so));
            for (RectangleT so : getCastorObject().getRectangle())
                boField.add(new Rectangle(so));
            // Each wrapper built from storage is adopted, just as addField adopts fields added
            // later.
            for (Field f : boField)
                adopt(this, f);
        }
        return boField;
    }

    /**
     * Clears both stored lists and refills them in list order, so order within each kind is kept;
     * one field event with a null value stands for the whole change.
     */
    private void storeFields()
    {
        getCastorObject().removeAllSinglePoint();
        getCastorObject().removeAllRectangle();
        for (Field f : listField()) {
            // Anything that is not a SinglePoint is cast to Rectangle; addField admits only these
            // two kinds.
            if (f instanceof SinglePoint)
                getCastorObject().addSinglePoint(((SinglePoint) f).getCastorObject());
            else
                getCastorObject().addRectangle(((Rectangle) f).getCastorObject());
        }
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TargetParameters.field", null);
    }

    public Field[] getField()
    {
        // Returns a new array on each call, so changing it leaves the field list unchanged.
        return listField().toArray(new Field[0]);
    }

    /** @return Field as stored (empty when there is none) */
    public Field[] gettrueField()
    {
        // Same as getField, because the cached list is built from everything stored.
        return getField();
    }

    public Field getField(int index)
    {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list.
        return listField().get(index);
    }

    public int getFieldCount()
    {
        return listField().size();
    }

    public void addField(Field bo)
    {
        addField(getFieldCount(), bo);
    }

    /** @throws IllegalArgumentException for a field that is neither a point nor a rectangle */
    public void addField(int index, Field bo)
    {
        if (!(bo instanceof SinglePoint || bo instanceof Rectangle))
            throw new IllegalArgumentException("A target takes points and rectangles only, not " + bo.getClass().getSimpleName());
        // The list insert runs first, so an index outside 0 to count throws before anything is
        // adopted or stored.
        listField().add(index, bo);
        adopt(this, bo);
        storeFields();
    }

    public boolean removeField(Field bo)
    {
        // Removal uses equals; when the field is absent nothing is orphaned, stored or fired.
        if (!listField().remove(bo))
            return false;
        orphan(bo);
        storeFields();
        return true;
    }

    public void clearField()
    {
        // Every field is orphaned before the list is emptied, and then both stored lists are
        // cleared.
        for (Field f : listField())
            orphan(f);
        listField().clear();
        storeFields();
    }

    public SinglePoint[] getFieldSinglePoint()
    {
        List<SinglePoint> ret = new ArrayList<SinglePoint>();
        // Keeps the points in their list order.
        for (Field f : listField())
            if (f instanceof SinglePoint)
                ret.add((SinglePoint) f);
        return ret.toArray(new SinglePoint[0]);
    }

    public int getFieldSinglePointCount()
    {
        // Builds the filtered array only to count it.
        return getFieldSinglePoint().length;
    }

    public Rectangle[] getFieldRectangle()
    {
        List<Rectangle> ret = new ArrayList<Rectangle>();
        // Keeps the rectangles in their list order.
        for (Field f : listField())
            if (f instanceof Rectangle)
                ret.add((Rectangle) f);
        return ret.toArray(new Rectangle[0]);
    }

    @Override
    public TargetParameters deepCopy() throws CopyException
    {
        return (TargetParameters) super.deepCopy();
    }

    @Override
    protected TargetParameters invokeCreateUnitialized()
    {
        // Returns a blank object with no initAsNew, unlike createTargetParameters.
        return new TargetParameters(new TargetParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The original must be a TargetParametersData; any other kind throws ClassCastException.
        TargetParametersData orig = (TargetParametersData) original;
        // gettrue is used so that copying never creates expected properties on the original.
        if (orig.gettrueExpectedProperties() != null)
            setExpectedProperties((ExpectedProperties) copier.cpAttr(orig.gettrueExpectedProperties()));
        if (orig.hasIsMosaic())
            setIsMosaic(orig.getIsMosaic());
        if (orig.hasIndex())
            setIndex(orig.getIndex());
        if (orig.getType() != null)
            setType(orig.getType());
        // Each copied field goes through addField, so the copy keeps the original's order and
        // adopts and stores every field.
        for (Field f : orig.getField())
            addField((Field) copier.cpAttr(f));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrue keeps wrapping from creating expected properties that were never stored.
        if (gettrueExpectedProperties() != null)
            gettrueExpectedProperties().wrapObjects(referencedObjects, referrers);
        for (Field f : listField())
            f.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Children are added only for UmlComposition, once for each time it appears in bys.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueExpectedProperties());
                addToCollection(r, gettrueField());
            }
        }
        return r;
    }
}
