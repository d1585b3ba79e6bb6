/*
 * Converts booleanSeqSeq, a sequence of booleanSeq, to and from boolean[][]. The outer count is a
 * 32-bit long, followed by each inner sequence with its own length prefix. For example,
 * {{true},{}} is written as 2, then 1 and true, then 0. The element TypeCode is taken from
 * booleanSeqHelper, and the result is cached like booleanSeqHelper's.
 */
package alma.ACS;

public abstract class booleanSeqSeqHelper
{

    private volatile static org.omg.CORBA.TypeCode _type = null;
    public static void insert (org.omg.CORBA.Any any, boolean[][] s)
    {
        any.type (type ());
        write (any.create_output_stream (), s);
    }

    /**
     * As in booleanSeqHelper, only an Any with no type set is refused.
     */
    public static boolean[][] extract (org.omg.CORBA.Any any)
    {
        if (any.type().kind() == org.omg.CORBA.TCKind.tk_null)
            throw new org.omg.CORBA.BAD_OPERATION ("Can't extract from Any with null type.");
        org.omg.CORBA.portable.InputStream is = any.create_input_stream ();
        return read (is);
    }

    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null) {
            synchronized (booleanSeqSeqHelper.class) {
                if (_type == null) {
                    _type = org.omg.CORBA.ORB.init().create_alias_tc(
                        id(),
                        "booleanSeqSeq", 
                        org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            alma.ACS.booleanSeqHelper.type()
                        )
                    );
                }
            }
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:alma/ACS/booleanSeqSeq:1.0";
    }

    public static boolean[][] read (org.omg.CORBA.portable.InputStream is)
    {
        boolean[][] result;
        int _len0 = is.read_long ();
        try {
            int _avail = is.available ();
            // Compares the outer count against the bytes available, even though each inner
            // sequence needs at least its own length prefix.
            if (_avail > 0 && _len0 > _avail)
                throw new org.omg.CORBA.MARSHAL ("Sequence length too large. Only "+_avail+" available and trying to assign "+_len0);
        }
        catch (java.io.IOException ex) {
            // do nothing
        }
        // Inner arrays start null and are filled in stream order by the loop below.
        result = new boolean[_len0][];
        for (int i = 0; i < result.length; ++i)
            result[i] = alma.ACS.booleanSeqHelper.read (is);
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream os, boolean[][] s)
    {
        os.write_long (s.length);
        // A null inner array fails in booleanSeqHelper.write, after the outer count has already
        // been written.
        for (int i = 0; i < s.length; ++i)
            alma.ACS.booleanSeqHelper.write (os, s[i]);
    }

}
