package alma.obsprep.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File helpers. */
public final class FileUtilities {

    private FileUtilities() {
    }

    /** The folder for this user's temporary files of the program (attachments unpacked from projects); created if missing. */
    public static File getTmpDir() throws IOException {
        // There is one folder per user name, so users sharing the temp folder keep apart.
        File dir = new File(System.getProperty("java.io.tmpdir"), "ot-" + System.getProperty("user.name"));
        // An existing folder is reused. A plain file of that name, or a failed mkdirs, gives
        // IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        return dir;
    }

    public static void bytesToFile(byte[] data, File f) throws IOException {
        // This overwrites an existing file. The parent folder must already exist.
        Files.write(f.toPath(), data);
    }

    public static byte[] fileToBytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /** e.g. "report" for report.pdf */
    public static String getBasename(File f) {
        String n = f.getName();
        // The last dot counts: "a.tar.gz" gives basename "a.tar" and extension "gz". ".profile"
        // gives basename "" and extension "profile".
        int dot = n.lastIndexOf('.');
        return dot < 0 ? n : n.substring(0, dot);
    }

    /** e.g. "pdf" for report.pdf, "" without extension */
    public static String getExtension(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1);
    }
}
