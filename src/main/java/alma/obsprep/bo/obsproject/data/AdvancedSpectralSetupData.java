/*
 * Wraps an AdvancedSpectralSetupT storage object holding one optional flag, sideband separation,
 * and supplies the factory, deep copy and bare-instance hooks for the concrete
 * AdvancedSpectralSetup. createAdvancedSpectralSetup wraps a fresh storage object and runs
 * initAsNew before returning it.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AdvancedSpectralSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.AdvancedSpectralSetup;

/**
 * Setup choices for all windows of a spectral setup.
 */
public abstract class AdvancedSpectralSetupData extends BusinessObject implements IBusinessObject
{
    protected AdvancedSpectralSetupData(AdvancedSpectralSetupT castorObject)
    {
        super(castorObject);
    }

    public static AdvancedSpectralSetup createAdvancedSpectralSetup()
    {
        AdvancedSpectralSetupData ret = new AdvancedSpectralSetup(new AdvancedSpectralSetupT());
        ret.initAsNew();
        return (AdvancedSpectralSetup) ret;
    }

    @Override
    public AdvancedSpectralSetupT getCastorObject()
    {
        return (AdvancedSpectralSetupT) storageObject;
    }

    public void setSideBandSeparation(boolean newValue)
    {
        getCastorObject().setSideBandSeparation(newValue);
        // Unlike the setters in the abstract target and timing classes, this event name is a fixed
        // string naming the concrete class, so it does not vary with the runtime class.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.AdvancedSpectralSetup.sideBandSeparation", newValue);
    }

    public boolean getSideBandSeparation()
    {
        return getCastorObject().getSideBandSeparation();
    }

    /** @return SideBandSeparation, null when not set */
    public Boolean gettrueSideBandSeparation()
    {
        // Checks has first, so an unset flag gives null rather than the primitive getter's value.
        return getCastorObject().hasSideBandSeparation() ? getCastorObject().getSideBandSeparation() : null;
    }

    public boolean hasSideBandSeparation()
    {
        return getCastorObject().hasSideBandSeparation();
    }

    @Override
    public AdvancedSpectralSetup deepCopy() throws CopyException
    {
        // Narrows the return type. The cast relies on the copy being an AdvancedSpectralSetup.
        return (AdvancedSpectralSetup) super.deepCopy();
    }

    @Override
    protected AdvancedSpectralSetup invokeCreateUnitialized()
    {
        // Builds the concrete type around an empty storage object and does not call initAsNew,
        // unlike the factory.
        return new AdvancedSpectralSetup(new AdvancedSpectralSetupT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AdvancedSpectralSetupData orig = (AdvancedSpectralSetupData) original;
        // Copies the flag only when the original has one set, so an unset flag stays unset instead
        // of becoming a stored false.
        if (orig.hasSideBandSeparation())
            setSideBandSeparation(orig.getSideBandSeparation());
    }

}
