package alma.obsprep.services.network.roledirectory;

import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.OnlineRoleDirectory;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's role directory, on the submission host: the user logs in with the archive
 * login, then the directory tells what the user may do. Before a login the user may do nothing.
 */
public class RoleDirectoryService {

    /** Told after each login to the role directory. */
    public interface UserAuthenticatesListener {
        void userAuthenticates(boolean authenticated);
    }

    /**
     * One directory for the whole program; its lock also guards username.
     */
    private static final OnlineRoleDirectory directory = new OnlineRoleDirectory();
    /**
     * Copy-on-write, so listeners may be added while a login is notifying them.
     */
    private static final List<UserAuthenticatesListener> listeners = new CopyOnWriteArrayList<UserAuthenticatesListener>();
    /**
     * Empty until the first login.
     */
    private static String username = "";

    public static void addUserAuthenticatesListener(UserAuthenticatesListener l) {
        listeners.add(l);
    }

    /**
     * Logs in at the role directory of host (e.g. http://localhost:8180) and tells the listeners.
     * @return whether the login was accepted
     */
    public static boolean login(String host, String user, String password) throws IOException {
        boolean ok = false;
        try {
            synchronized (directory) {
                // Set before the login, so it holds the user even when the login is refused or
                // fails.
                username = user;
                directory.setWebappUrl(new URL(host.replaceAll("/+$", "") + "/ObsprepSubmissionService"));
                directory.setCredentials(user, password);
                ok = directory.login();
            }
        } finally {
            // Listeners are told outside the lock, on every outcome, a thrown exception included.
            for (UserAuthenticatesListener l : listeners) {
                l.userAuthenticates(ok);
            }
        }
        return ok;
    }

    /** @return whether the logged-in user may do the operation; false before a login */
    public static boolean canExecute(OTOperation operation) throws IOException {
        synchronized (directory) {
            // Nothing is asked of the directory before a successful login.
            return directory.isAuthenticated() && directory.canExecute(operation);
        }
    }

    /** @return the user of the last login */
    public static String getUsername() {
        synchronized (directory) {
            return username;
        }
    }
}
