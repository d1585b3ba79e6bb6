package alma.hla.runtime.obsprep.bo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.exolab.castor.xml.Marshaller;

/**
 * The base of all business objects: it wraps the Castor object that stores it in XML, knows its
 * parent, fires property change events named "&lt;class&gt;.&lt;property&gt;" and makes deep copies.
 */
public abstract class BusinessObject implements IBusinessObject {

    /** Told of every structure and property change while it is set (the model debugger). */
    public interface TracingInterface {
        void structureChanged(boolean isAdded, BusinessObject added_removed, IBusinessObject to_from, Referring.By by);

        void propertyChanged(Object bo, String propName, Object newValue);
    }

    /**
     * One tracer for all business objects in the process; null turns tracing off.
     */
    public static TracingInterface tracingIF;

    protected Object storageObject;

    private BusinessObject parent;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected BusinessObject(Object castorObject) {
        this.storageObject = castorObject;
    }

    @Override
    public abstract Object getCastorObject();

    @Override
    public BusinessObject getParent() {
        return parent;
    }

    /** The types this object can be a part of. */
    public List<Class> getParentTypes() {
        return Collections.emptyList();
    }

    /** Makes child a part of parent (null parent: of nothing). */
    protected static void adopt(BusinessObject parent, BusinessObject child) {
        if (child == null) {
            return;
        }
        // The parent is set before the tracer is told. A null parent detaches the child without a
        // trace event.
        child.parent = parent;
        if (tracingIF != null && parent != null) {
            tracingIF.structureChanged(true, child, parent, Referring.By.UmlComposition);
        }
    }

    /** Detaches child from its parent. */
    protected static void orphan(BusinessObject child) {
        if (child == null) {
            return;
        }
        // The old parent is kept for the removal event; an object that already has no parent fires
        // none.
        BusinessObject old = child.parent;
        child.parent = null;
        if (tracingIF != null && old != null) {
            tracingIF.structureChanged(false, child, old, Referring.By.UmlComposition);
        }
    }

    /** @return the stored parts wrapped, each made a part of this object */
    protected <T, B extends BusinessObject> List<B> adoptAll(T[] stored, Function<T, B> wrap) {
        List<B> parts = new ArrayList<B>();
        for (T t : stored) {
            B part = wrap.apply(t);
            adopt(this, part);
            parts.add(part);
        }
        return parts;
    }

    /** Sets the defaults of a newly created object. */
    protected void initAsNew() {
    }

    /** Re-registers the listeners between this object and its parts. */
    public void updateLocalReference() {
    }

    /** @return the objects this one needs once it is instantiated */
    public Collection<BusinessObject> instantiated() {
        return Collections.emptyList();
    }

    public BusinessObject deepCopy() throws CopyException {
        return new Copier().copy(this);
    }

    /** @return a new object of this one's type, not yet filled (types that are never copied need not say) */
    protected BusinessObject invokeCreateUnitialized() throws CopyException {
        // Every type that is deep-copied must override this; the default makes deepCopy() fail.
        throw new CopyException("a " + getClass().getSimpleName() + " cannot be copied");
    }

    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
    }

    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException {
    }

    /**
     * After reading from XML: wraps the stored parts into business objects, registers this
     * object if it can be referred to, and adds its unresolved references to referrers.
     */
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers) {
    }

    /** @return the business objects this one refers to in the given ways */
    public List<IBusinessObject> referencedBOs(Referring.By... bys) {
        return new ArrayList<IBusinessObject>();
    }

    /**
     * Null objects are skipped, so the list never holds null.
     */
    protected void addToCollection(List<IBusinessObject> list, IBusinessObject bo) {
        if (bo != null) {
            list.add(bo);
        }
    }

    protected void addToCollection(List<IBusinessObject> list, IBusinessObject[] bos) {
        if (bos != null) {
            for (IBusinessObject bo : bos) {
                addToCollection(list, bo);
            }
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    protected void firePropertyChangeEvent(Object source, String propName, Object newValue) {
        // The old value is passed as null, so PropertyChangeSupport fires even when the new value
        // equals the current one.
        pcs.firePropertyChange(new PropertyChangeEvent(source, propName, null, newValue));
        if (tracingIF != null) {
            tracingIF.propertyChanged(source, propName, newValue);
        }
    }

    /** @return the XML of the stored object */
    public String toXml() {
        try {
            StringWriter w = new StringWriter();
            Marshaller m = new Marshaller(w);
            // Validation is off, so an object still lacking required values can be written.
            m.setValidation(false);
            m.marshal(getCastorObject());
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + getClass().getSimpleName() + " as XML", e);
        }
    }

    /** @return the text of this object in the project tree */
    public String toTreeString(int phase, boolean userView, boolean expanded) {
        return getNameOrDefault();
    }

    /** @return the object's name, or its type's name when it has none */
    public String getNameOrDefault() {
        try {
            // Any public getName() is used. A null or empty name falls back to the simple class
            // name.
            Method m = getClass().getMethod("getName");
            Object name = m.invoke(this);
            if (name != null && !name.toString().isEmpty()) {
                return name.toString();
            }
        } catch (ReflectiveOperationException e) {
            // no name property
        }
        return getClass().getSimpleName();
    }
}
