/*
 * Tests the version-check client in three cases: against the server of the class rule, against a
 * port with nothing listening, and against a local JAX-WS endpoint that replies late.
 * VersionCheckerService is given a URL and put online before check is called.
 * WebServiceVersionChecker is driven directly to show that a timeout shorter than the reply delay
 * ends in an IOException.
 */
package alma.obsprep.services.network.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.obsprep.services.network.versioncheck.ws.VersionCheck;
import alma.obsprep.standin.StandIns;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.junit.ClassRule;
import org.junit.Test;

public class VersionCheckTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @Test
    public void newerReleaseIsAnnounced() throws Exception {
        VersionCheckerService svc = new VersionCheckerService();
        assertTrue(svc.setUrl(standIns.url() + "/"));
        svc.goOnline();
        // The server offers a release newer than 2019DEC, so RECOMMENDED comes back with its
        // notice text.
        VersionCheckResult r = svc.check("2019DEC");
        assertEquals(UpdateStatus.RECOMMENDED, r.getStatus());
        assertEquals("http://localhost:8180/ot", r.getUpdateUrl());
        assertEquals("A new version of the OT has been released.", r.getStatus().getNotice());
    }

    @Test
    public void offlineAnswerIsLatest() throws Exception {
        VersionCheckerService svc = new VersionCheckerService();
        // Nothing listens on port 1, so the check reaches no server and the answer is LATEST.
        svc.setUrl("http://localhost:1");
        svc.goOnline();
        assertEquals(UpdateStatus.LATEST, svc.check("2019DEC").getStatus());
    }

    /** A version-check service that answers too late. */
    @WebService(endpointInterface = "alma.obsprep.services.network.versioncheck.ws.VersionCheck",
            serviceName = "VersionCheckService", portName = "VersionCheckPort",
            targetNamespace = "http://submission.obsprep.alma/")
    public static class Slow implements VersionCheck {
        @Override
        public alma.obsprep.services.network.versioncheck.ws.VersionCheckResult check(String version) {
            try {
                // Holds the reply for 1500 ms; an interrupt only ends the wait early before the
                // empty result is returned.
                Thread.sleep(1500);
            } catch (InterruptedException exc) {
                // answer at once
            }
            return new alma.obsprep.services.network.versioncheck.ws.VersionCheckResult();
        }
    }

    @Test(expected = IOException.class)
    public void lateAnswerTimesOut() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        Endpoint.create(new Slow()).publish(server.createContext("/VersionCheck"));
        server.start();
        WebServiceVersionChecker checker = new WebServiceVersionChecker(
                new URL("http://localhost:" + server.getAddress().getPort() + "/VersionCheck"));
        // 300 ms is well under the 1500 ms the endpoint sleeps, so the call ends in the expected
        // IOException.
        checker.setRequestTimeout(300);
        try {
            checker.check("2019DEC");
        } finally {
            // Runs whether or not check throws, so the timeout goes back to 4000 ms and the server
            // stops while the exception still reaches JUnit.
            checker.setRequestTimeout(4000);
            server.stop(0);
        }
    }
}
