/*
 * Wraps an ObsProcedureT storage object as a business object with no fields of its own.
 * createObsProcedure builds the storage object and its wrapper and then runs initAsNew, while deep
 * copying uses the same construction without initAsNew and leaves filling the new object to the
 * copier.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.schedblock.ObsProcedure;

/**
 * The observing procedure of a scheduling block.
 */
public abstract class ObsProcedureData extends BusinessObject implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.ObsProcedure.";

    protected ObsProcedureData(ObsProcedureT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private ObsProcedure createUnitializedObsProcedure()
    {
        // No entity part id is set on this storage object.
        ObsProcedureT t = new ObsProcedureT();
        return new ObsProcedure(t);
    }

    static public ObsProcedure createObsProcedure()
    {
        ObsProcedure ret = createUnitializedObsProcedure();
        ((ObsProcedureData) ret).initAsNew();
        return ret;
    }

    @Override
    public ObsProcedureT getCastorObject()
    {
        return (ObsProcedureT) storageObject;
    }

    @Override
    public ObsProcedure deepCopy() throws CopyException
    {
        // Only narrows the type of the inherited copy.
        return (ObsProcedure) super.deepCopy();
    }

    @Override
    protected ObsProcedure invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedObsProcedure();
    }
}
