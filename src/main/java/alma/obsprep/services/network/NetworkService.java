package alma.obsprep.services.network;

import alma.obsprep.services.network.exceptions.ConnectionException;

import java.net.MalformedURLException;

/** A service of the observatory's servers: given the host, it goes online. */
public interface NetworkService {

    /** @return true if the URL is new */
    boolean setUrl(String urlString) throws MalformedURLException;

    /**
     * Fails with ConnectionException when the service cannot be reached.
     */
    void goOnline() throws ConnectionException;
}
