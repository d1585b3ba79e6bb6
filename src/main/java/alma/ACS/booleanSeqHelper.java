/*
 * Converts the IDL alias booleanSeq, an unbounded boolean sequence, to and from a Java boolean[].
 * write emits the length as a 32-bit long and then the elements, and read consumes that same
 * layout. insert and extract apply these to an Any tagged with type(), whose TypeCode is built
 * lazily once and then cached.
 */
package alma.ACS;

public abstract class booleanSeqHelper
{

    /**
     * volatile makes the double-checked locking in type() publish the finished TypeCode to other
     * threads.
     */
    private volatile static org.omg.CORBA.TypeCode _type = null;
    public static void insert (org.omg.CORBA.Any any, boolean[] s)
    {
        any.type (type ());
        write (any.create_output_stream (), s);
    }

    public static boolean[] extract (org.omg.CORBA.Any any)
    {
        // Only an Any with no type set is refused; the type is not compared against booleanSeq.
        if (any.type().kind() == org.omg.CORBA.TCKind.tk_null)
            throw new org.omg.CORBA.BAD_OPERATION ("Can't extract from Any with null type.");
        org.omg.CORBA.portable.InputStream is = any.create_input_stream ();
        return read (is);
    }

    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null) {
            synchronized (booleanSeqHelper.class) {
                if (_type == null) {
                    // Sequence bound 0 means unbounded.
                    _type = org.omg.CORBA.ORB.init().create_alias_tc(
                        id(),
                        "booleanSeq", 
                        org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            org.omg.CORBA.ORB.init().get_primitive_tc(
                                org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_boolean)
                            )
                        )
                    );
                }
            }
        }
        return _type;
    }

    public static String id ()
    {
        return "IDL:alma/ACS/booleanSeq:1.0";
    }

    public static boolean[] read (org.omg.CORBA.portable.InputStream is)
    {
        boolean[] result;
        int _len0 = is.read_long ();
        try {
            int _avail = is.available ();
            // Each boolean takes at least one byte, so a length above the reported bytes cannot be
            // read; for example length 1000 with 12 bytes available throws MARSHAL. Zero available
            // or an IOException skips the check.
            if (_avail > 0 && _len0 > _avail)
                throw new org.omg.CORBA.MARSHAL ("Sequence length too large. Only "+_avail+" available and trying to assign "+_len0);
        }
        catch (java.io.IOException ex) {
            // do nothing
        }
        // A length of 0 yields an empty array.
        result = new boolean[_len0];
        is.read_boolean_array (result, 0, _len0);
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream os, boolean[] s)
    {
        // A null s throws NullPointerException here.
        os.write_long (s.length);
        os.write_boolean_array (s, 0, s.length);
    }

}
