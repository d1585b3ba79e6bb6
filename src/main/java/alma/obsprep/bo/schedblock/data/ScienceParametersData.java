/*
 * Keeps a science observation's integration time, subscan duration and sensitivity goal. Each is
 * stored in the Castor XML object and wrapped on demand in a value type that is cached in a field.
 * The gettrue getters wrap what is stored and may return null. The plain getters also create and
 * store a default, so a read can change the document and fire an event. Setters write the XML
 * first, then the cache, then fire a property change named from PROP. Copying builds an
 * uninitialized instance with a fresh part id and fills it through initAttribsAndPartsFrom, and
 * referencedBOs reports the three values as attributions.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ScienceParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Science observing of a target.
 */
public abstract class ScienceParametersData extends ObservingParameters implements IBusinessObject
{
    /**
     * Prefix of every property change name fired here; for example, setIntegrationTime fires PROP
     * + "integrationTime", giving "alma.obsprep.bo.schedblock.ScienceParameters.integrationTime".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.ScienceParameters.";
    /**
     * Caches of the wrapped XML elements, null until first read or set; a cache is rebuilt from
     * XML only while it is null.
     */
    private IntTimeSource integrationTime;
    private Time subScanDuration;
    private Sensitivity sensitivityGoal;

    protected ScienceParametersData(ScienceParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private ScienceParameters createUnitializedScienceParameters()
    {
        ScienceParametersT t = new ScienceParametersT();
        // Every new instance, copies included, gets its own part id here, so a copy does not reuse
        // the original's id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new ScienceParameters(t);
    }

    static public ScienceParameters createScienceParameters()
    {
        // initAsNew runs only on this path, for objects made from scratch, after the part id has
        // been set; the copy path never calls it.
        ScienceParameters ret = createUnitializedScienceParameters();
        ((ScienceParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public ScienceParametersT getCastorObject()
    {
        return (ScienceParametersT) storageObject;
    }

    /** @return IntegrationTime as stored (may be null) */
    public IntTimeSource gettrueIntegrationTime()
    {
        // Wraps the stored element only on the first call; later calls return the same wrapper
        // instead of wrapping again, and with nothing stored the result is null.
        if (integrationTime == null && getCastorObject().getIntegrationTime() != null)
            integrationTime = new IntTimeSource(getCastorObject().getIntegrationTime());
        return integrationTime;
    }

    /** @return IntegrationTime, a new default one when none is stored */
    public IntTimeSource getIntegrationTime()
    {
        // The default goes through the setter, so it is written to XML and a change event fires
        // even though the caller only read.
        if (gettrueIntegrationTime() == null)
            setIntegrationTime(IntTimeSource.createIntTimeSource());
        return integrationTime;
    }

    public void setIntegrationTime(IntTimeSource newValue)
    {
        // The XML is updated before the cache and the event, so listeners see a stored value
        // matching newValue; null removes the element.
        getCastorObject().setIntegrationTime((newValue == null) ? null : newValue.getCastorObject());
        integrationTime = newValue;
        firePropertyChangeEvent(this, PROP + "integrationTime", newValue);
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
        // Same order as setIntegrationTime: XML, then cache, then event.
        getCastorObject().setSubScanDuration((newValue == null) ? null : newValue.getCastorObject());
        subScanDuration = newValue;
        firePropertyChangeEvent(this, PROP + "subScanDuration", newValue);
    }

    /** @return SensitivityGoal as stored (may be null) */
    public Sensitivity gettrueSensitivityGoal()
    {
        if (sensitivityGoal == null && getCastorObject().getSensitivityGoal() != null)
            sensitivityGoal = new Sensitivity(getCastorObject().getSensitivityGoal());
        return sensitivityGoal;
    }

    /** @return SensitivityGoal, a new default one when none is stored */
    public Sensitivity getSensitivityGoal()
    {
        // Same lazy default as getIntegrationTime, with the same side effects of storing and
        // firing an event.
        if (gettrueSensitivityGoal() == null)
            setSensitivityGoal(Sensitivity.createSensitivity());
        return sensitivityGoal;
    }

    public void setSensitivityGoal(Sensitivity newValue)
    {
        getCastorObject().setSensitivityGoal((newValue == null) ? null : newValue.getCastorObject());
        sensitivityGoal = newValue;
        firePropertyChangeEvent(this, PROP + "sensitivityGoal", newValue);
    }

    @Override
    public ScienceParameters deepCopy() throws CopyException
    {
        return (ScienceParameters) super.deepCopy();
    }

    @Override
    protected ScienceParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedScienceParameters();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ScienceParametersData orig = (ScienceParametersData) original;
        // Only values present in the original are copied, read through gettrue, so an absent value
        // stays absent in the copy instead of becoming a default; the setters then update the
        // copy's XML and cache.
        if (orig.gettrueIntegrationTime() != null)
            setIntegrationTime((IntTimeSource) copier.cpAttr(orig.gettrueIntegrationTime()));
        if (orig.gettrueSubScanDuration() != null)
            setSubScanDuration((Time) copier.cpAttr(orig.gettrueSubScanDuration()));
        if (orig.gettrueSensitivityGoal() != null)
            setSensitivityGoal((Sensitivity) copier.cpAttr(orig.gettrueSensitivityGoal()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // These values are added only for UmlAttribution, and the gettrue getters keep
            // reference collection from creating defaults.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueIntegrationTime());
                addToCollection(r, gettrueSubScanDuration());
                addToCollection(r, gettrueSensitivityGoal());
            }
        }
        return r;
    }
}
