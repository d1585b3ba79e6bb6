/*
 * Exercises RoleDirectoryService's static login state against the class rule's URL, and
 * WebServiceRoleDirectory against an unreachable host. The first test registers a listener, then
 * logs in three times and checks after each login what canExecute answers. The listener list
 * records each login's result in order, so the final assertion ties each login to one
 * notification.
 */
package alma.obsprep.roledirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.standin.StandIns;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

public class RoleDirectoryTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @Test
    public void serviceTellsListenersAndAsksTheDirectory() throws Exception {
        List<Boolean> told = new ArrayList<Boolean>();
        RoleDirectoryService.addUserAuthenticatesListener(told::add);
        assertFalse(RoleDirectoryService.login(standIns.url(), "observer-a", "wrong")); // 401
        assertFalse(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU));
        // The trailing slash on the URL must still give a successful login.
        assertTrue(RoleDirectoryService.login(standIns.url() + "/", "observer-b", "observer-b"));
        assertFalse(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU)); // 403, remembered for this login only
        // After logging in as another user, observer-b's refusal does not carry over, and the same
        // operation is now allowed.
        assertTrue(RoleDirectoryService.login(standIns.url(), "observer-a", "observer-a"));
        assertTrue(RoleDirectoryService.canExecute(OTOperation.ENABLE_DEBUG_MENU));
        assertEquals("observer-a", RoleDirectoryService.getUsername());
        // Three logins give three notifications: false for the wrong password, then true twice.
        assertEquals(List.of(false, true, true), told);
    }

    @Test(expected = IOException.class)
    public void serverDown() throws Exception {
        WebServiceRoleDirectory rd = new WebServiceRoleDirectory();
        // Port 1 refuses the connection, and canExecute is expected to raise IOException rather
        // than return false.
        rd.setWebappUrl(new URL("http://localhost:1/ObsprepSubmissionService"));
        rd.canExecute(OTOperation.SERVICE_PING);
    }
}
