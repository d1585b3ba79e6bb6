package alma.obsprep.roledirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.standin.StandInServer;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoleDirectoryTest {

    private static StandInServer server;
    private static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        server = new StandInServer(p);
        host = "http://localhost:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void serviceTellsListenersAndAsksTheDirectory() throws Exception {
        List<Boolean> told = new ArrayList<Boolean>();
        RoleDirectoryService.addUserAuthenticatesListener(told::add);
        assertFalse(RoleDirectoryService.login(host, "observer-a", "wrong")); // 401
        assertFalse(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU));
        assertTrue(RoleDirectoryService.login(host + "/", "observer-b", "observer-b"));
        assertFalse(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU)); // 403, remembered for this login only
        assertTrue(RoleDirectoryService.login(host, "observer-a", "observer-a"));
        assertTrue(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU));
        assertEquals("observer-a", RoleDirectoryService.getUsername());
        assertEquals(List.of(false, true, true), told);
    }

    @Test(expected = IOException.class)
    public void serverDown() throws Exception {
        WebServiceRoleDirectory rd = new WebServiceRoleDirectory();
        rd.setWebappUrl(new URL("http://localhost:1/ObsprepSubmissionService"));
        rd.canExecute(OTOperation.SERVICE_PING);
    }
}
