// Stand-in for the XSLT-chain converter of project archives (uk.ac.roe.ukatc.xsltchain), outside
// code no registry serves: it upgrades each XML entry of a zip through a chain of stylesheets.
package uk.ac.roe.ukatc.xsltchain;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Converts the XML entries of a zip from their data model version (attribute datamodelVersion)
 * to a wanted one. The version map (lines "from to") gives the version after each version; the
 * version table (lines "from entryPrefix stylesheet") names the stylesheet that takes entries
 * whose name starts with entryPrefix from "from" to the next version (none listed: unchanged).
 * Files are found relative to the base URL; '#' starts a comment.
 */
public class ConvertZip {

    private static String baseURL;

    /** Back to the defaults: files relative to the working directory. */
    public static void load_defaults() {
        baseURL = null;
    }

    public static void setBaseURL(String url) {
        baseURL = url;
    }

    public static void Converter(String inPath, String mapFile, String tableFile, String version, String outPath)
            throws Exception {
        Map<String, String> next = new HashMap<>();
        for (String[] l : lines(mapFile, 2))
            next.put(l[0], l[1]);
        List<String[]> table = lines(tableFile, 3);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(inPath));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".xml")) {
                    String v = versionOf(data);
                    for (int steps = 0; !v.equals(version); steps++, v = next.get(v)) {
                        if (!next.containsKey(v) || steps > next.size())
                            throw new Exception("No conversion of " + e.getName() + " from version " + v + " to " + version);
                        for (String[] t : table)
                            if (t[0].equals(v) && e.getName().startsWith(t[1]))
                                data = transform(data, t[2]);
                    }
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    private static URL url(String name) throws Exception {
        return baseURL == null ? Paths.get(name).toUri().toURL() : new URL(new URL(baseURL), name);
    }

    private static List<String[]> lines(String file, int fields) throws Exception {
        List<String[]> ret = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(url(file).openStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null;) {
                l = l.replaceAll("#.*", "").trim();
                if (l.isEmpty())
                    continue;
                String[] f = l.split("\\s+");
                if (f.length != fields)
                    throw new Exception(file + ": expected " + fields + " fields in: " + l);
                ret.add(f);
            }
        }
        return ret;
    }

    /** @return the first datamodelVersion attribute of the document, "" if none */
    private static String versionOf(byte[] xml) throws Exception {
        XMLInputFactory f = XMLInputFactory.newInstance();
        f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        XMLStreamReader x = f.createXMLStreamReader(new ByteArrayInputStream(xml));
        try {
            while (x.hasNext())
                if (x.next() == XMLStreamConstants.START_ELEMENT && x.getAttributeValue(null, "datamodelVersion") != null)
                    return x.getAttributeValue(null, "datamodelVersion");
            return "";
        } finally {
            x.close();
        }
    }

    private static byte[] transform(byte[] xml, String stylesheet) throws Exception {
        URL xsl = url(stylesheet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream s = xsl.openStream()) {
            TransformerFactory.newDefaultInstance().newTransformer(new StreamSource(s, xsl.toString()))
                    .transform(new StreamSource(new ByteArrayInputStream(xml)), new StreamResult((OutputStream) out));
        }
        return out.toByteArray();
    }
}
