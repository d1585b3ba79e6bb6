/*
 * Checks that RoleDirectoryServiceHelper judges staff roles by whoever last logged in through the
 * static RoleDirectoryService.login against the server of the class rule. Logged in as the
 * project's PI, the user is neither P2G nor the contact scientist. After a login with a second
 * account both checks hold, so the answers follow the later login.
 */
package alma.obsprep.services.network.roledirectory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.standin.StandIns;
import alma.obsprep.util.UnitMapConfigurator;


import org.junit.ClassRule;
import org.junit.Test;

public class RoleDirectoryServiceHelperTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @Test
    public void staffRolesDecideTheReadOnlyRules() throws Exception {
        UnitMapConfigurator.configureUnitMaps();
        String host = standIns.url();
        ObsProject p = ObsProject.createObsProject();
        // The PI is set first so that the first login is the PI's own.
        p.getCastorObject().setPI("jdoe");
        RoleDirectoryService.login(host, "jdoe", "jdoe-pw");
        assertFalse(RoleDirectoryServiceHelper.isUserP2G());
        assertFalse(RoleDirectoryServiceHelper.isContactScientist(p));
        RoleDirectoryService.login(host, "observer-a", "observer-a");
        assertTrue(RoleDirectoryServiceHelper.isUserP2G());
        assertTrue(RoleDirectoryServiceHelper.isContactScientist(p));
    }
}
