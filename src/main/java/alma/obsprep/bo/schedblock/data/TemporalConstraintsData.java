/*
 * Wraps a generated TemporalConstraintsT binding object as a business object and supplies the
 * factory and copy hooks for TemporalConstraints. createTemporalConstraints builds an empty
 * binding object, wraps it and then runs initAsNew on it. deepCopy is routed through the
 * superclass, and invokeCreateUnitialized hands back a fresh, uninitialised instance to receive
 * the copied state.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.schedblock.TemporalConstraints;

/**
 * Time windows of a scheduling block.
 */
public abstract class TemporalConstraintsData extends BusinessObject implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.TemporalConstraints.";

    protected TemporalConstraintsData(TemporalConstraintsT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private TemporalConstraints createUnitializedTemporalConstraints()
    {
        TemporalConstraintsT t = new TemporalConstraintsT();
        return new TemporalConstraints(t);
    }

    static public TemporalConstraints createTemporalConstraints()
    {
        TemporalConstraints ret = createUnitializedTemporalConstraints();
        ((TemporalConstraintsData) ret).initAsNew();
        return ret;
    }

    @Override
    public TemporalConstraintsT getCastorObject()
    {
        // The cast relies on the storage object being the TemporalConstraintsT given to the
        // constructor.
        return (TemporalConstraintsT) storageObject;
    }

    @Override
    public TemporalConstraints deepCopy() throws CopyException
    {
        return (TemporalConstraints) super.deepCopy();
    }

    @Override
    protected TemporalConstraints invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedTemporalConstraints();
    }
}
