package alma.obsprep.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Reading and writing zip archives entry by entry, each entry as a whole byte array. */
public final class ZipSupport {

    private ZipSupport() {
    }

    /** An entry read from an archive: its name and its bytes. */
    public static class ZipNtry {
        private final String name;
        private final byte[] data;

        ZipNtry(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class ZipReader {
        private final ZipInputStream in;

        public ZipReader(InputStream in) {
            this.in = new ZipInputStream(in);
        }

        /** @return the next entry, or null at the end of the archive */
        public ZipNtry getZipEntry() throws IOException {
            ZipEntry e;
            do {
                // Directory entries are skipped, so only files are returned.
                e = in.getNextEntry();
            } while (e != null && e.isDirectory());
            // readAllBytes stops at the end of the current entry, and the whole entry is held in
            // memory.
            return e == null ? null : new ZipNtry(e.getName(), in.readAllBytes());
        }

        public void close() throws IOException {
            // This also closes the stream passed to the constructor.
            in.close();
        }
    }

    public static class ZipWriter {
        private final ZipOutputStream out;

        public ZipWriter(OutputStream out) {
            this.out = new ZipOutputStream(out);
        }

        public void putZipEntry(String name, byte[] data) throws IOException {
            // Entries are written in call order. A name used twice makes putNextEntry throw
            // ZipException.
            out.putNextEntry(new ZipEntry(name));
            out.write(data);
            out.closeEntry();
        }

        /** Finishes the archive and closes the stream. */
        public void close() throws IOException {
            out.close();
        }
    }
}
