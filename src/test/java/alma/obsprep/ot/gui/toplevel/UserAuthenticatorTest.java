package alma.obsprep.ot.gui.toplevel;

import static org.junit.Assert.assertEquals;

import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.standin.StandInServer;

import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.Test;

/** The login dialog, as the archive asks for it (needs a display). */
public class UserAuthenticatorTest {

    @Test
    public void wrongPasswordIsAskedForAgain() throws Exception {
        Properties p = StandInServer.load("stubs/standin.properties");
        p.setProperty("port", "0");
        StandInServer server = new StandInServer(p);
        try {
            String host = "http://localhost:" + server.getPort();
            UserAuthenticator ua = new UserAuthenticator();
            ua.setNameAndPasswordAndServer("jdoe", "wrong".toCharArray(), host);
            ProjectRepositoryHttp repo = new ProjectRepositoryHttp(ua);
            repo.setUrl(host);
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
            ObservingToolControllerTest.edt(() -> {
                ((JPasswordField) ObservingToolControllerTest.find(login.getContentPane(), "Credentials.passwordField"))
                        .setText("jdoe-pw");
                login.getRootPane().getDefaultButton().doClick();
                return null;
            });
            assertEquals(0, rows.get().length);
            assertEquals("jdoe-pw", ua.getPassword());
        } finally {
            server.stop();
        }
    }
}
