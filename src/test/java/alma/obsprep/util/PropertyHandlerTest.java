/*
 * Checks how PropertyHandler layers settings. Command-line values win, factory settings fill in
 * what is missing, and the user file's ${...} placeholders are expanded from system properties.
 * Each source is recorded in REPORT, and saveUserSettings writes back to the user file. A missing
 * factory file is an IOException.
 */
package alma.obsprep.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class PropertyHandlerTest {

    @Test
    public void factorySettingsMergeBelowCommandLineAndUserSettings() throws Exception {
        // A fresh temporary folder plays the OT folder so no real user file is read or
        // overwritten.
        File otFolder = Files.createTempDirectory("almaot").toFile();
        try (FileWriter w = new FileWriter(new File(otFolder, "ObservingTool.properties"))) {
            w.write("ot.submission.host=http://${test.host}:9000\n");
        }
        // Set before readAllSettings, so the placeholder in the user file expands to this host.
        System.setProperty("test.host", "archive.local");
        PropertyHandler ph = new PropertyHandler(otFolder);
        ph.readAllSettings("ObservingTool.properties");
        Properties sys = new Properties();
        sys.setProperty("Telescope", "Cycle7");
        // sys holds the command-line values; setSystemProperties merges the other layers into it
        // without overriding Telescope.
        ph.setSystemProperties(sys);

        assertEquals("Cycle7", sys.getProperty("Telescope"));
        assertEquals("config/otData", sys.getProperty("otData.dir"));
        assertEquals("http://archive.local:9000", sys.getProperty("ot.submission.host"));
        // REPORT is passed as the failure message, so a failed check prints the full report.
        assertTrue(ph.REPORT, ph.REPORT.contains(" property Telescope=Cycle7 set from command line"));
        assertTrue(ph.REPORT, ph.REPORT.contains(" property otData.dir=config/otData set from factory settings"));
        assertTrue(ph.REPORT, ph.REPORT.contains("set from user settings"));

        // saveUserSettings writes a value set on the handler to ObservingTool.properties in the OT
        // folder, where it is read back.
        ph.setProperty("alma.obsprep.password", "x");
        ph.saveUserSettings();
        Properties saved = new Properties();
        saved.load(new java.io.FileReader(new File(otFolder, "ObservingTool.properties")));
        assertEquals("x", saved.getProperty("alma.obsprep.password"));
    }

    @Test(expected = java.io.IOException.class)
    public void missingFactoryFileIsAnError() throws Exception {
        new PropertyHandler(new File(".")).readAllSettings("NoSuch.properties");
    }
}
