/*
 * Points InitServices.ALMAOT_FOLDER at a fresh temporary folder and lets SslCertificateImporter
 * install the bundled trust store for the local server. It then checks the file, the trust-store
 * system property and the certificate inside, and a second call must fail. Both global settings
 * are put back in the finally block.
 */
package alma.obsprep.ot.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.obsprep.ot.gui.toplevel.InitServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import org.junit.Test;

public class SslCertificateImporterTest {

    /** The test resource https_localhost_8443.cert is a trust store with the stand-in's certificate. */
    @Test
    public void bundledTrustStoreIsInstalledOnce() throws Exception {
        File old = InitServices.ALMAOT_FOLDER;
        InitServices.ALMAOT_FOLDER = Files.createTempDirectory("almaot").toFile();
        try {
            assertTrue(SslCertificateImporter.configureSSL("https://localhost:8443/"));
            File store = new File(InitServices.ALMAOT_FOLDER, "https_localhost_8443.cert");
            // The store file is named after the host and port, and the JVM trust-store property is
            // pointed at it.
            assertEquals(store.getPath(), System.getProperty("javax.net.ssl.trustStore"));
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(store)) {
                // Loading a KeyStore with a null password skips the integrity check, so the store
                // can be read without knowing its password.
                ks.load(in, null);
            }
            assertTrue(ks.isCertificateEntry("standin"));
            AssertionError again = null;
            // again stays null unless the second call throws, so a missing error shows up as a
            // failure at the message check.
            try {
                SslCertificateImporter.configureSSL("https://localhost:8443/");
            } catch (AssertionError exc) {
                again = exc;
            }
            assertEquals("SSL can only be configured once", again.getMessage());
        } finally {
            // The folder and the property are global, so they are restored even when an assertion
            // fails.
            InitServices.ALMAOT_FOLDER = old;
            System.clearProperty("javax.net.ssl.trustStore");
        }
    }
}
