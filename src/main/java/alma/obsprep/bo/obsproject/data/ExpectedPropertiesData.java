/*
 * Holds a target's expected properties in an ExpectedPropertiesT binding object. There are three
 * value attributes (two flux densities and a line width) with lazily cached wrappers, four
 * polarization percentages kept as optional doubles, and a solar activity level kept as a string
 * checked against the binding enum. The double attributes have no wrapper. Each one is read in
 * three ways: the raw primitive, a has test, and a nullable gettrue form. Copying, wrapping and
 * reference listing skip every attribute that is not stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.entity.xmlbinding.obsproject.types.ExpectedPropertiesTSolarActivityLevelType;
import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.valuetypes.Flux;
import alma.valuetypes.UserFrequency;

import java.util.List;

/**
 * What the PI expects of a target: fluxes, line width, polarisation.
 */
public abstract class ExpectedPropertiesData extends BusinessObject implements IBusinessObject
{
    /**
     * Built from toString of the binding enum values, so a stored QUIET read back through
     * getSolarActivityLevel equals SOLARACTIVITYLEVEL_QUIET.
     */
    public final static String SOLARACTIVITYLEVEL_QUIET = ExpectedPropertiesTSolarActivityLevelType.QUIET.toString();
    public final static String SOLARACTIVITYLEVEL_ACTIVE = ExpectedPropertiesTSolarActivityLevelType.ACTIVE.toString();
    public final static String SOLARACTIVITYLEVEL_FLARE = ExpectedPropertiesTSolarActivityLevelType.FLARE.toString();
    protected static String[] knownSolarActivityLevelList = { SOLARACTIVITYLEVEL_QUIET, SOLARACTIVITYLEVEL_ACTIVE, SOLARACTIVITYLEVEL_FLARE };

    /**
     * Cached wrappers for the stored FluxT and UserFrequencyT values. Each is null until its
     * setter runs or its gettrue accessor finds a stored value.
     */
    private Flux boExpectedPeakFluxDensity;
    private Flux boExpectedPeakLineFluxDensity;
    private UserFrequency boExpectedLineWidth;

    protected ExpectedPropertiesData(ExpectedPropertiesT castorObject)
    {
        super(castorObject);
    }

    public static ExpectedProperties createExpectedProperties()
    {
        // Only this factory runs initAsNew; invokeCreateUnitialized does not.
        ExpectedPropertiesData ret = new ExpectedProperties(new ExpectedPropertiesT());
        ret.initAsNew();
        return (ExpectedProperties) ret;
    }

    @Override
    public ExpectedPropertiesT getCastorObject()
    {
        return (ExpectedPropertiesT) storageObject;
    }

    /**
     * The binding object is written first, then the wrappers are swapped by orphaning the old one
     * and adopting the new one, and the event fires last. A null argument clears the stored flux.
     */
    public void setExpectedPeakFluxDensity(Flux newValue)
    {
        getCastorObject().setExpectedPeakFluxDensity(newValue == null ? null : newValue.getCastorObject());
        orphan(boExpectedPeakFluxDensity);
        boExpectedPeakFluxDensity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.expectedPeakFluxDensity", newValue);
    }

    /** @return ExpectedPeakFluxDensity as stored (may be null) */
    public Flux gettrueExpectedPeakFluxDensity()
    {
        // The wrapper is built only while the cache is empty. A stored value changed without this
        // class's setter is not seen while a wrapper is cached.
        FluxT so = getCastorObject().getExpectedPeakFluxDensity();
        if (boExpectedPeakFluxDensity == null && so != null) {
            boExpectedPeakFluxDensity = new Flux(so);
            adopt(this, boExpectedPeakFluxDensity);
        }
        return boExpectedPeakFluxDensity;
    }

    /** @return ExpectedPeakFluxDensity, a new one (stored) when there is none */
    public Flux getExpectedPeakFluxDensity()
    {
        // Reading through this getter stores a new default Flux when none is set, which fires a
        // property change event.
        if (gettrueExpectedPeakFluxDensity() == null)
            setExpectedPeakFluxDensity(Flux.createFlux());
        return boExpectedPeakFluxDensity;
    }


    public void setExpectedPeakLineFluxDensity(Flux newValue)
    {
        getCastorObject().setExpectedPeakLineFluxDensity(newValue == null ? null : newValue.getCastorObject());
        orphan(boExpectedPeakLineFluxDensity);
        boExpectedPeakLineFluxDensity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.expectedPeakLineFluxDensity", newValue);
    }

