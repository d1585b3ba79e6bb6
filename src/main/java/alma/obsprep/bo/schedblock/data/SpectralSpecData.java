/*
 * Models a spectral spec of a scheduling block. Its receiver and switching types are exposed as
 * strings over Castor enums, and it composes three children: a frequency setup, a correlator
 * configuration that is either baseline or ACA, and a square law setup. Each child is wrapped
 * lazily from its XML element and adopted by this spec. Setters orphan the old child, update the
 * field and the XML, adopt the new child and fire an event. The correlator lives in a choice
 * element whose filled branch decides the wrapper type. Copying copies the enums and the present
 * children, and wrapObjects registers the spec under its scheduling block's id.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.entity.xmlbinding.schedblock.SpectralSpecTChoice;
import alma.entity.xmlbinding.schedblock.types.SpectralSpecTReceiverTypeType;
import alma.entity.xmlbinding.schedblock.types.SwitchingTypeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.util.Arrays;
import java.util.List;

/**
 * A spectral spec: its frequency setup, and a correlator configuration (baseline or ACA) and/or a
 * square law setup.
 */
public abstract class SpectralSpecData extends AbstractInstrumentSpec implements CompositionChild, ObsUnitSetComponent, SummaryTableRow
{
    /**
     * String forms of the enum values, in the form setReceiverType parses back with valueOf.
     */
    public final static String RECEIVERTYPE_DSB = SpectralSpecTReceiverTypeType.DSB.toString();
    public final static String RECEIVERTYPE_SSB = SpectralSpecTReceiverTypeType.SSB.toString();
    public final static String RECEIVERTYPE_TSB = SpectralSpecTReceiverTypeType.TSB.toString();
    /**
     * String form of a switching type, in the form setSwitchingType accepts.
     */
    public final static String SWITCHINGTYPE_NO_SWITCHING = SwitchingTypeT.NO_SWITCHING.toString();

    private static final String PROP = "alma.obsprep.bo.schedblock.SpectralSpec.";
    /**
     * The only parent type, returned by getParentTypes; addToParent accepts the same type.
     */
    private static List<Class> parentTypes = Arrays.asList(new Class[] {SchedBlock.class});

    protected SummaryTableColumns summaryTableColumns;

    /** The columns of the summary table of the SB's specs (set by SpectralSpec). */
    public SummaryTableColumns getSummaryTableColumns()
    {
        return summaryTableColumns;
    }

    private FrequencySetup frequencySetup;
    private AbstractCorrelatorConfiguration correlatorConfiguration;
    private SquareLawSetup squareLawSetup;

    protected SpectralSpecData(SpectralSpecT castorObject)
    {
        super(castorObject);
    }

    static private SpectralSpec createUnitializedSpectralSpec()
    {
        // No part id is set here, and the copy path uses this instance without initAsNew.
        return new SpectralSpec(new SpectralSpecT());
    }

    static public SpectralSpec createSpectralSpec()
    {
        SpectralSpec ret = createUnitializedSpectralSpec();
        // initAsNew runs only for specs made from scratch.
        ret.initAsNew();
        return ret;
    }

    /** @return whether this document has a spatial part */
    public abstract boolean isSpatial();

    @Override
    public SpectralSpecT getCastorObject()
    {
        return (SpectralSpecT) storageObject;
    }

    /** @throws IllegalArgumentException for a string that is no receiver type */
    public void setReceiverType(String newValue)
    {
        // valueOf parses first, so an unknown string throws before the XML or any listener is
        // touched.
        getCastorObject().setReceiverType(SpectralSpecTReceiverTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "receiverType", newValue);
    }

    public String getReceiverType()
    {
        SpectralSpecTReceiverTypeType value = getCastorObject().getReceiverType();
        // Null when no receiver type is stored.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no switching type */
    public void setSwitchingType(String newValue)
    {
        getCastorObject().setSwitchingType(SwitchingTypeT.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "switchingType", newValue);
    }

    public void setFrequencySetup(FrequencySetup newValue)
    {
        // The old child is orphaned before the field is overwritten, because afterwards this spec
        // holds no reference to it.
        orphan(frequencySetup);
        frequencySetup = newValue;
        // The XML follows the field so both name the same child, and adopt then ties the new child
        // to this spec.
        getCastorObject().setFrequencySetup(newValue == null ? null : newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "frequencySetup", newValue);
    }

    /** @return FrequencySetup as is (could be null) */
    public FrequencySetup gettrueFrequencySetup()
    {
        if (frequencySetup == null && getCastorObject().getFrequencySetup() != null)
        {
            // A wrapper built from stored XML is adopted at once, so a child read from XML has
            // this spec as parent, just like one given to the setter.
            frequencySetup = new FrequencySetup(getCastorObject().getFrequencySetup());
            adopt(this, frequencySetup);
        }
        return frequencySetup;
    }

    /** @return FrequencySetup, a new one when there is none */
    public FrequencySetup getFrequencySetup()
    {
        if (gettrueFrequencySetup() == null)
        {
            // A read creates, stores, adopts and announces a new frequency setup when none exists.
            setFrequencySetup(FrequencySetup.createFrequencySetup());
        }
        return frequencySetup;
    }

    /** Stores a baseline or ACA configuration in its own XML element; null removes it. */
    public void setAbstractCorrelatorConfiguration(AbstractCorrelatorConfiguration newValue)
    {
        orphan(correlatorConfiguration);
        correlatorConfiguration = newValue;
        // The choice stays null for null and for any type that is neither baseline nor ACA, which
        // clears the stored choice; for example, a BLCorrelatorConfiguration fills only the
        // baseline branch.
        SpectralSpecTChoice choice = null;
        if (newValue instanceof BLCorrelatorConfiguration)
        {
            choice = new SpectralSpecTChoice();
            choice.setBlCorrelatorConfiguration(((BLCorrelatorConfiguration) newValue).getCastorObject());
        }
        else if (newValue instanceof ACACorrelatorConfiguration)
        {
            choice = new SpectralSpecTChoice();
            choice.setAcaCorrelatorConfiguration(((ACACorrelatorConfiguration) newValue).getCastorObject());
        }
        getCastorObject().setSpectralSpecTChoice(choice);
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "abstractCorrelatorConfiguration", newValue);
    }

