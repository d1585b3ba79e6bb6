/*
 * Holds a source description as a FieldSourceT binding object with a business-object layer over
 * it, placed as a composition child of a SchedBlock. Strings and flags are read and written
 * straight on the binding. Value types (coordinates, velocity, proper motions) and owned parts
 * (query source, field pattern, references, source properties) are wrapped lazily, cached, and
 * kept in step with the binding by their setters and add methods, which fire change events named
 * PROP plus the attribute. Owned parts are adopted when wrapped or attached and orphaned when
 * replaced or cleared. initAttribsAndPartsFrom copies a source part by part, and wrapObjects
 * registers the source by its scheduling block's entity id and its own part id before recursing
 * into the parts.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.List;

/**
 * A source on the sky with its field pattern, references and source properties.
 */
public abstract class FieldSourceData extends BusinessObject implements IBusinessObject, CompositionChild
{
    private static final String PROP = "alma.obsprep.bo.schedblock.FieldSource.";
    /**
     * The only listed parent type is SchedBlock, matching addToParent, which rejects any other
     * parent.
     */
    private static List<Class> parentTypes = Arrays.asList(new Class[] {SchedBlock.class});
    /**
     * Wrapper caches for the binding's value-type elements, built lazily by the gettrue accessors
     * and replaced by the setters.
     */
    private SkyCoordinates sourceCoordinates;
    private Velocity sourceVelocity;
    private AngularVelocity pMRA;
    private AngularVelocity pMDec;
    /**
     * Owned parts: these two are adopted by this source when wrapped or set, and orphaned when
     * replaced.
     */
    private QuerySource querySource;
    private FieldPattern fieldPattern;
    /**
     * Wrapper lists built lazily by adoptAll from the binding's elements; the add methods append
     * to list and binding alike.
     */
    private List<Reference> reference;
    private List<SourceProperty> sourceProperty;

