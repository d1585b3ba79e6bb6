/*
 * Wraps one stored record holding a calibrator's frequency and flux as two child value objects.
 * Each setter writes the stored value, orphans the old cached wrapper, adopts the new one and
 * fires a property change; gettrue accessors wrap a stored value once and return null when none is
 * stored, while the plain getters store a new default first. Copying, wrapping and reference
 * listing go through the gettrue accessors, so absent values are neither created nor copied.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A known flux of a calibrator at one frequency.
 */
public abstract class CalibrationTargetPropertiesData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrappers; null means not stored or not yet wrapped.
     */
    private Frequency boFrequency;
    private Flux boFlux;

    protected CalibrationTargetPropertiesData(CalibrationTargetPropertiesT castorObject)
    {
        super(castorObject);
    }

    @Override
    public CalibrationTargetPropertiesT getCastorObject()
    {
        return (CalibrationTargetPropertiesT) storageObject;
    }

    public void setFrequency(Frequency newValue)
    {
        // Null clears the stored frequency and the cache; the old wrapper is released from this
        // parent before the new one is adopted.
        getCastorObject().setFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boFrequency);
        boFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetProperties.frequency", newValue);
    }

    /** @return Frequency as stored (may be null) */
    public Frequency gettrueFrequency()
    {
        FrequencyT so = getCastorObject().getFrequency();
        // The wrapper is built only on the first read of a stored value and reused afterwards.
        if (boFrequency == null && so != null) {
            boFrequency = new Frequency(so);
            adopt(this, boFrequency);
        }
        return boFrequency;
    }

    /** @return Frequency, a new one (stored) when there is none */
    public Frequency getFrequency()
    {
        // Creates and stores a new Frequency, firing a change event, only when gettrueFrequency
        // finds nothing stored; the field is set on either path.
        if (gettrueFrequency() == null)
            setFrequency(Frequency.createFrequency());
        return boFrequency;
    }


    public void setFlux(Flux newValue)
    {
        getCastorObject().setFlux(newValue == null ? null : newValue.getCastorObject());
        orphan(boFlux);
        boFlux = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetProperties.flux", newValue);
    }

    /** @return Flux as stored (may be null) */
    public Flux gettrueFlux()
    {
        FluxT so = getCastorObject().getFlux();
        if (boFlux == null && so != null) {
            boFlux = new Flux(so);
            adopt(this, boFlux);
        }
        return boFlux;
    }

    /** @return Flux, a new one (stored) when there is none */
    public Flux getFlux()
    {
        // Same pattern as getFrequency, with a new Flux as the default.
        if (gettrueFlux() == null)
            setFlux(Flux.createFlux());
        return boFlux;
    }

    @Override
    public CalibrationTargetProperties deepCopy() throws CopyException
    {
        return (CalibrationTargetProperties) super.deepCopy();
    }

    @Override
    protected CalibrationTargetProperties invokeCreateUnitialized()
    {
        return new CalibrationTargetProperties(new CalibrationTargetPropertiesT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Parent state is copied first; each child is copied through copier.cpAttr only when the
        // original has one stored.
        super.initAttribsAndPartsFrom(original, copier);
        CalibrationTargetPropertiesData orig = (CalibrationTargetPropertiesData) original;
        if (orig.gettrueFrequency() != null)
            setFrequency((Frequency) copier.cpAttr(orig.gettrueFrequency()));
        if (orig.gettrueFlux() != null)
            setFlux((Flux) copier.cpAttr(orig.gettrueFlux()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueFrequency() != null)
            gettrueFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueFlux() != null)
            gettrueFlux().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Only UmlAttribution adds anything here, the frequency and the flux, each null when
            // unset.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueFrequency());
                addToCollection(r, gettrueFlux());
            }
        }
        return r;
    }
}
