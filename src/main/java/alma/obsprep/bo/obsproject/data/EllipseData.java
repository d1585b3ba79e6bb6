/*
 * Describes an elliptical field as a Field subclass whose three Angle attributes (semi-major,
 * semi-minor and major-axis position angle) are stored in an EllipseT binding object. Each angle
 * also has a lazily created, cached wrapper. Setters write the binding object first and then swap
 * the wrapper, and gettrue accessors wrap a stored value on first read. Copying, wrapping and
 * reference listing each call the Field base first and then handle the three angles, skipping any
 * that are not stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.EllipseT;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.Field;
import alma.valuetypes.Angle;

import java.util.List;

/**
 * An elliptical field.
 */
public abstract class EllipseData extends Field implements IBusinessObject
{
    /**
     * Cached wrappers for the three stored AngleT values. Each is null until its setter runs or
     * its gettrue accessor finds a stored value.
     */
    private Angle boSemiMajor;
    private Angle boSemiMinor;
    private Angle boPAMajor;

    protected EllipseData(EllipseT castorObject)
    {
        super(castorObject);
    }

    public static Ellipse createEllipse()
    {
        // New ellipses get initAsNew here. Copy targets from invokeCreateUnitialized do not.
        EllipseData ret = new Ellipse(new EllipseT());
        ret.initAsNew();
        return (Ellipse) ret;
    }

    @Override
    public EllipseT getCastorObject()
    {
        return (EllipseT) storageObject;
    }

    /**
     * The order matters: the binding object is updated, then the old wrapper is orphaned and the
     * new one adopted, and the event fires last with the new value already in place. A null
     * argument clears the stored angle.
     */
    public void setSemiMajor(Angle newValue)
    {
        getCastorObject().setSemiMajor(newValue == null ? null : newValue.getCastorObject());
        orphan(boSemiMajor);
        boSemiMajor = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Ellipse.semiMajor", newValue);
    }

    /** @return SemiMajor as stored (may be null) */
    public Angle gettrueSemiMajor()
    {
        AngleT so = getCastorObject().getSemiMajor();
        // The wrapper is built only when the cache is empty and an angle is stored. Changes should
        // go through setSemiMajor so that the cache and the binding object do not drift apart.
        if (boSemiMajor == null && so != null) {
            boSemiMajor = new Angle(so);
            adopt(this, boSemiMajor);
        }
        return boSemiMajor;
    }

    /** @return SemiMajor, a new one (stored) when there is none */
    public Angle getSemiMajor()
    {
        // When no angle is stored, a new default Angle is stored through the setter, so a plain
        // read can fire a property change event.
        if (gettrueSemiMajor() == null)
            setSemiMajor(Angle.createAngle());
        return boSemiMajor;
    }


    public void setSemiMinor(Angle newValue)
    {
        getCastorObject().setSemiMinor(newValue == null ? null : newValue.getCastorObject());
        orphan(boSemiMinor);
        boSemiMinor = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Ellipse.semiMinor", newValue);
    }

    /** @return SemiMinor as stored (may be null) */
    public Angle gettrueSemiMinor()
    {
        AngleT so = getCastorObject().getSemiMinor();
        if (boSemiMinor == null && so != null) {
            boSemiMinor = new Angle(so);
            adopt(this, boSemiMinor);
        }
        return boSemiMinor;
    }

    /** @return SemiMinor, a new one (stored) when there is none */
    public Angle getSemiMinor()
    {
        if (gettrueSemiMinor() == null)
            setSemiMinor(Angle.createAngle());
        return boSemiMinor;
    }


    public void setPAMajor(Angle newValue)
    {
        getCastorObject().setPAMajor(newValue == null ? null : newValue.getCastorObject());
        orphan(boPAMajor);
        boPAMajor = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Ellipse.PAMajor", newValue);
    }

    /** @return PAMajor as stored (may be null) */
    public Angle gettruePAMajor()
    {
        AngleT so = getCastorObject().getPAMajor();
        if (boPAMajor == null && so != null) {
            boPAMajor = new Angle(so);
            adopt(this, boPAMajor);
        }
        return boPAMajor;
    }

    /** @return PAMajor, a new one (stored) when there is none */
    public Angle getPAMajor()
    {
        if (gettruePAMajor() == null)
            setPAMajor(Angle.createAngle());
        return boPAMajor;
    }

    @Override
    public Ellipse deepCopy() throws CopyException
    {
        return (Ellipse) super.deepCopy();
    }

    @Override
    protected Ellipse invokeCreateUnitialized()
    {
        // Returns a bare Ellipse for copying, without initAsNew.
        return new Ellipse(new EllipseT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        EllipseData orig = (EllipseData) original;
        // The Field base copies its own attributes first. Then each stored angle is copied through
        // copier.cpAttr; unset angles stay unset on the copy rather than becoming defaults.
        if (orig.gettrueSemiMajor() != null)
            setSemiMajor((Angle) copier.cpAttr(orig.gettrueSemiMajor()));
        if (orig.gettrueSemiMinor() != null)
            setSemiMinor((Angle) copier.cpAttr(orig.gettrueSemiMinor()));
        if (orig.gettruePAMajor() != null)
            setPAMajor((Angle) copier.cpAttr(orig.gettruePAMajor()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Visits only stored angles, so wrapping never creates default attributes.
        if (gettrueSemiMajor() != null)
            gettrueSemiMajor().wrapObjects(referencedObjects, referrers);
        if (gettrueSemiMinor() != null)
            gettrueSemiMinor().wrapObjects(referencedObjects, referrers);
        if (gettruePAMajor() != null)
            gettruePAMajor().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Adds the three angle wrappers once for each UmlAttribution entry in bys, on top of the
        // list from Field.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSemiMajor());
                addToCollection(r, gettrueSemiMinor());
                addToCollection(r, gettruePAMajor());
            }
        }
        return r;
    }
}