    /** @return ExpectedPeakLineFluxDensity as stored (may be null) */
    public Flux gettrueExpectedPeakLineFluxDensity()
    {
        FluxT so = getCastorObject().getExpectedPeakLineFluxDensity();
        if (boExpectedPeakLineFluxDensity == null && so != null) {
            boExpectedPeakLineFluxDensity = new Flux(so);
            adopt(this, boExpectedPeakLineFluxDensity);
        }
        return boExpectedPeakLineFluxDensity;
    }

    /** @return ExpectedPeakLineFluxDensity, a new one (stored) when there is none */
    public Flux getExpectedPeakLineFluxDensity()
    {
        if (gettrueExpectedPeakLineFluxDensity() == null)
            setExpectedPeakLineFluxDensity(Flux.createFlux());
        return boExpectedPeakLineFluxDensity;
    }


    public void setExpectedLineWidth(UserFrequency newValue)
    {
        getCastorObject().setExpectedLineWidth(newValue == null ? null : newValue.getCastorObject());
        orphan(boExpectedLineWidth);
        boExpectedLineWidth = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.expectedLineWidth", newValue);
    }

    /** @return ExpectedLineWidth as stored (may be null) */
    public UserFrequency gettrueExpectedLineWidth()
    {
        UserFrequencyT so = getCastorObject().getExpectedLineWidth();
        if (boExpectedLineWidth == null && so != null) {
            boExpectedLineWidth = new UserFrequency(so);
            adopt(this, boExpectedLineWidth);
        }
        return boExpectedLineWidth;
    }

    /** @return ExpectedLineWidth, a new one (stored) when there is none */
    public UserFrequency getExpectedLineWidth()
    {
        if (gettrueExpectedLineWidth() == null)
            setExpectedLineWidth(UserFrequency.createUserFrequency());
        return boExpectedLineWidth;
    }


