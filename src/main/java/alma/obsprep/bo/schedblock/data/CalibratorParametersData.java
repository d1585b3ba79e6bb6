/*
 * Base data for calibrator parameters: three timing values (default integration time, subscan
 * duration, cycle time) held as Time wrappers over a CalibratorParametersT binding, and a data
 * origin kept as an enum in the binding but exposed as a string. Each Time has a gettrue accessor
 * that lazily wraps and caches the stored value, a getter that creates and stores a default when
 * none exists, and a setter that updates binding and cache and fires a change event under PROP.
 * Copying and reference listing cover the three times, and copying also carries the data origin.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.CalibratorParametersT;
import alma.entity.xmlbinding.schedblock.types.ObservingParametersTDataOriginType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The timing of a calibration: integration time, subscan duration, cycle time; and its data origin.
 */
public abstract class CalibratorParametersData extends ObservingParameters implements IBusinessObject
{
    /**
     * String forms of two data-origin values; setDataOrigin turns such a string back into its enum
     * constant through valueOf.
     */
    public final static String DATAORIGIN_FULL_RESOLUTION_CROSS = ObservingParametersTDataOriginType.FULL_RESOLUTION_CROSS.toString();
    public final static String DATAORIGIN_CHANNEL_AVERAGE_CROSS = ObservingParametersTDataOriginType.CHANNEL_AVERAGE_CROSS.toString();
    private static final String PROP = "alma.obsprep.bo.schedblock.CalibratorParameters.";
    /**
     * Lazily built wrapper caches, each kept in step with its binding element by the matching
     * setter.
     */
    private Time defaultIntegrationTime;
    private Time subScanDuration;
    private Time cycleTime;

    protected CalibratorParametersData(CalibratorParametersT castorObject)
    {
        super(castorObject);
    }

    @Override
    public CalibratorParametersT getCastorObject()
    {
        return (CalibratorParametersT) storageObject;
    }

    /** @return DefaultIntegrationTime as stored (may be null) */
    public Time gettrueDefaultIntegrationTime()
    {
        // An unset binding value leaves the cache null, so later calls look at the binding again.
        if (defaultIntegrationTime == null && getCastorObject().getDefaultIntegrationTime() != null)
            defaultIntegrationTime = new Time(getCastorObject().getDefaultIntegrationTime());
        return defaultIntegrationTime;
    }

    /** @return DefaultIntegrationTime, a new default one when none is stored */
    public Time getDefaultIntegrationTime()
    {
        // Reading an unset value through this getter stores Time.createTime() and fires a
        // defaultIntegrationTime event, so the value is present in the binding from then on.
        if (gettrueDefaultIntegrationTime() == null)
            setDefaultIntegrationTime(Time.createTime());
        return defaultIntegrationTime;
    }

    public void setDefaultIntegrationTime(Time newValue)
    {
        // Binding first, then cache, then event, so listeners already see the new value through
        // either accessor.
        getCastorObject().setDefaultIntegrationTime((newValue == null) ? null : newValue.getCastorObject());
        defaultIntegrationTime = newValue;
        firePropertyChangeEvent(this, PROP + "defaultIntegrationTime", newValue);
    }

    /** @return SubScanDuration as stored (may be null) */
    public Time gettrueSubScanDuration()
    {
        if (subScanDuration == null && getCastorObject().getSubScanDuration() != null)
            subScanDuration = new Time(getCastorObject().getSubScanDuration());
        return subScanDuration;
    }

    /** @return SubScanDuration, a new default one when none is stored */
    public Time getSubScanDuration()
    {
        if (gettrueSubScanDuration() == null)
            setSubScanDuration(Time.createTime());
        return subScanDuration;
    }

    public void setSubScanDuration(Time newValue)
    {
        getCastorObject().setSubScanDuration((newValue == null) ? null : newValue.getCastorObject());
        subScanDuration = newValue;
        firePropertyChangeEvent(this, PROP + "subScanDuration", newValue);
    }

    /** @return CycleTime as stored (may be null) */
    public Time gettrueCycleTime()
    {
        if (cycleTime == null && getCastorObject().getCycleTime() != null)
            cycleTime = new Time(getCastorObject().getCycleTime());
        return cycleTime;
    }

    /** @return CycleTime, a new default one when none is stored */
    public Time getCycleTime()
    {
        if (gettrueCycleTime() == null)
            setCycleTime(Time.createTime());
        return cycleTime;
    }

    public void setCycleTime(Time newValue)
    {
        getCastorObject().setCycleTime((newValue == null) ? null : newValue.getCastorObject());
        cycleTime = newValue;
        firePropertyChangeEvent(this, PROP + "cycleTime", newValue);
    }

    public String getDataOrigin()
    {
        ObservingParametersTDataOriginType value = getCastorObject().getDataOrigin();
        // An unset data origin reads as null, not as an empty string.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no dataOrigin value */
    public void setDataOrigin(String newValue)
    {
        // valueOf matches the string form, so DATAORIGIN_CHANNEL_AVERAGE_CROSS maps back to
        // ObservingParametersTDataOriginType.CHANNEL_AVERAGE_CROSS; null clears the value.
        getCastorObject().setDataOrigin((newValue == null) ? null : ObservingParametersTDataOriginType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "dataOrigin", newValue);
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        CalibratorParametersData orig = (CalibratorParametersData) original;
        // Times are copied only when present on the original, each through copier.cpAttr and the
        // setter, so absent values stay absent rather than being defaulted.
        if (orig.gettrueDefaultIntegrationTime() != null)
            setDefaultIntegrationTime((Time) copier.cpAttr(orig.gettrueDefaultIntegrationTime()));
        if (orig.gettrueSubScanDuration() != null)
            setSubScanDuration((Time) copier.cpAttr(orig.gettrueSubScanDuration()));
        if (orig.gettrueCycleTime() != null)
            setCycleTime((Time) copier.cpAttr(orig.gettrueCycleTime()));
        // The data origin is copied unconditionally as the enum constant, null included, straight
        // into the binding with no event.
        getCastorObject().setDataOrigin(orig.getCastorObject().getDataOrigin());
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // For each UmlAttribution entry in bys the three stored times are added; other kinds add
        // nothing here.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueDefaultIntegrationTime());
                addToCollection(r, gettrueSubScanDuration());
                addToCollection(r, gettrueCycleTime());
            }
        }
        return r;
    }
}
