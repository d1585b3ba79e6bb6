/*
 * Runs ProjectRepositoryHttp against the server of the StandIns class rule: a project is stored,
 * found by a query, retrieved and deleted. Failures are checked by their PersistenceException
 * codes. Credentials come from a CredentialsProvider, and the Prompt class records each call so
 * the tests can see when and why the repository asks. repository() makes a repository with the
 * given provider and base URL.
 */
package alma.obsprep.ot.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.standin.StandIns;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.PropertyHandler;
import alma.obsprep.util.UnitMapConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectRepositoryHttpTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    /** The login prompt: a wrong password first, then the right one; it notes each question. */
    static class Prompt implements CredentialsProvider {
        /**
         * Holds the reasons passed to getCredentials, and the word again for each retry, in call
         * order.
         */
        final List<String> asked = new ArrayList<String>();

        @Override
        public String[] getCredentials(String why) {
            asked.add(why);
            return new String[] { "jdoe", "wrong" };
        }

        @Override
        public String[] getCredentialsAgain() {
            asked.add("again");
            return new String[] { "jdoe", "jdoe-pw" };
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Before any test, system properties are loaded from the temporary directory, unit maps
        // are configured and message boxes are switched off.
        new PropertyHandler(new File(System.getProperty("java.io.tmpdir"))).loadSystemProperties();
        UnitMapConfigurator.configureUnitMaps();
        GUIUtilities.suppressAllMessageBoxes = true;
    }

    private static ProjectRepositoryHttp repository(CredentialsProvider login, String host) {
        ProjectRepositoryHttp repo = new ProjectRepositoryHttp(login);
        repo.setUrl(host);
        return repo;
    }

    @Test
    public void storeQueryRetrieveDeleteAskingAgainAfterAWrongPassword() throws Exception {
        Prompt prompt = new Prompt();
        ProjectRepositoryHttp repo = repository(prompt, standIns.url() + "/");
        ObsProject p = TestUtilities.makeObsProject();
        p.setProjectName("Crab monitoring");
        ObsProject stored = repo.store(p, ProjectRepository.StoreVariant.submit, null);
        // The first answer is rejected and the repository asks once more, so there are exactly two
        // questions: the store reason, then the retry.
        assertEquals(Arrays.asList("Store in Archive", "again"), prompt.asked);
        assertEquals("Crab monitoring", stored.getProjectName());

        // The query returns rows of strings; column 0 is the project's id, used below for retrieve
        // and delete, and column 1 is its name.
        String[][] rows = repo.query2(1, "crab", false, true, null);
        assertEquals(1, rows.length);
        assertEquals("Crab monitoring", rows[0][1]);
        assertEquals("Crab monitoring", repo.retrieve(rows[0][0], ProjectRepository.RetrieveVariant.retrieve).getProjectName());
        repo.delete(rows[0][0]);
        try {
            repo.retrieve(rows[0][0], ProjectRepository.RetrieveVariant.retrieve);
            fail();
        } catch (PersistenceException exc) {
            // Retrieving the deleted id fails with code 400, and the server's reply text is kept
            // as the technical details.
            assertEquals(400, exc.getErrorCode());
            assertEquals("The Server replied:\nNo project " + rows[0][0], exc.getTechnicalDetails());
        }
    }

    @Test
    public void refusedPromptIsAWrongLoginAndNoServerIsCode53() {
        // This provider refuses: both of its calls return null instead of credentials.
        CredentialsProvider refuse = new CredentialsProvider() {
            @Override
            public String[] getCredentials(String why) {
                return null;
            }

            @Override
            public String[] getCredentialsAgain() {
                return null;
            }
        };
        try {
            repository(refuse, standIns.url()).delete("x");
            fail();
        } catch (PersistenceException exc) {
            // Refusing to give credentials is reported as code 401 with the invalid-login message.
            assertEquals(401, exc.getErrorCode());
            assertEquals("Invalid username or password", exc.getUserMeaning());
        }
        try {
            // The connection to the unreachable host given here fails, and that is reported as
            // code 53.
            repository(new Prompt(), "http://localhost:1").query2(0, "x", true, false, null);
            fail();
        } catch (PersistenceException exc) {
            assertEquals(53, exc.getErrorCode());
        }
    }
}
