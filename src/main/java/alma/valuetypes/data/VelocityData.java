/*
 * Wraps a Castor-bound VelocityT as a business object. The reference system and Doppler convention
 * are passed as strings and stored as the bound object's enum fields. The centre velocity is held
 * twice: as the bound object's SpeedT and as a Speed wrapper that this object adopts. Copying
 * creates an empty Velocity through invokeCreateUnitialized and fills it in
 * initAttribsAndPartsFrom. After the bound tree has been read from XML, wrapObjects rebuilds the
 * Speed wrapper. Each setter fires a property-change event keyed
 * "alma.valuetypes.Velocity.<property>".
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.entity.xmlbinding.valuetypes.types.VelocityTDopplerCalcTypeType;
import alma.entity.xmlbinding.valuetypes.types.VelocityTReferenceSystemType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.List;

/**
 * A source velocity: the centre velocity, the frame it is given in and the Doppler convention.
 */
public abstract class VelocityData extends BusinessObject
{
    /**
     * These constants are the enum values' string forms, so setReferenceSystem and
     * setDopplerCalcType turn them back into the same enum values through valueOf.
     */
    public final static String REFERENCESYSTEM_LSRK = VelocityTReferenceSystemType.LSRK.toString();
    public final static String REFERENCESYSTEM_LSR = VelocityTReferenceSystemType.LSR.toString();
    public final static String REFERENCESYSTEM_BAR = VelocityTReferenceSystemType.BAR.toString();
    public final static String REFERENCESYSTEM_HEL = VelocityTReferenceSystemType.HEL.toString();
    public final static String DOPPLERCALCTYPE_RADIO = VelocityTDopplerCalcTypeType.RADIO.toString();
    public final static String DOPPLERCALCTYPE_OPTICAL = VelocityTDopplerCalcTypeType.OPTICAL.toString();
    public final static String DOPPLERCALCTYPE_RELATIVISTIC = VelocityTDopplerCalcTypeType.RELATIVISTIC.toString();
    /** LSR is left out: it is stored as LSRK. */
    protected static String[] knownReferenceSystemList = { REFERENCESYSTEM_LSRK, REFERENCESYSTEM_BAR, REFERENCESYSTEM_HEL };

    /**
     * Wrapper of the bound object's centre velocity. It is null until a setter, wrapObjects or
     * getCenterVelocity fills it.
     */
    private Speed boCenterVelocity;

    protected VelocityData(VelocityT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownReferenceSystemList()
    {
        return knownReferenceSystemList;
    }

    public static Velocity createVelocity()
    {
        // ret is declared as VelocityData but is built as a Velocity on an empty VelocityT, so the
        // cast on return holds.
        VelocityData ret = new Velocity(new VelocityT());
        ret.initAsNew();
        return (Velocity) ret;
    }

    @Override
    public VelocityT getCastorObject()
    {
        return (VelocityT) storageObject;
    }

    /**
     * The bound object is updated before the old wrapper is orphaned and the new one adopted, so
     * both views agree before the event fires. A null newValue throws NullPointerException at its
     * getCastorObject call, before any state changes.
     */
    public void setCenterVelocity(Speed newValue)
    {
        getCastorObject().setCenterVelocity(newValue.getCastorObject());
        orphan(boCenterVelocity);
        boCenterVelocity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.valuetypes.Velocity.centerVelocity", newValue);
    }

    /**
     * Returns the wrapper without creating one. The copy and referencedBOs use this getter so that
     * reading an unset velocity does not store a new speed and fire an event.
     */
    public Speed gettrueCenterVelocity()
    {
        return boCenterVelocity;
    }

    /** @return CenterVelocity (a new zero speed is stored when there is none) */
    public Speed getCenterVelocity()
    {
        // This getter can change state: on the first call it writes a speed into the bound object
        // and fires a centerVelocity property-change event.
        if (boCenterVelocity == null)
            setCenterVelocity(Speed.createSpeed());
        return boCenterVelocity;
    }

    /** @throws IllegalArgumentException when the value is not a REFERENCESYSTEM_ constant */
    public void setReferenceSystem(String newValue) throws IllegalArgumentException
    {
        // valueOf accepts any enum name, including LSR, which knownReferenceSystemList leaves out.
        getCastorObject().setReferenceSystem(VelocityTReferenceSystemType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.Velocity.referenceSystem", newValue);
    }

    public String getReferenceSystem()
    {
        VelocityTReferenceSystemType value = getCastorObject().getReferenceSystem();
        // null when the bound object has no reference system set.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException when the value is not a DOPPLERCALCTYPE_ constant */
    public void setDopplerCalcType(String newValue) throws IllegalArgumentException
    {
        // Unlike setReferenceSystem, a null value skips valueOf and clears the Doppler type. The
        // event is still fired with null.
        getCastorObject().setDopplerCalcType(newValue == null ? null : VelocityTDopplerCalcTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.Velocity.dopplerCalcType", newValue);
    }

    public String getDopplerCalcType()
    {
        VelocityTDopplerCalcTypeType value = getCastorObject().getDopplerCalcType();
        return (value == null) ? null : value.toString();
    }

    @Override
    public Velocity deepCopy() throws CopyException
    {
        return (Velocity) super.deepCopy();
    }

    @Override
    protected Velocity invokeCreateUnitialized()
    {
        // Empty target for a deep copy. Its values are filled afterwards by
        // initAttribsAndPartsFrom.
        return new Velocity(new VelocityT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        VelocityData orig = (VelocityData) original;
        // Each value is copied only when the original has it, so unset fields stay unset in the
        // copy and fire no events. The speed is read with gettrueCenterVelocity, so copying never
        // creates a speed in the original.
        if (orig.getCastorObject().getReferenceSystem() != null)
            setReferenceSystem(orig.getCastorObject().getReferenceSystem().toString());
        if (orig.getDopplerCalcType() != null)
            setDopplerCalcType(orig.getDopplerCalcType());
        if (orig.gettrueCenterVelocity() != null)
            setCenterVelocity((Speed) copier.cpAttr(orig.gettrueCenterVelocity()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // After unmarshalling, the bound object holds a SpeedT but no wrapper. Passing a new Speed
        // through setCenterVelocity adopts it as a child and writes the same SpeedT back.
        SpeedT speed = getCastorObject().getCenterVelocity();
        if (speed != null)
            setCenterVelocity(new Speed(speed));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // The centre velocity is added only when UmlAttribution is among the requested kinds.
        // Other kinds leave the superclass list unchanged.
        for (Referring.By by : bys)
            if (by == Referring.By.UmlAttribution)
                addToCollection(r, gettrueCenterVelocity());
        return r;
    }
}
