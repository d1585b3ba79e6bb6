/*
 * Keeps an ordered list of phase-centre sky coordinates in two parallel forms: the
 * PointingPatternT binding list and a lazily built list of SkyCoordinates wrappers.
 * phaseCenterCoordinates() builds the wrapper list once from the binding list. After that, every
 * add, remove and replace changes both lists at the same index, so positions stay aligned. Each
 * change fires a phaseCenterCoordinates event. Copying appends cpAttr copies of the original's
 * entries in order.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Single pointings at phase centres.
 */
public abstract class PointingPatternData extends FieldPattern implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.PointingPattern.";
    /**
     * Wrapper list parallel to the binding list; null until first built, after which both lists
     * keep the same order and length.
     */
    private List<SkyCoordinates> phaseCenterCoordinates;

    protected PointingPatternData(PointingPatternT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private PointingPattern createUnitializedPointingPattern()
    {
        PointingPatternT t = new PointingPatternT();
        return new PointingPattern(t);
    }

    static public PointingPattern createPointingPattern()
    {
        PointingPattern ret = createUnitializedPointingPattern();
        ((PointingPatternData) ret).initAsNew();
        return ret;
    }

    @Override
    public PointingPatternT getCastorObject()
    {
        return (PointingPatternT) storageObject;
    }

    private List<SkyCoordinates> phaseCenterCoordinates()
    {
        if (phaseCenterCoordinates == null)
        {
            phaseCenterCoordinates = new ArrayList<SkyCoordinates>();
            // Each stored binding object is wrapped in order, so wrapper i stands for binding
            // entry i.
            for (SkyCoordinatesT t : getCastorObject().getPhaseCenterCoordinates())
                phaseCenterCoordinates.add(new SkyCoordinates(t));
        }
        return phaseCenterCoordinates;
    }

    public SkyCoordinates[] getPhaseCenterCoordinates()
    {
        // Returns a new array; changing it leaves the list unchanged.
        return phaseCenterCoordinates().toArray(new SkyCoordinates[0]);
    }

    public SkyCoordinates getPhaseCenterCoordinates(int index)
    {
        return phaseCenterCoordinates().get(index);
    }

    public int getPhaseCenterCoordinatesCount()
    {
        return phaseCenterCoordinates().size();
    }

    public void addPhaseCenterCoordinates(SkyCoordinates newValue)
    {
        // The wrapper list is built before the binding list grows. In the other order, building
        // would wrap the new binding object and then add it a second time.
        phaseCenterCoordinates().add(newValue);
        getCastorObject().addPhaseCenterCoordinates(newValue.getCastorObject());
        firePropertyChangeEvent(this, PROP + "phaseCenterCoordinates", newValue);
    }

    public void addPhaseCenterCoordinates(int index, SkyCoordinates newValue)
    {
        // The wrapper list rejects an index above the count before the binding list is touched.
        phaseCenterCoordinates().add(index, newValue);
        getCastorObject().addPhaseCenterCoordinates(index, newValue.getCastorObject());
        firePropertyChangeEvent(this, PROP + "phaseCenterCoordinates", newValue);
    }

    public void removePhaseCenterCoordinates(SkyCoordinates value)
    {
        // Matching uses equals; a value not in the list leaves both lists alone and fires no
        // event. For example, removing the second of three entries deletes index 1 from both
        // lists.
        int index = phaseCenterCoordinates().indexOf(value);
        if (index < 0)
            return;
        phaseCenterCoordinates().remove(index);
        getCastorObject().removePhaseCenterCoordinatesAt(index);
        firePropertyChangeEvent(this, PROP + "phaseCenterCoordinates", null);
    }

    public void setPhaseCenterCoordinates(SkyCoordinates[] newValues)
    {
        // A new wrapper list replaces the lazy one, and the binding list is emptied and refilled
        // in array order. An empty array clears both and still fires an event.
        phaseCenterCoordinates = new ArrayList<SkyCoordinates>();
        getCastorObject().removeAllPhaseCenterCoordinates();
        for (SkyCoordinates v : newValues)
        {
            phaseCenterCoordinates.add(v);
            getCastorObject().addPhaseCenterCoordinates(v.getCastorObject());
        }
        firePropertyChangeEvent(this, PROP + "phaseCenterCoordinates", newValues);
    }

    @Override
    public PointingPattern deepCopy() throws CopyException
    {
        return (PointingPattern) super.deepCopy();
    }

    @Override
    protected PointingPattern invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedPointingPattern();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        PointingPatternData orig = (PointingPatternData) original;
        // Entries are read from the original's array snapshot and appended through
        // addPhaseCenterCoordinates, keeping their order.
        for (SkyCoordinates v : orig.getPhaseCenterCoordinates())
            addPhaseCenterCoordinates((SkyCoordinates) copier.cpAttr(v));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                // The whole array is passed, even when it is empty.
                addToCollection(r, getPhaseCenterCoordinates());
            }
        }
        return r;
    }
}
