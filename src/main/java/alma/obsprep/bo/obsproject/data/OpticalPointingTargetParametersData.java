/*
 * Presents a stored optical pointing target record as an editable business object that adds one
 * optional magnitude to the inherited target parameters. Reads go straight to the stored record,
 * and the setter writes there before firing a property-change event named after the attribute. For
 * copying, invokeCreateUnitialized supplies a blank instance over a fresh record, and
 * initAttribsAndPartsFrom fills it from an original.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OpticalPointingTargetParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;

/**
 * A star of an optical pointing goal.
 */
public abstract class OpticalPointingTargetParametersData extends AbstractTargetParameters implements IBusinessObject
{
    protected OpticalPointingTargetParametersData(OpticalPointingTargetParametersT castorObject)
    {
        super(castorObject);
    }

    public static OpticalPointingTargetParameters createOpticalPointingTargetParameters()
    {
        OpticalPointingTargetParametersData ret = new OpticalPointingTargetParameters(new OpticalPointingTargetParametersT());
        // initAsNew runs only once the object is fully built, so any defaults it sets land on a
        // complete instance; invokeCreateUnitialized skips this step.
        ret.initAsNew();
        return (OpticalPointingTargetParameters) ret;
    }

    @Override
    public OpticalPointingTargetParametersT getCastorObject()
    {
        return (OpticalPointingTargetParametersT) storageObject;
    }

    public void setMagnitude(double newValue)
    {
        getCastorObject().setMagnitude(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingTargetParameters.magnitude", newValue);
    }

    public double getMagnitude()
    {
        // Returns the record's value even when no magnitude was ever set, so it cannot tell unset
        // from a real value; check hasMagnitude or use gettrueMagnitude for that.
        return getCastorObject().getMagnitude();
    }

    /** @return Magnitude, null when not set */
    public Double gettrueMagnitude()
    {
        return getCastorObject().hasMagnitude() ? getCastorObject().getMagnitude() : null;
    }

    public boolean hasMagnitude()
    {
        return getCastorObject().hasMagnitude();
    }

    @Override
    public OpticalPointingTargetParameters deepCopy() throws CopyException
    {
        return (OpticalPointingTargetParameters) super.deepCopy();
    }

    @Override
    protected OpticalPointingTargetParameters invokeCreateUnitialized()
    {
        return new OpticalPointingTargetParameters(new OpticalPointingTargetParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        OpticalPointingTargetParametersData orig = (OpticalPointingTargetParametersData) original;
        // Copying only a set magnitude keeps an unset one unset in the copy, instead of storing
        // the record's default as if it had been chosen.
        if (orig.hasMagnitude())
            setMagnitude(orig.getMagnitude());
    }

}
