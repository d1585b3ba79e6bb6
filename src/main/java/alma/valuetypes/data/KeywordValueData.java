/*
 * Wraps a KeywordValueT binding object that holds a keyword string and a value string. Only the
 * value has a setter here, which writes the binding object and fires a property change; copying
 * takes both strings from the original.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.KeywordValue;

/**
 * A keyword with its value (expert parameters of a scheduling block).
 */
public abstract class KeywordValueData extends BusinessObject
{
    protected KeywordValueData(KeywordValueT castorObject)
    {
        super(castorObject);
    }

    @Override
    public KeywordValueT getCastorObject()
    {
        return (KeywordValueT) storageObject;
    }

    public String getKeyword()
    {
        return getCastorObject().getKeyword();
    }

    public void setValue(String newValue)
    {
        // The binding object is written before the event fires, so listeners read the new value.
        getCastorObject().setValue(newValue);
        firePropertyChangeEvent(this, "alma.valuetypes.KeywordValue.value", newValue);
    }

    @Override
    protected KeywordValue invokeCreateUnitialized()
    {
        return new KeywordValue(new KeywordValueT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        KeywordValueT orig = ((KeywordValueData) original).getCastorObject();
        // The keyword is set directly on the binding object and fires no event, since this class
        // has no keyword setter; the value goes through setValue and so fires an event on the
        // copy.
        getCastorObject().setKeyword(orig.getKeyword());
        setValue(orig.getValue());
    }
}
