/*
 * Checks that a failed login makes the archive repository ask again through the login dialog. A
 * query runs off the event thread with a wrong password, and the test waits for the authentication
 * dialog and sees its failure text. It then types the right password and submits, after which the
 * query finishes and the authenticator keeps the new password.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.Assert.assertEquals;

import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.standin.StandIns;

import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.ClassRule;
import org.junit.Test;

/** The login dialog, as the archive asks for it (needs a display). */
public class UserAuthenticatorTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @Test
    public void wrongPasswordIsAskedForAgain() throws Exception {
        // The class rule gives the URL used both for the credentials and for the queries.
        String host = standIns.url();
        UserAuthenticator ua = new UserAuthenticator();
        ua.setNameAndPasswordAndServer("jdoe", "wrong".toCharArray(), host);
        ProjectRepositoryHttp repo = new ProjectRepositoryHttp(ua);
        repo.setUrl(host);
        // The query blocks until the dialog is answered, so it runs on another thread; checked
        // exceptions are wrapped so supplyAsync can take the lambda.
        CompletableFuture<String[][]> rows = CompletableFuture.supplyAsync(() -> {
            try {
                return repo.query2(0, "x", true, false, null);
            } catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        });
        JDialog login = (JDialog) ObservingToolControllerTest.waitForWindow("Please authenticate yourself");
        assertEquals(true, ((JTextArea) ObservingToolControllerTest.findOfType(login.getContentPane(), JTextArea.class))
                .getText().startsWith("Login failed."));
        // The field is filled and the default button pressed on the event thread, as Swing
        // requires.
        ObservingToolControllerTest.edt(() -> {
            ((JPasswordField) ObservingToolControllerTest.find(login.getContentPane(), "Credentials.passwordField"))
                    .setText("jdoe-pw");
            login.getRootPane().getDefaultButton().doClick();
            return null;
        });
        // get waits for the retried query, which returns no rows.
        assertEquals(0, rows.get().length);
        assertEquals("jdoe-pw", ua.getPassword());
    }
}
