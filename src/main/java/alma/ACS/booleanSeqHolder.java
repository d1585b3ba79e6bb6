/*
 * Mutable box for booleanSeq out and inout parameters; marshalling goes through booleanSeqHelper.
 */
package alma.ACS;

public final class booleanSeqHolder
    implements org.omg.CORBA.portable.Streamable
{

    /**
     * Null until set or read; writing while null fails in the helper.
     */
    public boolean[] value;

    public booleanSeqHolder () {}
    public booleanSeqHolder (boolean[] initial)
    {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return booleanSeqHelper.type ();
    }

    public void _read (org.omg.CORBA.portable.InputStream is)
    {
        value = booleanSeqHelper.read (is);
    }

    public void _write (org.omg.CORBA.portable.OutputStream os)
    {
        booleanSeqHelper.write (os, value);
    }

}
