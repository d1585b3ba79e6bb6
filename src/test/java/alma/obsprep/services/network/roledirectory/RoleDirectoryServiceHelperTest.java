package alma.obsprep.services.network.roledirectory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.standin.StandInServer;
import alma.obsprep.util.UnitMapConfigurator;

import java.util.Properties;

import org.junit.Test;

public class RoleDirectoryServiceHelperTest {

    @Test
    public void staffRolesDecideTheReadOnlyRules() throws Exception {
        UnitMapConfigurator.configureUnitMaps();
        Properties settings = StandInServer.load("stubs/standin.properties");
        settings.setProperty("port", "0");
        StandInServer server = new StandInServer(settings);
        try {
            String host = "http://localhost:" + server.getPort();
            ObsProject p = ObsProject.createObsProject();
            p.getCastorObject().setPI("jdoe");
            RoleDirectoryService.login(host, "jdoe", "jdoe-pw");
            assertFalse(RoleDirectoryServiceHelper.isUserP2G());
            assertFalse(RoleDirectoryServiceHelper.isContactScientist(p));
            RoleDirectoryService.login(host, "observer-a", "observer-a");
            assertTrue(RoleDirectoryServiceHelper.isUserP2G());
            assertTrue(RoleDirectoryServiceHelper.isContactScientist(p));
        } finally {
            server.stop();
        }
    }
}
