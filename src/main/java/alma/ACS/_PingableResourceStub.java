/*
 * Client-side proxy for the single ping operation. Each call loops until it returns or throws. For
 * a remote object it marshals fast, recursive and id, invokes, and reads a boolean reply. For a
 * colocated object it asks the ORB for the servant and calls it directly, reporting completion
 * through ServantObjectExt when the ORB supplies one. A RemarshalException or a null servant sends
 * the loop around again.
 */
package alma.ACS;

import org.omg.CORBA.portable.ServantObjectExt;

/**
*	Generated from IDL interface "PingableResource"
*/

public class _PingableResourceStub extends org.omg.CORBA.portable.ObjectImpl
        implements alma.ACS.PingableResource
{
	/*
	 * This stub is prepared for the use with the code delegating the ping() directly to the servant
	 */
    private static final long serialVersionUID = 1L;
	private String[] ids = {"IDL:alma/ACS/PingableResource:1.0"};
	public String[] _ids() { return ids; }



    /**
     * Names the operations interface the local servant is cast to; passed to _servant_preinvoke.
     */
    public final static Class _opsClass = alma.ACS.PingableResourceOperations.class;

    public boolean ping (boolean fast, boolean recursive, int id)   {
        while(true) { // retry loop, repeats on location forward or when no local servant is available
            if(!this._is_local()) {
                    org.omg.CORBA.portable.InputStream _is = null;
                    org.omg.CORBA.portable.OutputStream _os = null;
                    try {
                        // The second argument asks for a reply, which _invoke then returns as an
                        // input stream.
                        _os = _request("ping",true);
                        // Argument order must match the server's unmarshalling: fast, recursive,
                        // then id as a 32-bit CORBA long.
                        _os.write_boolean(fast);
                        _os.write_boolean(recursive);
_os.write_long(id);
                        _is = _invoke(_os);
                        boolean _result = _is.read_boolean();
                        return _result;
                    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
                    } catch (org.omg.CORBA.portable.ApplicationException _ax)    {
                        // Any application exception is treated as unexpected: its reply stream is
                        // closed and it is rethrown as a RuntimeException carrying its repository
                        // id.
                        String _id = _ax.getId();
                        try {
                            _ax.getInputStream().close();
                        } catch (java.io.IOException e) { throw new RuntimeException("Unexpected exception "+e.toString());   }
                        throw new java.lang.RuntimeException("Unexpected exception " + _id);
                    } finally {
                        if(_os !=null)
                            try { _os.close();    } catch (java.io.IOException e) { throw new RuntimeException("Unexpected exception "+e.toString());    }
                      // Runs after a return, a throw or a remarshal alike; _is is still null if
                      // _invoke never returned.
                      _releaseReply(_is);

                    }
            }
            else    {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("ping", _opsClass);
                if( _so == null )
                    continue; // repeat the remote call
                alma.ACS.PingableResourceOperations _localServant = (alma.ACS.PingableResourceOperations)_so.servant;
                try {
                    boolean _result = _localServant.ping(fast, recursive, id);
                    // Completion is reported only when the ORB's ServantObject supports it; the
                    // servant's exceptions below are rethrown unchanged after reporting.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                	if (_so instanceof ServantObjectExt) {
                		((ServantObjectExt)_so).exceptionalCompletion(re);
                	}
                	throw re;
                } catch (Error err) {
                	if (_so instanceof ServantObjectExt) {
                		((ServantObjectExt)_so).exceptionalCompletion(err);
                	}
                	throw err;
                } finally {
                    // Pairs with the preinvoke above, so it runs whether the servant call returned
                    // or threw.
                    _servant_postinvoke(_so);
                }
            }
        }
    }
}