    protected FieldSourceData(FieldSourceT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private FieldSource createUnitializedFieldSource()
    {
        FieldSourceT t = new FieldSourceT();
        // This part id is what wrapObjects later combines with the scheduling block's entity id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new FieldSource(t);
    }

    static public FieldSource createFieldSource()
    {
        // Public path for a new source: blank object, then initAsNew; copying uses
        // invokeCreateUnitialized and skips initAsNew.
        FieldSource ret = createUnitializedFieldSource();
        ((FieldSourceData) ret).initAsNew();
        return ret;
    }

    @Override
    public FieldSourceT getCastorObject()
    {
        return (FieldSourceT) storageObject;
    }

    public String getEntityPartId()
    {
        return getCastorObject().getEntityPartId();
    }

    public String getName()
    {
        String ret = getCastorObject().getName();
        // Missing strings read as an empty string here and in the other string getters, while the
        // binding keeps null.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    public String getSourceName()
    {
        String ret = getCastorObject().getSourceName();
        return (ret == null) ? "" : ret;
    }

    public void setSourceName(String newValue)
    {
        getCastorObject().setSourceName(newValue);
        firePropertyChangeEvent(this, PROP + "sourceName", newValue);
    }

    /** @return SourceCoordinates as stored (may be null) */
    public SkyCoordinates gettrueSourceCoordinates()
    {
        // Wraps the stored coordinates once and caches them; with nothing stored it returns null
        // without caching, so later calls check the binding again.
        if (sourceCoordinates == null && getCastorObject().getSourceCoordinates() != null)
            sourceCoordinates = new SkyCoordinates(getCastorObject().getSourceCoordinates());
        return sourceCoordinates;
    }

    /** @return SourceCoordinates, a new default one when none is stored */
    public SkyCoordinates getSourceCoordinates()
    {
        // An unset value is replaced by SkyCoordinates.createSkyCoordinates(), stored in the
        // binding with a sourceCoordinates event; the velocity and proper-motion getters below do
        // the same with their own create methods.
        if (gettrueSourceCoordinates() == null)
            setSourceCoordinates(SkyCoordinates.createSkyCoordinates());
        return sourceCoordinates;
    }

    public void setSourceCoordinates(SkyCoordinates newValue)
    {
        // Binding, cache, then event; a null clears both the binding element and the cache.
        getCastorObject().setSourceCoordinates((newValue == null) ? null : newValue.getCastorObject());
        sourceCoordinates = newValue;
        firePropertyChangeEvent(this, PROP + "sourceCoordinates", newValue);
    }

    /** @return SourceVelocity as stored (may be null) */
    public Velocity gettrueSourceVelocity()
    {
        if (sourceVelocity == null && getCastorObject().getSourceVelocity() != null)
            sourceVelocity = new Velocity(getCastorObject().getSourceVelocity());
        return sourceVelocity;
    }

    /** @return SourceVelocity, a new default one when none is stored */
    public Velocity getSourceVelocity()
    {
        if (gettrueSourceVelocity() == null)
            setSourceVelocity(Velocity.createVelocity());
        return sourceVelocity;
    }

    public void setSourceVelocity(Velocity newValue)
    {
        getCastorObject().setSourceVelocity((newValue == null) ? null : newValue.getCastorObject());
        sourceVelocity = newValue;
        firePropertyChangeEvent(this, PROP + "sourceVelocity", newValue);
    }

    public String getSourceEphemeris()
    {
        String ret = getCastorObject().getSourceEphemeris();
        return (ret == null) ? "" : ret;
    }

    public void setSourceEphemeris(String newValue)
    {
        getCastorObject().setSourceEphemeris(newValue);
        firePropertyChangeEvent(this, PROP + "sourceEphemeris", newValue);
    }

    /** @return PMRA as stored (may be null) */
    public AngularVelocity gettruePMRA()
    {
        if (pMRA == null && getCastorObject().getPMRA() != null)
            pMRA = new AngularVelocity(getCastorObject().getPMRA());
        return pMRA;
    }

    /** @return PMRA, a new default one when none is stored */
    public AngularVelocity getPMRA()
    {
        if (gettruePMRA() == null)
            setPMRA(AngularVelocity.createAngularVelocity());
        return pMRA;
    }

    public void setPMRA(AngularVelocity newValue)
    {
        getCastorObject().setPMRA((newValue == null) ? null : newValue.getCastorObject());
        pMRA = newValue;
        firePropertyChangeEvent(this, PROP + "pMRA", newValue);
    }

    /** @return PMDec as stored (may be null) */
    public AngularVelocity gettruePMDec()
    {
        if (pMDec == null && getCastorObject().getPMDec() != null)
            pMDec = new AngularVelocity(getCastorObject().getPMDec());
        return pMDec;
    }

    /** @return PMDec, a new default one when none is stored */
    public AngularVelocity getPMDec()
    {
        if (gettruePMDec() == null)
            setPMDec(AngularVelocity.createAngularVelocity());
        return pMDec;
    }

    public void setPMDec(AngularVelocity newValue)
    {
        getCastorObject().setPMDec((newValue == null) ? null : newValue.getCastorObject());
        pMDec = newValue;
        firePropertyChangeEvent(this, PROP + "pMDec", newValue);
    }

    public String getSolarSystemObject()
    {
        String ret = getCastorObject().getSolarSystemObject();
        return (ret == null) ? "" : ret;
    }

    public void setSolarSystemObject(String newValue)
    {
        getCastorObject().setSolarSystemObject(newValue);
        firePropertyChangeEvent(this, PROP + "solarSystemObject", newValue);
    }

    public boolean getNonSiderealMotion()
    {
        return getCastorObject().getNonSiderealMotion();
    }

    /** null removes the value */
    public void setNonSiderealMotion(Boolean newValue)
    {
        // A null Boolean deletes the stored flag so that it reads as unset again, rather than
        // storing false.
        if (newValue == null)
            getCastorObject().deleteNonSiderealMotion();
        else
            getCastorObject().setNonSiderealMotion(newValue);
        firePropertyChangeEvent(this, PROP + "nonSiderealMotion", newValue);
    }

    public void setIsQuery(boolean newValue)
    {
        getCastorObject().setIsQuery(newValue);
        firePropertyChangeEvent(this, PROP + "isQuery", newValue);
    }

    /** @return QuerySource as stored (may be null) */
    public QuerySource gettrueQuerySource()
    {
        if (querySource == null && getCastorObject().getQuerySource() != null)
        {
            // Unlike the value types, a wrapped query source is adopted with this source as its
            // parent.
            querySource = new QuerySource(getCastorObject().getQuerySource());
            adopt(this, querySource);
        }
        return querySource;
    }

    public QuerySource getQuerySource()
    {
        // No default is created here: an unset query source stays null, unlike the field pattern.
        return gettrueQuerySource();
    }

    public void setQuerySource(QuerySource newValue)
    {
        // The old part is orphaned before the new one is stored and adopted; a null newValue
        // clears the binding element and the cache.
        orphan(querySource);
        getCastorObject().setQuerySource((newValue == null) ? null : newValue.getCastorObject());
        querySource = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "querySource", newValue);
    }

    /** @return FieldPattern as stored (may be null) */
    public FieldPattern gettrueFieldPattern()
    {
        if (fieldPattern == null && getCastorObject().getFieldPattern() != null)
        {
            // FieldPatternData.wrap chooses PointingPattern, RectanglePattern or FillPattern from
            // the binding's class, and the result is adopted.
            fieldPattern = FieldPatternData.wrap(getCastorObject().getFieldPattern());
            adopt(this, fieldPattern);
        }
        return fieldPattern;
    }

    /** @return FieldPattern, a new one when none is stored */
    public FieldPattern getFieldPattern()
    {
        // An unset pattern becomes a single pointing at offset coordinates, set through
        // setFieldPattern so that it is stored, adopted and announced.
        if (gettrueFieldPattern() == null)
            setFieldPattern(singlePointing());
        return fieldPattern;
    }

    public void setFieldPattern(FieldPattern newValue)
    {
        orphan(fieldPattern);
        getCastorObject().setFieldPattern((newValue == null) ? null : newValue.getCastorObject());
        fieldPattern = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "fieldPattern", newValue);
    }

