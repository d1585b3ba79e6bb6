package alma.obsprep.services.userlookup;

import static org.junit.Assert.assertEquals;

import alma.obsprep.standin.StandInServer;

import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

public class UserLookupTest {

    @After
    public void clearHost() {
        System.clearProperty("ot.submission.host");
    }

    @Test
    public void onlyRegisteredUsersMatch() throws Exception {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        StandInServer server = new StandInServer(p);
        try {
            System.setProperty("ot.submission.host", "http://localhost:" + server.getPort());
            assertEquals("[jdoe, observer-a]", new UserLookup().matchUid(new String[] { "jdoe", "nobody", "observer-a" })
                    .stream().map(User::getUid).collect(Collectors.toList()).toString());
        } finally {
            server.stop();
        }
    }

    @Test(expected = UserLookupException.class)
    public void noServerNoLookup() throws Exception {
        System.setProperty("ot.submission.host", "http://localhost:1");
        new UserLookup().matchUid(new String[] { "jdoe" });
    }
}
