/*
 * Keeps a business-object view of a WeatherConstraintsT storage object, whose only attribute here
 * is a MaxPWVC length. The Length wrapper in boMaxPWVC is built lazily from the stored value on
 * first read and adopted as a child. setMaxPWVC writes storage first, then swaps the wrapper and
 * orphans the old one. Copying, reference wrapping and reference listing all read through
 * gettrueMaxPWVC, so none of them creates a value that was absent.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.valuetypes.Length;

import java.util.List;

/**
 * The weather a scheduling block needs.
 */
public abstract class WeatherConstraintsData extends BusinessObject implements IBusinessObject
{
    /**
     * Lazily built wrapper of the stored MaxPWVC. It stays null until the first read that finds a
     * stored value or until a set, and setMaxPWVC keeps it in step with storage.
     */
    private Length boMaxPWVC;

    protected WeatherConstraintsData(WeatherConstraintsT castorObject)
    {
        super(castorObject);
    }

    public static WeatherConstraints createWeatherConstraints()
    {
        // The object is built as the subclass so callers get a WeatherConstraints. Only this
        // factory calls initAsNew; the copy path builds its target through invokeCreateUnitialized
        // instead.
        WeatherConstraintsData ret = new WeatherConstraints(new WeatherConstraintsT());
        ret.initAsNew();
        return (WeatherConstraints) ret;
    }

    @Override
    public WeatherConstraintsT getCastorObject()
    {
        return (WeatherConstraintsT) storageObject;
    }

    public void setMaxPWVC(Length newValue)
    {
        // Storage is written before the wrapper, so a null argument also clears the stored value.
        // The old wrapper is orphaned before the new one is adopted.
        getCastorObject().setMaxPWVC(newValue == null ? null : newValue.getCastorObject());
        orphan(boMaxPWVC);
        boMaxPWVC = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.WeatherConstraints.maxPWVC", newValue);
    }

    /** @return MaxPWVC as stored (may be null) */
    public Length gettrueMaxPWVC()
    {
        LengthT so = getCastorObject().getMaxPWVC();
        // A wrapper is built only when none exists and storage holds a value. An absent value
        // therefore stays null, and repeated calls return the same wrapper.
        if (boMaxPWVC == null && so != null) {
            boMaxPWVC = new Length(so);
            adopt(this, boMaxPWVC);
        }
        return boMaxPWVC;
    }

    /** @return MaxPWVC, a new one (stored) when there is none */
    public Length getMaxPWVC()
    {
        // Unlike gettrueMaxPWVC, a missing value is replaced by a new Length. That Length is
        // stored through setMaxPWVC, which also fires a property change event.
        if (gettrueMaxPWVC() == null)
            setMaxPWVC(Length.createLength());
        return boMaxPWVC;
    }

    @Override
    public WeatherConstraints deepCopy() throws CopyException
    {
        return (WeatherConstraints) super.deepCopy();
    }

    @Override
    protected WeatherConstraints invokeCreateUnitialized()
    {
        return new WeatherConstraints(new WeatherConstraintsT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        WeatherConstraintsData orig = (WeatherConstraintsData) original;
        // The copy is made only when the original has a value, so copying never adds an empty
        // MaxPWVC that the original lacked.
        if (orig.gettrueMaxPWVC() != null)
            setMaxPWVC((Length) copier.cpAttr(orig.gettrueMaxPWVC()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The wrapped Length registers its own references too; this is skipped when there is no
        // value.
        if (gettrueMaxPWVC() != null)
            gettrueMaxPWVC().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // MaxPWVC is listed only for attribution queries. Each matching entry in bys calls
            // addToCollection once.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueMaxPWVC());
            }
        }
        return r;
    }
}
