package alma.obsprep.services.network.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.services.network.versioncheck.ws.VersionCheck;
import alma.obsprep.standin.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.junit.Test;

public class VersionCheckTest {

    private static StandInServer start() throws IOException {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        return new StandInServer(p);
    }

    @Test
    public void newerReleaseIsAnnounced() throws Exception {
        StandInServer server = start();
        try {
            VersionCheckerService svc = new VersionCheckerService();
            assertTrue(svc.setUrl("http://localhost:" + server.getPort() + "/"));
            svc.goOnline();
            VersionCheckResult r = svc.check("2019DEC");
            assertEquals(UpdateStatus.RECOMMENDED, r.getStatus());
            assertEquals("http://localhost:8180/ot", r.getUpdateUrl());
            assertEquals("A new version of the OT has been released.", r.getStatus().getNotice());
            assertEquals(UpdateStatus.CURRENT, svc.check("2023.1").getStatus());
            assertFalse(svc.check("2024.1").getStatus().isActionable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineAnswerIsLatest() throws Exception {
        VersionCheckerService svc = new VersionCheckerService();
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
                Thread.sleep(1500);
            } catch (InterruptedException exc) {
                // answer at once
            }
            return new alma.obsprep.services.network.versioncheck.ws.VersionCheckResult();
        }
    }

    @Test(expected = IOException.class)
    public void lateAnswerTimesOut() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        Endpoint.create(new Slow()).publish(server.createContext("/VersionCheck"));
        server.start();
        WebServiceVersionChecker checker = new WebServiceVersionChecker(
                new URL("http://localhost:" + server.getAddress().getPort() + "/VersionCheck"));
        checker.setRequestTimeout(300);
        try {
            checker.check("2019DEC");
        } finally {
            checker.setRequestTimeout(4000);
            server.stop(0);
        }
    }
}
