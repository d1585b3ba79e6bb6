/*
 * Covers several utilities: a ZipSupport write-and-read round trip, resource lookup through
 * MiscUtils.findResource on the class path and under otData.dir, and sexagesimal formatting and
 * parsing in Convert and Convert4dp, including rounding, sign and an out-of-range minute field.
 */
package alma.obsprep.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import alma.obsprep.guiutil.mvc.InvalidCoordException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UtilTest {

    @Test
    public void zipRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipSupport.ZipWriter w = new ZipSupport.ZipWriter(out);
        w.putZipEntry("ObsProject.xml", "<p/>".getBytes("UTF-8"));
        // An entry with no data must survive the round trip as zero-length data.
        w.putZipEntry("Document_a.txt", new byte[0]);
        w.close();
        ZipSupport.ZipReader r = new ZipSupport.ZipReader(new ByteArrayInputStream(out.toByteArray()));
        ZipSupport.ZipNtry e = r.getZipEntry();
        assertEquals("ObsProject.xml", e.getName());
        assertEquals("<p/>", new String(e.getData(), "UTF-8"));
        assertEquals(0, r.getZipEntry().getData().length);
        // After the last entry getZipEntry returns null rather than throwing.
        assertNull(r.getZipEntry());
        r.close();
    }

    @Test
    public void findResourceOnClassPathOnDiskOrNot() throws Exception {
        // With a null directory the file is looked up on the class path.
        assertNotNull(MiscUtils.findResource(null, "ObservingTool.properties"));
        File dir = Files.createTempDirectory("otdata").toFile();
        new File(dir, "tables").mkdir();
        Files.write(new File(dir, "tables/x.dat").toPath(), new byte[] { 1 });
        // Saved so the property can be restored; System.setProperty refuses a null value, hence
        // clearProperty when it was unset.
        String old = System.getProperty("otData.dir");
        System.setProperty("otData.dir", dir.getPath());
        try {
            // The relative directory is resolved under otData.dir; a file absent there gives null.
            assertNotNull(MiscUtils.findResource(new File("tables"), "x.dat"));
            assertNull(MiscUtils.findResource(new File("tables"), "y.dat"));
        } finally {
            if (old == null) {
                System.clearProperty("otData.dir");
            } else {
                System.setProperty("otData.dir", old);
            }
        }
    }

    @Test
    public void sexagesimalRoundTrip() throws Exception {
        // 187.5° / 15 = 12.5 h = 12:30:00, written with four decimals of seconds.
        assertEquals("12:30:00.0000", Convert4dp.degToHHMMSS(187.5));
        assertEquals(187.5, Convert4dp.HHMMSSToDeg("12:30:00"), 1e-9);
        assertEquals("-30:30:00.000", Convert.degToDDMMSS(-30.5));
        assertEquals(-30.5, Convert.DDMMSSToDeg("-30:30:00.0"), 1e-9);
        // 0.9999999 arcsec rounds up to 1.000 at three decimals, and a non-negative angle gets a
        // leading plus.
        assertEquals("+00:00:01.000", Convert.degToDDMMSS(0.9999999 / 3600));
    }

    @Test(expected = InvalidCoordException.class)
    public void minutesOver60AreRefused() throws Exception {
        // 61 minutes is out of range, so parsing throws InvalidCoordException.
        Convert.DDMMSSToDeg("10:61:00");
    }
}
