/*
 * Checks that UserLookup.matchUid, pointed at a server through the ot.submission.host property,
 * returns only the known uids in their given order, and that an unreachable host raises
 * UserLookupException.
 */
package alma.obsprep.services.userlookup;

import static org.junit.Assert.assertEquals;

import alma.obsprep.standin.StandIns;

import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;

public class UserLookupTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @After
    public void clearHost() {
        // Cleared after each test so the host set by one test never leaks into the next.
        System.clearProperty("ot.submission.host");
    }

    @Test
    public void onlyRegisteredUsersMatch() throws Exception {
        System.setProperty("ot.submission.host", standIns.url());
        // The unknown uid is dropped and the other two keep their order.
        assertEquals("[jdoe, observer-a]", new UserLookup().matchUid(new String[] { "jdoe", "nobody", "observer-a" })
                .stream().map(User::getUid).collect(Collectors.toList()).toString());
    }

    @Test(expected = UserLookupException.class)
    public void noServerNoLookup() throws Exception {
        System.setProperty("ot.submission.host", "http://localhost:1");
        new UserLookup().matchUid(new String[] { "jdoe" });
    }
}
