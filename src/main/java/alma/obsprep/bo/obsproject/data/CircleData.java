/*
 * Adds a radius to the field type it extends, keeping a cached Angle wrapper over the stored
 * radius. The setter updates storage, swaps the adopted wrapper and fires a change; gettrueRadius
 * returns the stored radius or null, and getRadius stores a new Angle first when none exists.
 * Copying, wrapping and reference listing extend the parent's versions with the radius.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CircleT;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.Field;
import alma.valuetypes.Angle;

import java.util.List;

/**
 * A circular field.
 */
public abstract class CircleData extends Field implements IBusinessObject
{
    private Angle boRadius;

    protected CircleData(CircleT castorObject)
    {
        super(castorObject);
    }

    public static Circle createCircle()
    {
        // Builds a Circle over an empty storage object and runs initAsNew on it before returning,
        // so callers get an initialised instance rather than the bare constructor's.
        CircleData ret = new Circle(new CircleT());
        ret.initAsNew();
        return (Circle) ret;
    }

    @Override
    public CircleT getCastorObject()
    {
        return (CircleT) storageObject;
    }

    public void setRadius(Angle newValue)
    {
        // Null clears the stored radius and the cache; the old wrapper is orphaned before the new
        // one is adopted.
        getCastorObject().setRadius(newValue == null ? null : newValue.getCastorObject());
        orphan(boRadius);
        boRadius = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Circle.radius", newValue);
    }

    /** @return Radius as stored (may be null) */
    public Angle gettrueRadius()
    {
        AngleT so = getCastorObject().getRadius();
        // Wraps a stored radius once and returns the same wrapper afterwards.
        if (boRadius == null && so != null) {
            boRadius = new Angle(so);
            adopt(this, boRadius);
        }
        return boRadius;
    }

    /** @return Radius, a new one (stored) when there is none */
    public Angle getRadius()
    {
        // A new Angle is created and stored, firing a change, only when no radius is stored.
        if (gettrueRadius() == null)
            setRadius(Angle.createAngle());
        return boRadius;
    }

    @Override
    public Circle deepCopy() throws CopyException
    {
        return (Circle) super.deepCopy();
    }

    @Override
    protected Circle invokeCreateUnitialized()
    {
        return new Circle(new CircleT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Field-level state is copied by the parent first, then the radius through copier.cpAttr
        // when the original has one.
        super.initAttribsAndPartsFrom(original, copier);
        CircleData orig = (CircleData) original;
        if (orig.gettrueRadius() != null)
            setRadius((Angle) copier.cpAttr(orig.gettrueRadius()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueRadius() != null)
            gettrueRadius().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRadius());
            }
        }
        return r;
    }
}