    private List<Reference> reference()
    {
        if (reference == null)
        {
            // The list is built once, adopting a wrapper for each stored reference; later changes
            // must update list and binding together, as addReference and clearReference do.
            reference = adoptAll(getCastorObject().getReference(), Reference::new);
        }
        return reference;
    }

    public Reference[] getReference()
    {
        // Returns a new array, so changes to it do not reach the list or the binding.
        return reference().toArray(new Reference[0]);
    }

    public Reference[] gettrueReference()
    {
        return getReference();
    }

    public Reference getReference(int index)
    {
        return reference().get(index);
    }

    public int getReferenceCount()
    {
        return reference().size();
    }

    public void addReference(Reference newValue)
    {
        // Calling reference() first makes sure the cached list already holds the stored elements
        // before the new one is appended to both list and binding.
        reference().add(newValue);
        getCastorObject().addReference(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "reference", newValue);
    }

    public void clearReference()
    {
        // Each part is orphaned before the list and binding are emptied; the event carries null as
        // the new value.
        for (Reference bo : reference())
            orphan(bo);
        reference().clear();
        getCastorObject().removeAllReference();
        firePropertyChangeEvent(this, PROP + "reference", null);
    }

    private List<SourceProperty> sourceProperty()
    {
        if (sourceProperty == null)
        {
            // Built once from the stored source properties, each wrapped and adopted, like the
            // reference list.
            sourceProperty = adoptAll(getCastorObject().getSourceProperty(), SourceProperty::new);
        }
        return sourceProperty;
    }

    public SourceProperty[] getSourceProperty()
    {
        return sourceProperty().toArray(new SourceProperty[0]);
    }

    public SourceProperty[] gettrueSourceProperty()
    {
        return getSourceProperty();
    }

    public SourceProperty getSourceProperty(int index)
    {
        return sourceProperty().get(index);
    }

    public int getSourcePropertyCount()
    {
        return sourceProperty().size();
    }

    public void addSourceProperty(SourceProperty newValue)
    {
        // Same order as addReference: list, binding, adopt, event.
        sourceProperty().add(newValue);
        getCastorObject().addSourceProperty(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "sourceProperty", newValue);
    }

    @Override
    public FieldSource deepCopy() throws CopyException
    {
        return (FieldSource) super.deepCopy();
    }