    /**
     * No range check is made here; any double is stored as given, and the autoboxed value is
     * passed to the event. The three setters below work the same way.
     */
    public void setDesiredPolarizationPercentage(double newValue)
    {
        getCastorObject().setDesiredPolarizationPercentage(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.desiredPolarizationPercentage", newValue);
    }

    /**
     * Returns the raw primitive whether or not a value was ever set. To tell an unset value from a
     * stored one, use hasDesiredPolarizationPercentage or the gettrue form.
     */
    public double getDesiredPolarizationPercentage()
    {
        return getCastorObject().getDesiredPolarizationPercentage();
    }

    /** @return DesiredPolarizationPercentage, null when not set */
    public Double gettrueDesiredPolarizationPercentage()
    {
        // Gives null when unset. For example, after setDesiredPolarizationPercentage(0.0), has is
        // true and this returns 0.0 rather than null.
        return getCastorObject().hasDesiredPolarizationPercentage() ? getCastorObject().getDesiredPolarizationPercentage() : null;
    }

    public boolean hasDesiredPolarizationPercentage()
    {
        return getCastorObject().hasDesiredPolarizationPercentage();
    }


    /**
     * Same pattern as the linear percentage: the setter stores the value and then fires the event,
     * and the has test tells an unset value from a stored one.
     */
    public void setDesiredCircularPolarizationPercentage(double newValue)
    {
        getCastorObject().setDesiredCircularPolarizationPercentage(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.desiredCircularPolarizationPercentage", newValue);
    }

    public double getDesiredCircularPolarizationPercentage()
    {
        return getCastorObject().getDesiredCircularPolarizationPercentage();
    }

    /** @return DesiredCircularPolarizationPercentage, null when not set */
    public Double gettrueDesiredCircularPolarizationPercentage()
    {
        return getCastorObject().hasDesiredCircularPolarizationPercentage() ? getCastorObject().getDesiredCircularPolarizationPercentage() : null;
    }

    public boolean hasDesiredCircularPolarizationPercentage()
    {
        return getCastorObject().hasDesiredCircularPolarizationPercentage();
    }


    public void setDesiredLinePolarizationPercentage(double newValue)
    {
        getCastorObject().setDesiredLinePolarizationPercentage(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.desiredLinePolarizationPercentage", newValue);
    }

    public double getDesiredLinePolarizationPercentage()
    {
        return getCastorObject().getDesiredLinePolarizationPercentage();
    }

    /** @return DesiredLinePolarizationPercentage, null when not set */
    public Double gettrueDesiredLinePolarizationPercentage()
    {
        return getCastorObject().hasDesiredLinePolarizationPercentage() ? getCastorObject().getDesiredLinePolarizationPercentage() : null;
    }

    public boolean hasDesiredLinePolarizationPercentage()
    {
        return getCastorObject().hasDesiredLinePolarizationPercentage();
    }


    public void setDesiredLineCircularPolarizationPercentage(double newValue)
    {
        getCastorObject().setDesiredLineCircularPolarizationPercentage(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.desiredLineCircularPolarizationPercentage", newValue);
    }

    public double getDesiredLineCircularPolarizationPercentage()
    {
        return getCastorObject().getDesiredLineCircularPolarizationPercentage();
    }

    /** @return DesiredLineCircularPolarizationPercentage, null when not set */
    public Double gettrueDesiredLineCircularPolarizationPercentage()
    {
        return getCastorObject().hasDesiredLineCircularPolarizationPercentage() ? getCastorObject().getDesiredLineCircularPolarizationPercentage() : null;
    }

    public boolean hasDesiredLineCircularPolarizationPercentage()
    {
        return getCastorObject().hasDesiredLineCircularPolarizationPercentage();
    }


    /** @throws IllegalArgumentException when the value is not one of the SOLARACTIVITYLEVEL_ constants */
    public void setSolarActivityLevel(String newValue) throws IllegalArgumentException
    {
        // valueOf is evaluated before anything is stored. A rejected string leaves the old level
        // in place and fires no event.
        getCastorObject().setSolarActivityLevel(ExpectedPropertiesTSolarActivityLevelType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedProperties.solarActivityLevel", newValue);
    }

    /** @return SolarActivityLevel, null when not set */
    public String getSolarActivityLevel()
    {
        ExpectedPropertiesTSolarActivityLevelType value = getCastorObject().getSolarActivityLevel();
        // Null means no level is stored; otherwise the enum's string form is returned.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownSolarActivityLevelList()
    {
        return knownSolarActivityLevelList;
    }

    @Override
    public ExpectedProperties deepCopy() throws CopyException
    {
        return (ExpectedProperties) super.deepCopy();
    }

    @Override
    protected ExpectedProperties invokeCreateUnitialized()
    {
        // Returns a bare copy target, without initAsNew.
        return new ExpectedProperties(new ExpectedPropertiesT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ExpectedPropertiesData orig = (ExpectedPropertiesData) original;
        // Wrapper attributes are copied through copier.cpAttr, and only when stored. gettrue is
        // used so the original gains no defaults while it is read.
        if (orig.gettrueExpectedPeakFluxDensity() != null)
            setExpectedPeakFluxDensity((Flux) copier.cpAttr(orig.gettrueExpectedPeakFluxDensity()));
        if (orig.gettrueExpectedPeakLineFluxDensity() != null)
            setExpectedPeakLineFluxDensity((Flux) copier.cpAttr(orig.gettrueExpectedPeakLineFluxDensity()));
        if (orig.gettrueExpectedLineWidth() != null)
            setExpectedLineWidth((UserFrequency) copier.cpAttr(orig.gettrueExpectedLineWidth()));
        // The doubles are copied only when has is true. Unset percentages therefore stay unset on
        // the copy instead of becoming the primitive default.
        if (orig.hasDesiredPolarizationPercentage())
            setDesiredPolarizationPercentage(orig.getDesiredPolarizationPercentage());
        if (orig.hasDesiredCircularPolarizationPercentage())
            setDesiredCircularPolarizationPercentage(orig.getDesiredCircularPolarizationPercentage());
        if (orig.hasDesiredLinePolarizationPercentage())
            setDesiredLinePolarizationPercentage(orig.getDesiredLinePolarizationPercentage());
        if (orig.hasDesiredLineCircularPolarizationPercentage())
            setDesiredLineCircularPolarizationPercentage(orig.getDesiredLineCircularPolarizationPercentage());
        // The level string goes back through valueOf in setSolarActivityLevel, so this step relies
        // on toString and valueOf agreeing for the enum.
        if (orig.getSolarActivityLevel() != null)
            setSolarActivityLevel(orig.getSolarActivityLevel());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only the three wrapper attributes take part. The doubles and the level string have no
        // wrappers to visit.
        if (gettrueExpectedPeakFluxDensity() != null)
            gettrueExpectedPeakFluxDensity().wrapObjects(referencedObjects, referrers);
        if (gettrueExpectedPeakLineFluxDensity() != null)
            gettrueExpectedPeakLineFluxDensity().wrapObjects(referencedObjects, referrers);
        if (gettrueExpectedLineWidth() != null)
            gettrueExpectedLineWidth().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Adds the flux and line width wrappers once for each UmlAttribution entry in bys.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueExpectedPeakFluxDensity());
                addToCollection(r, gettrueExpectedPeakLineFluxDensity());
                addToCollection(r, gettrueExpectedLineWidth());
            }
        }
        return r;
    }
}
