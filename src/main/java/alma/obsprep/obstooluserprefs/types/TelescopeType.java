package alma.obsprep.obstooluserprefs.types;

import java.util.Hashtable;

/**
 * Type-safe enumeration with a private constructor, so the constants below are the only instances,
 * and readResolve keeps it that way after deserialization.
 */
public class TelescopeType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    public static final int CSVALMA_TYPE = 0;

    /**
     * Each int code is distinct and each string is the exact XML value, matched case-sensitively,
     * e.g. "Cycle2" but not "CYCLE2".
     */
    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CSVALMA = new alma.obsprep.obstooluserprefs.types.TelescopeType(CSVALMA_TYPE, "CSVALMA");

    public static final int ESALMA_TYPE = 1;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType ESALMA = new alma.obsprep.obstooluserprefs.types.TelescopeType(ESALMA_TYPE, "ESALMA");

    public static final int CYCLE2_TYPE = 2;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CYCLE2 = new alma.obsprep.obstooluserprefs.types.TelescopeType(CYCLE2_TYPE, "Cycle2");

    public static final int ALMA_TYPE = 3;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType ALMA = new alma.obsprep.obstooluserprefs.types.TelescopeType(ALMA_TYPE, "ALMA");

    public static final int ATF_TYPE = 4;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType ATF = new alma.obsprep.obstooluserprefs.types.TelescopeType(ATF_TYPE, "ATF");

    public static final int CYCLE3_TYPE = 5;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CYCLE3 = new alma.obsprep.obstooluserprefs.types.TelescopeType(CYCLE3_TYPE, "Cycle3");

    public static final int CYCLE4_TYPE = 6;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CYCLE4 = new alma.obsprep.obstooluserprefs.types.TelescopeType(CYCLE4_TYPE, "Cycle4");

    public static final int CYCLE5_TYPE = 7;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CYCLE5 = new alma.obsprep.obstooluserprefs.types.TelescopeType(CYCLE5_TYPE, "Cycle5");

    public static final int CYCLE6_TYPE = 8;

    public static final alma.obsprep.obstooluserprefs.types.TelescopeType CYCLE6 = new alma.obsprep.obstooluserprefs.types.TelescopeType(CYCLE6_TYPE, "Cycle6");

    /**
     * Declared after all the constants because static initializers run in textual order; moved
     * above them, init would store null values.
     */
    private static java.util.Hashtable _memberTable = init();

    private int type = -1;

    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private TelescopeType(int type, java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    } //-- alma.obsprep.obstooluserprefs.types.TelescopeType(int, java.lang.String)


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate.Returns an enumeration of all possible instances
     * of TelescopeType
     * 
     * @return an Enumeration over all possible instances of
     * TelescopeType
     */
    public static java.util.Enumeration enumerate()
    {
        // Hashtable gives no ordering guarantee, so the enumeration need not follow the int codes.
        return _memberTable.elements();
    } //-- java.util.Enumeration enumerate() 

    /**
     * Method getType.Returns the type of this TelescopeType
     * 
     * @return the type of this TelescopeType
     */
    public int getType()
    {
        return this.type;
    } //-- int getType() 

    /**
     * Method init.
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable init()
    {
        // Keys must equal the strings given to the constructors, or valueOf and readResolve will
        // fail for that constant.
        Hashtable members = new Hashtable();
        members.put("CSVALMA", CSVALMA);
        members.put("ESALMA", ESALMA);
        members.put("Cycle2", CYCLE2);
        members.put("ALMA", ALMA);
        members.put("ATF", ATF);
        members.put("Cycle3", CYCLE3);
        members.put("Cycle4", CYCLE4);
        members.put("Cycle5", CYCLE5);
        members.put("Cycle6", CYCLE6);
        return members;
    } //-- java.util.Hashtable init() 

    /**
     * Method readResolve.will be called during deserialization to
     * replace the deserialized object with the correct constant
     * instance.
     * 
     * @return the constant instance matching this deserialized object
     */
    private java.lang.Object readResolve()
    {
        // Swaps a deserialized copy for the shared constant, so comparing with == still works; an
        // unknown string makes valueOf throw.
        return valueOf(this.stringValue);
    } //-- java.lang.Object readResolve() 

    /**
     * Method toString.Returns the String representation of this
     * TelescopeType
     * 
     * @return the String representation of this TelescopeType
     */
    @Override
    public java.lang.String toString()
    {
        return this.stringValue;
    } //-- java.lang.String toString() 

    /**
     * Method valueOf.Returns the TelescopeType constant for the given
     * String value.
     * 
     * @param string
     * @return the TelescopeType value of parameter 'string'
     */
    public static alma.obsprep.obstooluserprefs.types.TelescopeType valueOf(java.lang.String string)
    {
        java.lang.Object obj = null;
        // A null argument skips the lookup and falls through to the exception below.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            // For a null argument the message reads "'null' is not a valid TelescopeType".
            String err = "'" + string + "' is not a valid TelescopeType";
            throw new IllegalArgumentException(err);
        }
        return (TelescopeType) obj;
    } //-- alma.obsprep.obstooluserprefs.types.TelescopeType valueOf(java.lang.String) 

}
