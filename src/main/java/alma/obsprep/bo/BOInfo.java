package alma.obsprep.bo;

/**
 * The readable and writable properties of a business object class.
 */
public class BOInfo
{
    private final BOPropertyDescriptor[] properties;

    public BOInfo(BOPropertyDescriptor[] properties)
    {
        this.properties = properties;
    }

    public BOPropertyDescriptor[] getProperties()
    {
        // Returns the array itself, so a change made by the caller shows here.
        return properties;
    }
}
