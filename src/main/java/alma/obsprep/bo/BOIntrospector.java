package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.beans.IntrospectionException;
import java.beans.IndexedPropertyDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the properties of business object classes (those declared below BusinessObject).
 */
public final class BOIntrospector
{
    private BOIntrospector()
    {
    }

    /** @return the properties of c that have a getter and a setter, in name order */
    public static BOInfo getBOInfo(Class<?> c) throws IntrospectionException
    {
        List<BOPropertyDescriptor> ret = new ArrayList<BOPropertyDescriptor>();
        // Stopping at BusinessObject leaves out its own properties and those above it; indexed,
        // read-only and write-only properties are skipped.
        for (PropertyDescriptor d : Introspector.getBeanInfo(c, BusinessObject.class).getPropertyDescriptors())
            if (!(d instanceof IndexedPropertyDescriptor) && d.getReadMethod() != null && d.getWriteMethod() != null)
                ret.add(new BOPropertyDescriptor(d));
        // With no property that qualifies, the result holds an empty array rather than null.
        return new BOInfo(ret.toArray(new BOPropertyDescriptor[0]));
    }
}
