package alma.obsprep.bo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * A property of a business object that can be read and written.
 */
public class BOPropertyDescriptor
{
    private final PropertyDescriptor descriptor;

    public BOPropertyDescriptor(PropertyDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /** @return prefix + propName with its first letter in upper case ("get", "name" gives "getName") */
    public static String makeMethodName(String prefix, String propName)
    {
        // Only the first char is changed ("name" gives "Name"); an empty propName throws
        // StringIndexOutOfBoundsException.
        return prefix + Character.toUpperCase(propName.charAt(0)) + propName.substring(1);
    }

    public String getName()
    {
        return descriptor.getName();
    }

    public Class<?> getPropertyType()
    {
        return descriptor.getPropertyType();
    }

    public Method getReadMethod()
    {
        return descriptor.getReadMethod();
    }

    public Method getWriteMethod()
    {
        return descriptor.getWriteMethod();
    }

    public boolean isPrimitive()
    {
        // True for int, double and the like, whose setter can't take null.
        return getPropertyType().isPrimitive();
    }
}
