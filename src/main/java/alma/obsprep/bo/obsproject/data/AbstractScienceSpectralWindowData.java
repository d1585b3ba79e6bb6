/*
 * Holds what a spectral window and a spectral scan share, namely bandwidth, spectral resolution,
 * an advanced window setup and a correlator mode name, on top of a stored castor object. The three
 * structured parts are cached as business objects that are built lazily from storage and adopted
 * by this window. Each setter writes storage first, swaps the cached wrapper, and then fires a
 * change named after the runtime class. The gettrue readers may return null, while the plain
 * getters store a new default on first read and fire an event as they do. Copying, wrapping and
 * reference listing use only stored values, and the reference listing puts bandwidth and
 * resolution under attribution and the advanced setup under composition.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.valuetypes.UserFrequency;

import java.util.List;

/**
 * What a spectral window and a spectral scan share: bandwidth, resolution, correlator mode.
 */
public abstract class AbstractScienceSpectralWindowData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrappers over the stored parts, each built on first read by its gettrue reader and
     * adopted by this window.
     */
    private UserFrequency boBandWidth;
    private UserFrequency boSpectralResolution;
    private AdvancedWindowSetup boAdvancedWindowSetup;

    protected AbstractScienceSpectralWindowData(AbstractScienceSpectralWindowT castorObject)
    {
        super(castorObject);
    }

    @Override
    public AbstractScienceSpectralWindowT getCastorObject()
    {
        // The cast holds because the only constructor takes an AbstractScienceSpectralWindowT.
        return (AbstractScienceSpectralWindowT) storageObject;
    }

    public void setBandWidth(UserFrequency newValue)
    {
        // Storage is written before the wrapper is swapped, so listeners fired at the end see both
        // updated; a null value clears both.
        getCastorObject().setBandWidth(newValue == null ? null : newValue.getCastorObject());
        orphan(boBandWidth);
        boBandWidth = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".bandWidth", newValue);
    }

    /** @return BandWidth as stored (may be null) */
    public UserFrequency gettrueBandWidth()
    {
        UserFrequencyT so = getCastorObject().getBandWidth();
        // A wrapper is built only when none is cached and the storage holds a bandwidth; otherwise
        // the cached value, possibly null, is returned.
        if (boBandWidth == null && so != null) {
            boBandWidth = new UserFrequency(so);
            adopt(this, boBandWidth);
        }
        return boBandWidth;
    }

    /** @return BandWidth, a new one (stored) when there is none */
    public UserFrequency getBandWidth()
    {
        // Reading a missing bandwidth stores a new UserFrequency and fires a bandWidth change
        // event.
        if (gettrueBandWidth() == null)
            setBandWidth(UserFrequency.createUserFrequency());
        return boBandWidth;
    }


    public void setSpectralResolution(UserFrequency newValue)
    {
        getCastorObject().setSpectralResolution(newValue == null ? null : newValue.getCastorObject());
        orphan(boSpectralResolution);
        boSpectralResolution = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".spectralResolution", newValue);
    }

    /** @return SpectralResolution as stored (may be null) */
    public UserFrequency gettrueSpectralResolution()
    {
        UserFrequencyT so = getCastorObject().getSpectralResolution();
        if (boSpectralResolution == null && so != null) {
            boSpectralResolution = new UserFrequency(so);
            adopt(this, boSpectralResolution);
        }
        return boSpectralResolution;
    }

    /** @return SpectralResolution, a new one (stored) when there is none */
    public UserFrequency getSpectralResolution()
    {
        // As with bandwidth, a missing resolution is created, stored and announced on read.
        if (gettrueSpectralResolution() == null)
            setSpectralResolution(UserFrequency.createUserFrequency());
        return boSpectralResolution;
    }


    public void setAdvancedWindowSetup(AdvancedWindowSetup newValue)
    {
        getCastorObject().setAdvancedWindowSetup(newValue == null ? null : newValue.getCastorObject());
        orphan(boAdvancedWindowSetup);
        boAdvancedWindowSetup = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".advancedWindowSetup", newValue);
    }

    /** @return AdvancedWindowSetup as stored (may be null) */
    public AdvancedWindowSetup gettrueAdvancedWindowSetup()
    {
        AdvancedWindowSetupT so = getCastorObject().getAdvancedWindowSetup();
        if (boAdvancedWindowSetup == null && so != null) {
            boAdvancedWindowSetup = new AdvancedWindowSetup(so);
            adopt(this, boAdvancedWindowSetup);
        }
        return boAdvancedWindowSetup;
    }

    /** @return AdvancedWindowSetup, a new one (stored) when there is none */
    public AdvancedWindowSetup getAdvancedWindowSetup()
    {
        // A missing advanced setup is created through its factory, stored and adopted on read.
        if (gettrueAdvancedWindowSetup() == null)
            setAdvancedWindowSetup(AdvancedWindowSetup.createAdvancedWindowSetup());
        return boAdvancedWindowSetup;
    }

    /** Stores the correlator mode by its name. */
    public void setCorrConfigMode(String newValue)
    {
        // The mode is a plain string, so it gets no wrapper and no default, and null is stored as
        // given.
        getCastorObject().setCorrConfigMode(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".corrConfigMode", newValue);
    }

    /** @return the name of the stored correlator mode, null when there is none */
    public String gettrueCorrConfigMode()
    {
        return getCastorObject().getCorrConfigMode();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AbstractScienceSpectralWindowData orig = (AbstractScienceSpectralWindowData) original;
        if (orig.gettrueBandWidth() != null)
            setBandWidth((UserFrequency) copier.cpAttr(orig.gettrueBandWidth()));
        if (orig.gettrueSpectralResolution() != null)
            setSpectralResolution((UserFrequency) copier.cpAttr(orig.gettrueSpectralResolution()));
        if (orig.gettrueAdvancedWindowSetup() != null)
            setAdvancedWindowSetup((AdvancedWindowSetup) copier.cpAttr(orig.gettrueAdvancedWindowSetup()));
        // Unlike the parts above, the mode is set unconditionally, so an original without a mode
        // writes null into the copy and still fires an event.
        setCorrConfigMode(orig.gettrueCorrConfigMode());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only parts that already exist are wrapped; the gettrue readers keep this from creating
        // defaults.
        if (gettrueBandWidth() != null)
            gettrueBandWidth().wrapObjects(referencedObjects, referrers);
        if (gettrueSpectralResolution() != null)
            gettrueSpectralResolution().wrapObjects(referencedObjects, referrers);
        if (gettrueAdvancedWindowSetup() != null)
            gettrueAdvancedWindowSetup().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // If bys holds both UmlAttribution and UmlComposition, all three parts are listed; a
            // By of any other kind adds nothing here.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueBandWidth());
                addToCollection(r, gettrueSpectralResolution());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueAdvancedWindowSetup());
            }
        }
        return r;
    }
}