    /** @return the correlator configuration as is (could be null) */
    public AbstractCorrelatorConfiguration gettrueAbstractCorrelatorConfiguration()
    {
        // The choice is read before the cache test, and the filled branch decides whether a
        // baseline or an ACA wrapper is built.
        SpectralSpecTChoice choice = getCastorObject().getSpectralSpecTChoice();
        if (correlatorConfiguration == null && choice != null)
        {
            if (choice.getBlCorrelatorConfiguration() != null)
                correlatorConfiguration = new BLCorrelatorConfiguration(choice.getBlCorrelatorConfiguration());
            else if (choice.getAcaCorrelatorConfiguration() != null)
                correlatorConfiguration = new ACACorrelatorConfiguration(choice.getAcaCorrelatorConfiguration());
            // Adopted the same way as a configuration given to the setter.
            adopt(this, correlatorConfiguration);
        }
        return correlatorConfiguration;
    }

    /** @return the correlator configuration; null when there is none (its type is not known) */
    public AbstractCorrelatorConfiguration getAbstractCorrelatorConfiguration()
    {
        return gettrueAbstractCorrelatorConfiguration();
    }

    public void setSquareLawSetup(SquareLawSetup newValue)
    {
        orphan(squareLawSetup);
        squareLawSetup = newValue;
        getCastorObject().setSquareLawSetup(newValue == null ? null : newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "squareLawSetup", newValue);
    }

    /** @return SquareLawSetup as is (could be null) */
    public SquareLawSetup gettrueSquareLawSetup()
    {
        if (squareLawSetup == null && getCastorObject().getSquareLawSetup() != null)
        {
            squareLawSetup = new SquareLawSetup(getCastorObject().getSquareLawSetup());
            adopt(this, squareLawSetup);
        }
        return squareLawSetup;
    }

    /** @return SquareLawSetup, a new one when there is none */
    public SquareLawSetup getSquareLawSetup()
    {
        if (gettrueSquareLawSetup() == null)
        {
            // A read creates, stores, adopts and announces a new square law setup when none
            // exists.
            setSquareLawSetup(SquareLawSetup.createSquareLawSetup());
        }
        return squareLawSetup;
    }

    @Override
    public SpectralSpec deepCopy() throws CopyException
    {
        return (SpectralSpec) super.deepCopy();
    }

    @Override
    protected SpectralSpec invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedSpectralSpec();
    }

    /** The frequency setup is copied before the correlator, whose basebands refer to its specifications. */
    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        SpectralSpecData orig = (SpectralSpecData) original;
        // The receiver and switching types are copied as stored enums, bypassing the string
        // setters, so no parsing happens and no events fire.
        getCastorObject().setReceiverType(orig.getCastorObject().getReceiverType());
        getCastorObject().setSwitchingType(orig.getCastorObject().getSwitchingType());
        // Each child is copied only if present, through cpAttr, and then goes through its setter,
        // which adopts it under the copy.
        if (orig.gettrueFrequencySetup() != null)
            setFrequencySetup((FrequencySetup) copier.cpAttr(orig.gettrueFrequencySetup()));
        if (orig.gettrueAbstractCorrelatorConfiguration() != null)
            setAbstractCorrelatorConfiguration((AbstractCorrelatorConfiguration) copier.cpAttr(orig.gettrueAbstractCorrelatorConfiguration()));
        if (orig.gettrueSquareLawSetup() != null)
            setSquareLawSetup((SquareLawSetup) copier.cpAttr(orig.gettrueSquareLawSetup()));
    }

    /** Registers this spec under its scheduling block's id and its part id, for the targets that refer to it. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Registration happens only when the parent is an Entity; the key joins the parent's
        // entity id and this spec's part id, and a spec with no such parent is not added.
        BusinessObject sb = getParent();
        if (sb instanceof Entity)
            referencedObjects.put(ReferenceablesMap.key(((Entity) sb).getEntityID(), getEntityPartId()), this);
    }

    @Override
    public List<Class> getParentTypes()
    {
        return parentTypes;
    }

    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored rather than rejected.
        if (newParent == null)
            return;
        // Only a SchedBlock is accepted, and the spec is added through its addSpectralSpec; any
        // other type raises ClassCastException.
        if (newParent instanceof SchedBlock)
        {
            ((SchedBlock) newParent).addSpectralSpec((SpectralSpec) this);
            return;
        }
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }

    @Override
    public void removeFromParent()
    {
        // Does nothing when the parent is not a SchedBlock.
        if (getParent() instanceof SchedBlock)
            ((SchedBlock) getParent()).removeSpectralSpec((SpectralSpec) this);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Children are listed only for UmlComposition, and the gettrue getters keep this from
            // creating children.
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueFrequencySetup());
                addToCollection(r, gettrueAbstractCorrelatorConfiguration());
                addToCollection(r, gettrueSquareLawSetup());
            }
        }
        return r;
    }
}
