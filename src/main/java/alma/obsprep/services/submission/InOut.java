/*
 * Each public send method builds its multipart fields, passes them to the shared send, and decodes
 * the Reply by its content type. Only success statuses are decoded as data: 200 for query2 and
 * retrieve, 200 or 201 for store, while delete reads no data. On every status, text() yields any
 * plain-text message from the server. Transport failures become SendingException, an unexpected
 * content type DecodingException, and an unreadable project file EncodingException.
 */
package alma.obsprep.services.submission;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Talks to the submission service. A request is an HTTP POST of a multipart form: field "op"
 * (delete, query2, retrieve or store), the request's fields and, for store, the project files; it
 * carries Basic authentication and the program's User-Agent. The reply's status is the HTTP
 * status; its body is an .aot file (application/zip), the rows found (text/tab-separated-values, a
 * line per row) or the server's message (text/plain).
 */
public class InOut {

    /**
     * Content type given to uploaded project files and required of retrieve and store replies;
     * expect matches by prefix, so a charset parameter may follow.
     */
    private static final String ZIP = "application/zip";
    private static final String TABLE = "text/tab-separated-values";

    public static class RequestCharacteristics {
        public String urlString;
        public String userAgent;
    }

    public static class SendingException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * Uses the cause's toString as the message, so both the class and the text of the I/O
         * error are shown.
         */
        SendingException(Exception cause) {
            super(cause.toString(), cause);
        }
    }

    public static class DecodingException extends Exception {
        private static final long serialVersionUID = 1L;

        DecodingException(String message) {
            super(message);
        }
    }

    public static class EncodingException extends Exception {
        private static final long serialVersionUID = 1L;

        EncodingException(Exception cause) {
            super(cause.toString(), cause);
        }
    }

    public Data.DeleteResponseData sendDelete(RequestCharacteristics rc, Data.DeleteRequestData d, String[] creds)
            throws SendingException, DecodingException {
        // Any status is passed through with the optional message, so the caller decides whether
        // the delete succeeded.
        Reply r = send(rc, creds, null, field("op", "delete"), field("projectId", d.projectId));
        return new Data.DeleteResponseData(r.status, r.text(), d.projectId);
    }

    public Data.Query2ResponseData sendQuery2(RequestCharacteristics rc, Data.Query2RequestData d, String[] creds,
            RemoteProgressListener l) throws SendingException, DecodingException {
        Reply r = send(rc, creds, l, field("op", "query2"), field("searchVariant", "" + d.searchVariant),
                field("searchString", d.searchString), field("caseSensitive", "" + d.caseSensitive),
                field("containsString", "" + d.containsString));
        List<String[]> rows = new ArrayList<String[]>();
        // On any other status the rows stay empty and the server's text, if any, gives the reason.
        if (r.status == 200) {
            for (String line : new String(r.expect(TABLE), UTF_8).split("\r?\n")) {
                if (!line.isEmpty()) {
                    // Limit -1 keeps trailing empty cells: "a<TAB>b<TAB>" gives {"a","b",""}, so
                    // each row keeps its column count.
                    rows.add(line.split("\t", -1));
                }
            }
        }
        return new Data.Query2ResponseData(r.status, r.text(), rows.toArray(new String[0][]));
    }

    public Data.RetrieveResponseData sendRetrieve(RequestCharacteristics rc, Data.RetrieveRequestData d, String[] creds)
            throws SendingException, DecodingException {
        Reply r = send(rc, creds, null, field("op", "retrieve"), field("projectId", d.projectId),
                field("retrieveVariant", d.retrieveVariant));
        // On any status other than 200 the project file is null and the body is only read as a
        // message.
        return new Data.RetrieveResponseData(r.status, r.text(), r.status == 200 ? r.expect(ZIP) : null);
    }

    public Data.StoreResponseData sendStore(RequestCharacteristics rc, Data.StoreRequestData d, String[] creds,
            RemoteProgressListener l) throws EncodingException, SendingException, DecodingException {
        List<Part> parts = new ArrayList<Part>();
        parts.add(field("op", "store"));
        parts.add(field("store", d.store));
        try {
            for (File f : d.files) {
                // FilePart opens the file here, so a missing file fails before any connection is
                // made.
                parts.add(new FilePart("file", f, ZIP, null));
            }
        } catch (FileNotFoundException exc) {
            throw new EncodingException(exc);
        }
        Reply r = send(rc, creds, l, parts.toArray(new Part[0]));
        // 201 counts as a successful store alongside 200, and either must carry the stored project
        // as a zip.
        boolean stored = r.status == 200 || r.status == 201;
        return new Data.StoreResponseData(r.status, r.text(), stored ? r.expect(ZIP) : null);
    }

    private static Part field(String name, String value) {
        return new StringPart(name, value, "UTF-8");
    }

    private Reply send(RequestCharacteristics rc, String[] creds, RemoteProgressListener l, Part... parts)
            throws SendingException {
        PostMethod post = new PostMethod(rc.urlString);
        try {
            post.setRequestHeader("User-Agent", rc.userAgent);
            // creds must hold the user at index 0 and the password at index 1; they are joined
            // with a colon and encoded as UTF-8, then Base64, for HTTP Basic.
            String login = creds[0] + ":" + creds[1];
            post.setRequestHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(UTF_8)));
            post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
            if (l != null) {
                l.progress("Sending request to " + rc.urlString);
            }
            Reply r = new Reply();
            r.status = new HttpClient().executeMethod(post);
            Header type = post.getResponseHeader("Content-Type");
            r.type = type == null ? "" : type.getValue();
            InputStream in = post.getResponseBodyAsStream();
            // The whole body is read before releaseConnection runs in finally; a missing body
            // becomes an empty array, so expect and text need no null check.
            r.body = in == null ? new byte[0] : in.readAllBytes();
            if (l != null) {
                l.progress("Reply received (" + r.status + ")");
            }
            return r;
        } catch (IOException exc) {
            throw new SendingException(exc);
        } finally {
            // Runs on success and on failure, so the connection is released even when reading the
            // body threw.
            post.releaseConnection();
        }
    }

    private static class Reply {
        int status;
        String type;
        byte[] body;

        /** @return the body, which must be of the given content type */
        byte[] expect(String contentType) throws DecodingException {
            // A missing Content-Type header was stored as "", which matches no expected type and
            // so fails here.
            if (!type.startsWith(contentType)) {
                throw new DecodingException("Expected " + contentType + " from the server, got '" + type + "'");
            }
            return body;
        }

        /** @return the server's message, null if it sent none */
        String text() {
            // Gives null when the reply is not text/plain or its body is empty, so a zip reply
            // yields a null message.
            return type.startsWith("text/plain") && body.length > 0 ? new String(body, UTF_8) : null;
        }
    }
}
