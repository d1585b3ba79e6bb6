/*
 * Builds a GET URL from the host setting plus one uid parameter per uid, reads the reply as one
 * registered uid per line and wraps each in a User. Any I/O failure or non-200 status is rethrown
 * as UserLookupException naming the URL.
 */
package alma.obsprep.services.userlookup;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The observatory's user database, on the submission host (setting ot.submission.host):
 * GET .../UserLookup?uid=a&uid=b answers the registered ones among them, a uid per line.
 */
public class UserLookup {

    private static final String WEBAPP_URL = "/ObsprepSubmissionService/UserLookup";

    /** @return the registered users among the uids */
    public List<User> matchUid(String[] uids) throws UserLookupException {
        // Trailing slashes are stripped so the path joins with one slash; with the setting unset
        // the URL has no host, new URL throws, and that becomes a UserLookupException.
        StringBuilder url = new StringBuilder(System.getProperty("ot.submission.host", "").replaceAll("/+$", ""));
        url.append(WEBAPP_URL);
        for (int i = 0; i < uids.length; i++) {
            // Each uid is URL-encoded as UTF-8; with no uids the URL has no query at all.
            url.append(i == 0 ? '?' : '&').append("uid=").append(URLEncoder.encode(uids[i], UTF_8));
        }
        List<User> ret = new ArrayList<User>();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                for (String line : new String(in.readAllBytes(), UTF_8).split("\r?\n")) {
                    if (!line.isEmpty()) {
                        ret.add(new User(line));
                    }
                }
            }
        } catch (IOException exc) {
            throw new UserLookupException("User lookup at " + url + " failed: " + exc.getMessage(), exc);
        }
        return ret;
    }
}
