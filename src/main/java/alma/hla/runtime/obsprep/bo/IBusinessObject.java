package alma.hla.runtime.obsprep.bo;

import java.beans.PropertyChangeListener;

/** What every business object offers: its XML storage object, its parent and change events. */
public interface IBusinessObject {
    /**
     * The Castor object holding the state that is written as XML.
     */
    Object getCastorObject();

    BusinessObject getParent();

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
