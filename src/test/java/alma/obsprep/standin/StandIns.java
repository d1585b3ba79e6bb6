package alma.obsprep.standin;

import java.io.IOException;
import java.util.Properties;

import org.junit.rules.ExternalResource;

/** The stand-in servers of stubs/standin.properties on a free port of this machine, for the tests of a class. */
public class StandIns extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws IOException {
        Properties p = StandInServer.load("stubs/standin.properties");
        // Port 0 lets the system pick a free port, so test classes do not clash over a fixed one.
        p.setProperty("port", "0");
        server = new StandInServer(p);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** @return http://localhost:PORT */
    public String url() {
        // With port 0, the port number is known only once the server is up, so it is read from the
        // server each time.
        return "http://localhost:" + server.getPort();
    }
}
