/*
 * Adds a per-endpoint cache of yes/no answers in front of the web-service role check. The cache is
 * emptied whenever the URL or the credentials change, so answers for a previous server or user are
 * not reused.
 */
package alma.obsprep.roledirectory;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OnlineRoleDirectory extends WebServiceRoleDirectory {
	
	private final Map<String, Boolean> cache = new HashMap<String, Boolean>();

    @Override
    public void setWebappUrl(URL url) {
        cache.clear();
        super.setWebappUrl(url);
    }
    
    @Override
    public void setCredentials(String username, String password) {
        cache.clear();
        super.setCredentials(username, password);
    }

	@Override
    public boolean canExecute(OTOperation operation) throws IOException {
        // The cache is keyed by endpoint, so operations sharing one, such as CHANGE_PI and
        // STORE_AS_NON_PI, share an answer. Exceptions are not cached. The superclass login goes
        // through this override, so its IS_AUTHENTICATED answer is cached too.
        Boolean cached = cache.get(operation.getEndpoint());
        if (cached != null) {
            return cached;
        }
        boolean ret = super.canExecute(operation);

        // don't cache the result from the connection test
        // cache is not thread safe.
        if(operation != OTOperation.SERVICE_PING) {
            cache.put(operation.getEndpoint(), ret);
        }
        return ret;
    }
}
