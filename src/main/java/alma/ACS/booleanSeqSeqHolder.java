/*
 * Mutable box for booleanSeqSeq out and inout parameters; _read and _write delegate to
 * booleanSeqSeqHelper, and value stays null until assigned or read.
 */
package alma.ACS;

public final class booleanSeqSeqHolder
    implements org.omg.CORBA.portable.Streamable
{

    public boolean[][] value;

    public booleanSeqSeqHolder () {}
    public booleanSeqSeqHolder (boolean[][] initial)
    {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return booleanSeqSeqHelper.type ();
    }

    public void _read (org.omg.CORBA.portable.InputStream is)
    {
        value = booleanSeqSeqHelper.read (is);
    }

    public void _write (org.omg.CORBA.portable.OutputStream os)
    {
        booleanSeqSeqHelper.write (os, value);
    }

}
