/*
 * Wraps a StatusT binding object as a business object; createStatus builds a fresh binding object,
 * wraps it in Status and runs initAsNew, while invokeCreateUnitialized wraps one without that
 * step.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Status;

/**
 * The status of a project or an observing unit set in the scheduling documents.
 */
public abstract class StatusData extends BusinessObject
{
    protected StatusData(StatusT castorObject)
    {
        super(castorObject);
    }

    public static Status createStatus()
    {
        StatusData ret = new Status(new StatusT());
        ret.initAsNew();
        // The cast cannot fail, since ret was built as a Status.
        return (Status) ret;
    }

    @Override
    public StatusT getCastorObject()
    {
        // Casts the stored object to StatusT.
        return (StatusT) storageObject;
    }

    @Override
    protected Status invokeCreateUnitialized()
    {
        return new Status(new StatusT());
    }
}
