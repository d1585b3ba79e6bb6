/*
 * Wraps a TechnicalJustificationT storage object holding two strings, a node name and a
 * justification text, and each setter writes to it and then fires an event named after the
 * attribute. The plain getters store and return "" when nothing is stored, so a read can change
 * the object, while the gettrue getters return what is stored, null included.
 * initAttribsAndPartsFrom copies only the values the original actually holds.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.TechnicalJustification;

/**
 * The justification text of one technical-justification node of a goal.
 */
public abstract class TechnicalJustificationData extends BusinessObject implements IBusinessObject
{
    protected TechnicalJustificationData(TechnicalJustificationT castorObject)
    {
        super(castorObject);
    }

    /**
     * Builds a TechnicalJustification around a fresh storage object and runs initAsNew before
     * returning it.
     */
    public static TechnicalJustification createTechnicalJustification()
    {
        TechnicalJustificationData ret = new TechnicalJustification(new TechnicalJustificationT());
        ret.initAsNew();
        return (TechnicalJustification) ret;
    }

    @Override
    public TechnicalJustificationT getCastorObject()
    {
        return (TechnicalJustificationT) storageObject;
    }

    public void setNodeName(String newValue)
    {
        getCastorObject().setNodeName(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TechnicalJustification.nodeName", newValue);
    }

    public String gettrueNodeName()
    {
        return getCastorObject().getNodeName();
    }

    /** @return NodeName, "" (stored) when there is none */
    public String getNodeName()
    {
        // The first read of an unset name calls setNodeName(""), which also fires a nodeName
        // event.
        if (gettrueNodeName() == null)
            setNodeName("");
        return gettrueNodeName();
    }


    public void setJustificationText(String newValue)
    {
        getCastorObject().setJustificationText(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TechnicalJustification.justificationText", newValue);
    }

    public String gettrueJustificationText()
    {
        return getCastorObject().getJustificationText();
    }

    /** @return JustificationText, "" (stored) when there is none */
    public String getJustificationText()
    {
        // As with the node name, the first read of unset text writes "" and fires an event.
        if (gettrueJustificationText() == null)
            setJustificationText("");
        return gettrueJustificationText();
    }

    @Override
    public TechnicalJustification deepCopy() throws CopyException
    {
        return (TechnicalJustification) super.deepCopy();
    }

    @Override
    protected TechnicalJustification invokeCreateUnitialized()
    {
        // Returns a blank object with no initAsNew.
        return new TechnicalJustification(new TechnicalJustificationT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The original must be a TechnicalJustificationData; any other kind throws
        // ClassCastException.
        TechnicalJustificationData orig = (TechnicalJustificationData) original;
        // gettrue is used so that copying does not write "" into the original and leaves unset
        // values unset in the copy.
        if (orig.gettrueNodeName() != null)
            setNodeName(orig.gettrueNodeName());
        if (orig.gettrueJustificationText() != null)
            setJustificationText(orig.gettrueJustificationText());
    }

}
