// Stand-in for the file helper of the Cosylab utility library (com.cosylab.util), outside code no
// registry serves: copies a file.
package com.cosylab.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /** Copies source to destination, appending to it or replacing it. */
    public static void copy(File source, File destination, boolean append) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination, append)) {
            in.transferTo(out);
        }
    }
}
