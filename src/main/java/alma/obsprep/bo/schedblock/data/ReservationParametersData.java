/*
 * Creates and copies the reservation kind of observing parameters around a ReservationParametersT
 * storage object. Its attributes and copying logic come from ObservingParameters; this class only
 * supplies new instances, each with a fresh part id, and narrows the return types.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ReservationParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ReservationParameters;

import java.util.List;

/**
 * Reservation observing.
 */
public abstract class ReservationParametersData extends ObservingParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.ReservationParameters.";

    protected ReservationParametersData(ReservationParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private ReservationParameters createUnitializedReservationParameters()
    {
        ReservationParametersT t = new ReservationParametersT();
        // Every instance made here, copies included, starts with a part id of its own from
        // EntityIdFactoryImpl, the id by which other parts of a scheduling block refer to these
        // parameters.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new ReservationParameters(t);
    }

    static public ReservationParameters createReservationParameters()
    {
        // Only this path runs initAsNew.
        ReservationParameters ret = createUnitializedReservationParameters();
        ((ReservationParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public ReservationParametersT getCastorObject()
    {
        return (ReservationParametersT) storageObject;
    }

    @Override
    public ReservationParameters deepCopy() throws CopyException
    {
        return (ReservationParameters) super.deepCopy();
    }

    @Override
    protected ReservationParameters invokeCreateUnitialized() throws CopyException
    {
        // The copier starts from an instance that already has a new part id.
        return createUnitializedReservationParameters();
    }
}
