/*
 * Holds an observing unit's requested array type and maximum time over a stored control record.
 * New instances default the requested array to the twelve-metre value. Both setters write storage
 * and fire an event named from the runtime class name; the maximum time is also cached as a
 * wrapper filled lazily by gettrueMaximumTime. Copying reads the original's stored values
 * directly, and reference listing reports the maximum time as an attribute.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ControlBlockT;
import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The control settings of an observing unit: the array it asks for and its maximum time.
 */
public abstract class ControlBlockData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the string form of one value of the binding's array type; setArrayRequested
     * converts it back with valueOf.
     */
    public final static String ARRAYREQUESTED_TWELVE_M = ControlBlockTArrayRequestedType.TWELVE_M.toString();
    public final static String ARRAYREQUESTED_SEVEN_M = ControlBlockTArrayRequestedType.SEVEN_M.toString();
    public final static String ARRAYREQUESTED_TP_ARRAY = ControlBlockTArrayRequestedType.TP_ARRAY.toString();
    public final static String ARRAYREQUESTED_ACA = ControlBlockTArrayRequestedType.ACA.toString();
    /**
     * Cached wrapper over the stored maximum time; null until set or first read.
     */
    private Time maximumTime;

    protected ControlBlockData(ControlBlockT castorObject)
    {
        super(castorObject);
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs the parent setup first, then sets the default array, which also fires a change
        // event.
        setArrayRequested(ARRAYREQUESTED_TWELVE_M);
    }

    /**
     * @throws IllegalArgumentException when the string is not one of the ARRAYREQUESTED_ values
     */
    public void setArrayRequested(String newValue) throws IllegalArgumentException
    {
        getCastorObject().setArrayRequested(ControlBlockTArrayRequestedType.valueOf(newValue));
        // The event name uses the runtime class name, so for an instance of a subclass it is that
        // subclass's name followed by ".arrayRequested".
        firePropertyChangeEvent(this, getClass().getName() + ".arrayRequested", newValue);
    }

    /** @return ArrayRequested as is (could be null) */
    public String getArrayRequested()
    {
        ControlBlockTArrayRequestedType value = getCastorObject().getArrayRequested();
        return (value == null) ? null : value.toString();
    }

    public void setMaximumTime(Time newValue)
    {
        // newValue must not be null, since its storage object is read directly; the wrapper is
        // cached as given.
        getCastorObject().setMaximumTime(newValue.getCastorObject());
        maximumTime = newValue;
        firePropertyChangeEvent(this, getClass().getName() + ".maximumTime", newValue);
    }

    /** @return MaximumTime as is (could be null) */
    public Time gettrueMaximumTime()
    {
        // Builds a wrapper only when nothing is cached and storage holds a time; afterwards the
        // cached one is returned.
        if (maximumTime == null && getCastorObject().getMaximumTime() != null)
            maximumTime = new Time(getCastorObject().getMaximumTime());
        return maximumTime;
    }

    @Override
    public ControlBlockT getCastorObject()
    {
        return (ControlBlockT) storageObject;
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ControlBlockData orig = (ControlBlockData) original;
        if (orig.getArrayRequested() != null)
            setArrayRequested(orig.getArrayRequested());
        // Reads the original's stored time directly, wraps it in a new Time and deep-copies that,
        // so the copy gets its own value.
        if (orig.getCastorObject().getMaximumTime() != null)
            setMaximumTime(new Time(orig.getCastorObject().getMaximumTime()).deepCopy());
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Only UmlAttribution adds the maximum time, which may be null when unset.
            if (by == Referring.By.UmlAttribution)
                addToCollection(r, gettrueMaximumTime());
        }
        return r;
    }
}
