/*
 * Checks a version against a remote SOAP service with bounded connect and read times. The
 * constructor wraps the endpoint URL in a handler that puts the timeouts on every connection
 * opened through it, such as fetching the service description. It also puts them on each port's
 * request context for the call itself. check creates a port, calls it, and turns the wire result
 * into the local VersionCheckResult. Timeouts are rethrown as IOException.
 */
package alma.obsprep.services.network.versioncheck;

import alma.obsprep.services.network.versioncheck.ws.Status;
import alma.obsprep.services.network.versioncheck.ws.VersionCheck;
import alma.obsprep.services.network.versioncheck.ws.VersionCheckService;

import com.sun.xml.ws.client.ClientTransportException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

public class WebServiceVersionChecker implements VersionChecker {

	private final VersionCheckService service;
	/**
	 * Both timeouts default to 4000 ms. They are static, so the instance setters below change them
	 * for every instance.
	 */
	private static int REQUEST_TIMEOUT = 4 * 1000;
	private static int CONNECT_TIMEOUT = 4 * 1000;
	
	public WebServiceVersionChecker() throws MalformedURLException, IOException {
		this(null);
	}
	
	public void setRequestTimeout(int ms)
	{
		REQUEST_TIMEOUT = ms;
	}
	
	public void setConnectTimeout(int ms)
	{
		CONNECT_TIMEOUT = ms;
	}


	/**
	 * A null URL is replaced by the default endpoint.
	 */
	public WebServiceVersionChecker(URL url ) throws IOException {
		if (url == null) {
			try {
				url = new URL("https://versioncheck.example/submissionservice/VersionCheck");
			} catch (MalformedURLException e) {
				//Really should never fail...
			}
		}

		// Wrap the URL so that every connection opened for it gets the timeouts
		url = new URL(null, url.toString(), new URLStreamHandler(){
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// A URL rebuilt from its string gets the default protocol handler, so this opens a
				// real connection instead of calling this handler again.
				URL clone_url = new URL(url.toString());
				HttpURLConnection clone_urlconnection = (HttpURLConnection) clone_url.openConnection();
				clone_urlconnection.setConnectTimeout(CONNECT_TIMEOUT);
				clone_urlconnection.setReadTimeout(REQUEST_TIMEOUT);
				return(clone_urlconnection);
			}
		});

		// The service name and namespace are read from the generated class's annotation.
		final WebServiceClient ann = VersionCheckService.class.getAnnotation(WebServiceClient.class);
		final QName qname = new QName(ann.targetNamespace(), ann.name());
		try {
			this.service = new VersionCheckService(url, qname);
		} catch (RuntimeException ex) {
			throw new IOException("No web service found at " + url.toString(), ex);
		}
	}

	public VersionCheckResult check(String version) throws IOException {
		try {
			// A new port is created for each call, so the timeouts are applied to it every time.
			final VersionCheck port = service.getVersionCheckPort();
			this.setPortTimeout(port);
			final alma.obsprep.services.network.versioncheck.ws.VersionCheckResult result = port.check(version);
			return this.toPojo(result);
		} catch (ClientTransportException ex) {
			// Transport failures surface as IOException wrapping their cause.
			throw new IOException(ex.getCause());
		} catch (WebServiceException ex)
		{
			// Only socket timeouts become IOException; any other WebServiceException propagates
			// unchecked.
			if(ex.getCause() instanceof SocketTimeoutException)
			{
				throw new IOException(ex.getCause());				
			}
			throw ex;
		}
	}

	private VersionCheckResult toPojo(alma.obsprep.services.network.versioncheck.ws.VersionCheckResult result) {
		final Status wsStatus = result.getStatus();
		// A status with no local match throws UnsupportedOperationException.
		final UpdateStatus status = UpdateStatus.toPojo(wsStatus);
		final String url = result.getUpdateUrl();
		return new VersionCheckResult(status, url);
	}

	private void setPortTimeout(final VersionCheck port) {
		final Map<String,Object> requestContext = ((BindingProvider)port).getRequestContext();
		// These are the JAX-WS reference implementation's request-context keys, with values in
		// milliseconds.
		requestContext.put("com.sun.xml.ws.connect.timeout", CONNECT_TIMEOUT);
		requestContext.put("com.sun.xml.ws.request.timeout", REQUEST_TIMEOUT);
	}
}
