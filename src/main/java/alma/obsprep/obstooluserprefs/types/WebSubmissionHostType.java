/*
 * Defines a closed set of submission-host values as a type-safe enumeration, where each constant
 * pairs an int code with its string form. A static table keyed by that string turns text back into
 * the shared instance. valueOf is the single lookup path, used by callers and by readResolve
 * during Java deserialization, so each value in use is one of the declared constants and can be
 * compared with ==. toString and valueOf are inverses for every constant.
 */
package alma.obsprep.obstooluserprefs.types;

import java.util.Hashtable;

public class WebSubmissionHostType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    public static final int HTTPS___OT_SERVER_OSF_ALMA_CL_TYPE = 0;

    /**
     * Codes run 0 through 13 with no gaps, one per constant. The string argument here must equal
     * the key used for this constant in init, or valueOf and readResolve will not find it.
     */
    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___OT_SERVER_OSF_ALMA_CL = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___OT_SERVER_OSF_ALMA_CL_TYPE, "https://ot-server.osf.alma.cl");

    public static final int HTTPS___ASA_ALMA_CL_TYPE = 1;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_ALMA_CL = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_ALMA_CL_TYPE, "https://asa.alma.cl");

    public static final int HTTPS___ASA_TEST_ALMA_CL_TYPE = 2;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_TEST_ALMA_CL = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_TEST_ALMA_CL_TYPE, "https://asa-test.alma.cl");

    public static final int HTTP___ASA_TEST_ALMA_CL_TYPE = 3;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTP___ASA_TEST_ALMA_CL = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTP___ASA_TEST_ALMA_CL_TYPE, "http://asa-test.alma.cl");

    public static final int HTTP___GAS01_8180_TYPE = 4;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTP___GAS01_8180 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTP___GAS01_8180_TYPE, "http://gas01:8180");

    public static final int HTTP___LOCALHOST_8180_TYPE = 5;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTP___LOCALHOST_8180 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTP___LOCALHOST_8180_TYPE, "http://localhost:8180");

    public static final int HTTP___ALMA_ROE_AC_UK_8180_TYPE = 6;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTP___ALMA_ROE_AC_UK_8180 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTP___ALMA_ROE_AC_UK_8180_TYPE, "http://alma.roe.ac.uk:8180");

    public static final int HTTPS___ALMA_ROE_AC_UK_8543_TYPE = 7;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ALMA_ROE_AC_UK_8543 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ALMA_ROE_AC_UK_8543_TYPE, "https://alma.roe.ac.uk:8543");

    public static final int HTTP___NGAS02_HQ_ESO_ORG_8180_TYPE = 8;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTP___NGAS02_HQ_ESO_ORG_8180 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTP___NGAS02_HQ_ESO_ORG_8180_TYPE, "http://ngas02.hq.eso.org:8180");

    public static final int HTTPS___ASA_ALMA_CL_CYCLE_2_TYPE = 9;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_ALMA_CL_CYCLE_2 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_ALMA_CL_CYCLE_2_TYPE, "https://asa.alma.cl/cycle-2");

    public static final int HTTPS___ASA_ALMA_CL_CYCLE_3_TYPE = 10;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_ALMA_CL_CYCLE_3 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_ALMA_CL_CYCLE_3_TYPE, "https://asa.alma.cl/cycle-3");

    public static final int HTTPS___ASA_ALMA_CL_CYCLE_4_TYPE = 11;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_ALMA_CL_CYCLE_4 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_ALMA_CL_CYCLE_4_TYPE, "https://asa.alma.cl/cycle-4");

    public static final int HTTPS___ASA_ALMA_CL_CYCLE_5_TYPE = 12;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___ASA_ALMA_CL_CYCLE_5 = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___ASA_ALMA_CL_CYCLE_5_TYPE, "https://asa.alma.cl/cycle-5");

    public static final int HTTPS___CYCLE_6_ASA_ALMA_CL_TYPE = 13;

    public static final alma.obsprep.obstooluserprefs.types.WebSubmissionHostType HTTPS___CYCLE_6_ASA_ALMA_CL = new alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(HTTPS___CYCLE_6_ASA_ALMA_CL_TYPE, "https://cycle-6.asa.alma.cl");

    /**
     * Declared after all the constants because static initializers run in textual order, so init
     * sees them already built. Placed above them, init would pass null values to Hashtable.put,
     * which throws NullPointerException and fails class initialization.
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * -1 is only a default; the constructor always overwrites it, so no constructed instance
     * reports -1.
     */
    private int type = -1;

    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private WebSubmissionHostType(int type, java.lang.String value) {
        super();
        // The constructor is private, so the fourteen constants above are the only instances made
        // by code; deserialization is the other source, and readResolve handles it.
        this.type = type;
        this.stringValue = value;
    } //-- alma.obsprep.obstooluserprefs.types.WebSubmissionHostType(int, java.lang.String)


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate.Returns an enumeration of all possible
     * instances of WebSubmissionHostType
     * 
     * @return an Enumeration over all possible instances of
     * WebSubmissionHostType
     */
    public static java.util.Enumeration enumerate()
    {
        // Hashtable enumeration order follows its hash buckets, not declaration or code order.
        // Sort by getType if a stable order is needed.
        return _memberTable.elements();
    } //-- java.util.Enumeration enumerate() 

    /**
     * Method getType.Returns the type of this WebSubmissionHostType
     * 
     * @return the type of this WebSubmissionHostType
     */
    public int getType()
    {
        // Returns the int code, e.g. 2 for the constant built with HTTPS___ASA_TEST_ALMA_CL_TYPE.
        return this.type;
    } //-- int getType() 

    /**
     * Method init.
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable init()
    {
        // Keys are the exact string values passed to the constructors, and lookup is exact and
        // case-sensitive, so a value with a trailing slash or a different scheme does not match. A
        // new constant also needs a put here, or it is absent from enumerate and valueOf.
        Hashtable members = new Hashtable();
        members.put("https://ot-server.osf.alma.cl", HTTPS___OT_SERVER_OSF_ALMA_CL);
        members.put("https://asa.alma.cl", HTTPS___ASA_ALMA_CL);
        members.put("https://asa-test.alma.cl", HTTPS___ASA_TEST_ALMA_CL);
        members.put("http://asa-test.alma.cl", HTTP___ASA_TEST_ALMA_CL);
        members.put("http://gas01:8180", HTTP___GAS01_8180);
        members.put("http://localhost:8180", HTTP___LOCALHOST_8180);
        members.put("http://alma.roe.ac.uk:8180", HTTP___ALMA_ROE_AC_UK_8180);
        members.put("https://alma.roe.ac.uk:8543", HTTPS___ALMA_ROE_AC_UK_8543);
        members.put("http://ngas02.hq.eso.org:8180", HTTP___NGAS02_HQ_ESO_ORG_8180);
        members.put("https://asa.alma.cl/cycle-2", HTTPS___ASA_ALMA_CL_CYCLE_2);
        members.put("https://asa.alma.cl/cycle-3", HTTPS___ASA_ALMA_CL_CYCLE_3);
        members.put("https://asa.alma.cl/cycle-4", HTTPS___ASA_ALMA_CL_CYCLE_4);
        members.put("https://asa.alma.cl/cycle-5", HTTPS___ASA_ALMA_CL_CYCLE_5);
        members.put("https://cycle-6.asa.alma.cl", HTTPS___CYCLE_6_ASA_ALMA_CL);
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
        // Serialization produces a fresh object carrying stringValue. Mapping it back through
        // valueOf swaps in the shared constant, so identity comparison still holds. An unknown
        // string in the stream makes this throw IllegalArgumentException.
        return valueOf(this.stringValue);
    } //-- java.lang.Object readResolve() 

    /**
     * Method toString.Returns the String representation of this
     * WebSubmissionHostType
     * 
     * @return the String representation of this
     * WebSubmissionHostType
     */
    @Override
    public java.lang.String toString()
    {
        // Gives the string form used as the table key, so valueOf(c.toString()) returns c for each
        // constant.
        return this.stringValue;
    } //-- java.lang.String toString() 

    /**
     * Method valueOf.Returns the WebSubmissionHostType constant for
     * the given String value.
     * 
     * @param string
     * @return the WebSubmissionHostType value of parameter 'string'
     */
    public static alma.obsprep.obstooluserprefs.types.WebSubmissionHostType valueOf(java.lang.String string)
    {
        java.lang.Object obj = null;
        // The null check is needed because Hashtable.get throws NullPointerException on a null
        // key. A null argument instead falls into the error branch below.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            // Example: valueOf(null) builds the message "'null' is not a valid
            // WebSubmissionHostType", and an unlisted string is quoted the same way.
            String err = "'" + string + "' is not a valid WebSubmissionHostType";
            throw new IllegalArgumentException(err);
        }
        // The cast cannot fail, since init puts only instances of this class into the table.
        return (WebSubmissionHostType) obj;
    } //-- alma.obsprep.obstooluserprefs.types.WebSubmissionHostType valueOf(java.lang.String) 

}
