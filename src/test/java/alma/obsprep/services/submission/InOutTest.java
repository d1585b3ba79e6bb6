package alma.obsprep.services.submission;

import alma.obsprep.standin.StandInServer;

import java.util.Properties;

import org.junit.Test;

/** The archive's store, query, retrieve and delete through InOut: ot.persistence.ProjectRepositoryHttpTest. */
public class InOutTest {

    @Test(expected = InOut.DecodingException.class)
    public void replyOfTheWrongKindIsRefused() throws Exception {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        StandInServer server = new StandInServer(p);
        try {
            // the name resolver answers XML where a project file is expected
            InOut.RequestCharacteristics other = new InOut.RequestCharacteristics();
            other.urlString = "http://localhost:" + server.getPort() + "/NameResolver";
            other.userAgent = "ALMA-OT/test";
            Data.RetrieveRequestData retrieve = new Data.RetrieveRequestData();
            retrieve.projectId = "M31";
            retrieve.retrieveVariant = "retrieve";
            new InOut().sendRetrieve(other, retrieve, new String[] { "jdoe", "jdoe-pw" });
        } finally {
            server.stop();
        }
    }
}
