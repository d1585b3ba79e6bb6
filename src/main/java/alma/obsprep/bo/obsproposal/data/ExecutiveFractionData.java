/*
 * Stores one executive's share as an ExecutiveFractionT, whose name is an enumerated type and
 * whose fraction is an optional double. Names cross the API as strings: getName turns the enum
 * into text, and setName parses text back with valueOf, so only names of that enumeration are
 * accepted. Copying goes through invokeCreateUnitialized and initAttribsAndPartsFrom. Those copy
 * the name, and the fraction when it is set, directly on the storage objects without firing
 * events.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.entity.xmlbinding.obsproposal.types.ExecutiveFractionTNameType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;

/**
 * The share (0..1) of an observing time charged to one executive.
 */
public abstract class ExecutiveFractionData extends BusinessObject implements IBusinessObject
{
    protected ExecutiveFractionData(ExecutiveFractionT castorObject)
    {
        super(castorObject);
    }

    static public ExecutiveFraction createExecutiveFraction()
    {
        // Only fresh objects made here get initAsNew; copies come from invokeCreateUnitialized.
        ExecutiveFraction ret = new ExecutiveFraction(new ExecutiveFractionT());
        ret.initAsNew();
        return ret;
    }

    /**
     * The list is built from the enumeration's own strings, so it matches what setName accepts.
     * getKnownNameList returns this array itself rather than a copy.
     */
    protected static String[] knownNameList = {
        ExecutiveFractionTNameType.NA.toString(), ExecutiveFractionTNameType.EU.toString(),
        ExecutiveFractionTNameType.EA.toString(), ExecutiveFractionTNameType.CL.toString(),
        ExecutiveFractionTNameType.OTHER.toString() };

    /** @return the names of the executives */
    public static String[] getKnownNameList()
    {
        return knownNameList;
    }

    @Override
    public ExecutiveFractionT getCastorObject()
    {
        return (ExecutiveFractionT) storageObject;
    }

    /** @return the executive's name (null if not set) */
    public String getName()
    {
        ExecutiveFractionTNameType value = getCastorObject().getName();
        // A missing name gives null rather than an empty string.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a name not in getKnownNameList() */
    public void setName(String newValue) throws IllegalArgumentException
    {
        // valueOf throws for a string that names no constant, and it does so before the event
        // line, so a bad name fires no event. The event carries the string as given.
        getCastorObject().setName(ExecutiveFractionTNameType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproposal.ExecutiveFraction.name", newValue);
    }

    @Override
    public ExecutiveFraction deepCopy() throws CopyException
    {
        return (ExecutiveFraction) super.deepCopy();
    }

    @Override
    protected ExecutiveFraction invokeCreateUnitialized() throws CopyException
    {
        return new ExecutiveFraction(new ExecutiveFractionT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ExecutiveFractionT orig = ((ExecutiveFractionData) original).getCastorObject();
        // The name is copied at storage level, so no property change events fire during the copy.
        // A null name is copied as null.
        getCastorObject().setName(orig.getName());
        // The fraction is copied only when the original has one set. An unset fraction therefore
        // stays unset in the copy instead of becoming 0.
        if (orig.hasFraction())
            getCastorObject().setFraction(orig.getFraction());
    }
}
