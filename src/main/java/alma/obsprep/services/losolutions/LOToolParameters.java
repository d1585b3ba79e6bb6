/*
 * Holds the input for an LO solution run: a requested first LO frequency and an ordered list of
 * baseband specs whose wrapper type follows the receiver's sideband mode. Switching the mode
 * between DSB and SSB empties the list, so wrappers made for the old mode are not kept. Set the
 * mode before adding basebands through addNewBasebandParameters.
 */
package alma.obsprep.services.losolutions;

import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

public class LOToolParameters
{
    private Frequency requestedLO1;
    private boolean isDsb = false;
    private List<AbstractBasebandSpecWrapper> basebandParameters;

    public LOToolParameters()
    {
        this.basebandParameters = new ArrayList<>();
    }

    public boolean isDsbReceiver()
    {
        return isDsb;
    }

    public void setDsbReceiver(boolean isDsb)
    {
        // The list is cleared only on a real change, so setting the current mode again keeps it;
        // setDsbReceiver(false) on a new instance changes nothing.
        if (this.isDsb != isDsb)
        {
            clearBasebandParameters();
        }
        this.isDsb = isDsb;
    }

    public Frequency getRequestedLO1()
    {
        // Created on first use, so this getter never returns null and callers may change the
        // returned object in place.
        if (this.requestedLO1 == null)
            this.requestedLO1 = Frequency.createFrequency();
        return this.requestedLO1;
    }

    public void clearLO1()
    {
        // Resets the stored value to 0 GHz in place instead of discarding the object.
        getRequestedLO1().setContentInGHz(0.0);
    }

    public int getBasebandParametersCount()
    {
        return this.basebandParameters.size();
    }

    public List<AbstractBasebandSpecWrapper> getLOSBasebandSpecList()
    {
        return this.basebandParameters;
    }

    public AbstractBasebandSpecWrapper getBasebandParameters(int index)
    {
        return this.basebandParameters.get(index);
    }

    public AbstractBasebandSpecWrapper addNewBasebandParameters()
    {
        return addNewBasebandParameters(getBasebandParametersCount());
    }

    /**
     * The index follows List.add: anything from 0 to the current count, otherwise an
     * IndexOutOfBoundsException.
     */
    public AbstractBasebandSpecWrapper addNewBasebandParameters(int index)
    {
        AbstractBasebandSpecWrapper element;
        if (isDsbReceiver())
            element = new DSBbasebandSpecWrapper();
        else
            element = new SSBbasebandSpecWrapper();
        addBasebandParameters(index, element);
        return element;
    }

    public void addBasebandParameters(int index, AbstractBasebandSpecWrapper element)
    {
        this.basebandParameters.add(index, element);
    }

    public void addBasebandParameters(AbstractBasebandSpecWrapper element)
    {
        addBasebandParameters(this.basebandParameters.size(), element);
    }

    public void clearBasebandParameters()
    {
        this.basebandParameters.clear();
    }

    public boolean removeBasebandParameters(AbstractBasebandSpecWrapper element)
    {
        return this.basebandParameters.remove(element);
    }

    public AbstractBasebandSpecWrapper removeBasebandParameters(int index)
    {
        return this.basebandParameters.remove(index);
    }
}