    @Override
    protected FieldSource invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedFieldSource();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        FieldSourceData orig = (FieldSourceData) original;
        // Strings are copied as raw binding values, so a null stays null rather than becoming an
        // empty string, and no events fire for them.
        getCastorObject().setName(orig.getCastorObject().getName());
        getCastorObject().setSourceName(orig.getCastorObject().getSourceName());
        // Value types are copied only when stored, through copier.cpAttr and the setters, which
        // fire events on the copy.
        if (orig.gettrueSourceCoordinates() != null)
            setSourceCoordinates((SkyCoordinates) copier.cpAttr(orig.gettrueSourceCoordinates()));
        if (orig.gettrueSourceVelocity() != null)
            setSourceVelocity((Velocity) copier.cpAttr(orig.gettrueSourceVelocity()));
        getCastorObject().setSourceEphemeris(orig.getCastorObject().getSourceEphemeris());
        if (orig.gettruePMRA() != null)
            setPMRA((AngularVelocity) copier.cpAttr(orig.gettruePMRA()));
        if (orig.gettruePMDec() != null)
            setPMDec((AngularVelocity) copier.cpAttr(orig.gettruePMDec()));
        getCastorObject().setSolarSystemObject(orig.getCastorObject().getSolarSystemObject());
        // The two flags are copied only when set on the original, so unset flags stay unset.
        if (orig.getCastorObject().hasNonSiderealMotion())
            getCastorObject().setNonSiderealMotion(orig.getCastorObject().getNonSiderealMotion());
        if (orig.getCastorObject().hasIsQuery())
            getCastorObject().setIsQuery(orig.getCastorObject().getIsQuery());
        // Parts are copied by copier.cpAttr and attached through the setters, which adopt them
        // into the copy.
        if (orig.gettrueQuerySource() != null)
            setQuerySource((QuerySource) copier.cpAttr(orig.gettrueQuerySource()));
        if (orig.gettrueFieldPattern() != null)
            setFieldPattern((FieldPattern) copier.cpAttr(orig.gettrueFieldPattern()));
        // getReference returns an array copy of the original's list; each element is copied and
        // appended with addReference, keeping the order.
        for (Reference bo : orig.getReference())
            addReference((Reference) copier.cpAttr(bo));
        for (SourceProperty bo : orig.getSourceProperty())
            addSourceProperty((SourceProperty) copier.cpAttr(bo));
    }

    /** Wraps the stored parts and registers this part under its scheduling block and part id. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        // The inherited wrapObjects runs first, then this source is registered, then each owned
        // part recurses with the same map and referrer list.
        super.wrapObjects(referencedObjects, referrers);
        // With no scheduling block found the source is not registered, but its parts are still
        // wrapped.
        SchedBlock sb = SchedBlockData.schedBlockOf(this);
        if (sb != null)
            referencedObjects.put(ReferenceablesMap.key(sb.getEntityID(), getEntityPartId()), this);
        // gettrueQuerySource fills the cache when needed, which is why the field can be used
        // directly on the next line.
        if (gettrueQuerySource() != null)
            querySource.wrapObjects(referencedObjects, referrers);
        if (gettrueFieldPattern() != null)
            fieldPattern.wrapObjects(referencedObjects, referrers);
        // reference() and sourceProperty() build and adopt the lists from the binding on first
        // use.
        for (Reference bo : reference())
            bo.wrapObjects(referencedObjects, referrers);
        for (SourceProperty bo : sourceProperty())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<Class> getParentTypes()
    {
        return parentTypes;
    }

    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored; a SchedBlock receives this source through addFieldSource; any
        // other type raises ClassCastException.
        if (newParent == null)
            return;
        if (newParent instanceof SchedBlock)
        {
            ((SchedBlock) newParent).addFieldSource((FieldSource) this);
            return;
        }
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }

    @Override
    public void removeFromParent()
    {
        // Does nothing unless the current parent is a SchedBlock.
        if (getParent() instanceof SchedBlock)
            ((SchedBlock) getParent()).removeFieldSource((FieldSource) this);
    }

    /** @return a pattern of one pointing at the source itself */
    private static PointingPattern singlePointing()
    {
        // Its one phase centre is SkyCoordinates.createOffsetCoordinates(); getFieldPattern uses
        // this as the default pattern.
        PointingPattern ret = PointingPattern.createPointingPattern();
        ret.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        return ret;
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Value types count as attributes and owned parts as composition; each kind requested
            // in bys adds its group, read through stored-value accessors so that no defaults are
            // created.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSourceCoordinates());
                addToCollection(r, gettrueSourceVelocity());
                addToCollection(r, gettruePMRA());
                addToCollection(r, gettruePMDec());
            } else if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueQuerySource());
                addToCollection(r, gettrueFieldPattern());
                addToCollection(r, gettrueReference());
                addToCollection(r, gettrueSourceProperty());
            }
        }
        return r;
    }
}
