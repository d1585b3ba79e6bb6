package alma.obsprep.services.submission;

import java.io.File;
import java.util.List;

/** The requests ProjectRepositoryHttp sends to the submission service, and its replies. */
public class Data {

    /**
     * Request classes are mutable holders filled by the caller; InOut sends each field as a form
     * field.
     */
    public static class DeleteRequestData {
        public String projectId;
    }

    public static class Query2RequestData {
        /**
         * Sent as decimal text.
         */
        public int searchVariant;
        public String searchString;
        public boolean caseSensitive;
        public boolean containsString;
    }

    public static class RetrieveRequestData {
        public String projectId;
        public String retrieveVariant;
    }

    public static class StoreRequestData {
        public String store;
        /**
         * Each file is sent as a "file" part of type application/zip.
         */
        public List<File> files;
    }

    /** The HTTP status of a reply, and the server's text if it sent one instead of data. */
    public static class ResponseData {
        /**
         * The message is null unless the reply was non-empty text/plain.
         */
        public final int status;
        public final String message;

        /**
         * Package-private: only subclasses and this package make replies.
         */
        ResponseData(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    public static class DeleteResponseData extends ResponseData {
        /**
         * Echoed from the request, not read from the reply.
         */
        public final String projectId;

        public DeleteResponseData(int status, String message, String projectId) {
            super(status, message);
            this.projectId = projectId;
        }
    }

    public static class Query2ResponseData extends ResponseData {
        /** the rows found, a cell per column */
        public final String[][] fields;

        /**
         * The rows are empty unless the status is 200.
         */
        public Query2ResponseData(int status, String message, String[][] fields) {
            super(status, message);
            this.fields = fields;
        }
    }

    public static class RetrieveResponseData extends ResponseData {
        /** the project as an .aot file */
        public final byte[] projectfile;

        /**
         * The project file is null unless the status is 200.
         */
        public RetrieveResponseData(int status, String message, byte[] projectfile) {
            super(status, message);
            this.projectfile = projectfile;
        }
    }

    public static class StoreResponseData extends ResponseData {
        /** the project as the server stored it, an .aot file */
        public final byte[] projectfile;

        /**
         * The project file is null unless the status is 200 or 201.
         */
        public StoreResponseData(int status, String message, byte[] projectfile) {
            super(status, message);
            this.projectfile = projectfile;
        }
    }
}
