/*
 * Points the JVM's SSL trust store at a certificate file bundled for a given server, copied once
 * into the local preferences folder. The resource name is derived from the server URL; if no such
 * resource exists, nothing is changed and the call still succeeds. configureSSL may be called only
 * once per JVM.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.GUIUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class SslCertificateImporter
{
    /**
     * Shared across all callers, so the once-only rule holds JVM-wide.
     */
    private static AtomicBoolean configured = new AtomicBoolean();

    /**
     * @return true if the SSL setup succeeded, false if there were errors.
     */
    public static boolean configureSSL(String serverUrl)
    {
        // getAndSet marks the setup as done before any work starts, so even a failed first attempt
        // makes every later call throw.
        if (configured.getAndSet(true))
            throw new AssertionError("SSL can only be configured once");
        
        final File prefDir = InitServices.ALMAOT_FOLDER;
        if (!prefDir.exists())
        {   final boolean success = prefDir.mkdirs();
            // A failure here is only reported; the copy below may then fail and return false.
            if (!success)
            {   // OT should also work without this directory, so just report the error.
                GUIUtilities.error(null,
                    "Could not create local preferences directory.\n"+
                    "Please check you have permission to write to "+prefDir.toString());
            }
        }
        
        final String cert;
        final String server;
        {
            String string = serverUrl;
            server = string;
            string = string.replaceAll("\\P{Alnum}+", "_");
            if (string.endsWith("_"))
                string = string.substring(0,string.length()-1);
            cert = string + ".cert";
        }
        final String certresource = "alma/obsprep/ot/persistence/" + cert;
        final InputStream is = SslCertificateImporter.class.getClassLoader().getResourceAsStream(certresource);
        // A missing resource is not an error: the method returns true and the trust store property
        // stays as it was.
        if (null != is)
        {
            // read the resource and copy to prefDir
            final File keystore = new File(prefDir,cert);
            final byte[] buf = new byte[1024];
            FileOutputStream fos;
            try
            {
                fos = new FileOutputStream(keystore);
                int len;
                while( (len = is.read(buf))!= -1)
                {
                    fos.write(buf, 0, len);
                }
                is.close();
                fos.flush();
                fos.close();
            }
            catch(IOException e)
            {
                GUIUtilities.error(null,
                        "Failed to configure secure access to "+server+":\n"+
                        "Could not write SSL keystore to local filesystem.\n"+
                        "Please check you have permission to write to "+keystore.toString());
                return false;
            }
            // Set only after the whole copy has succeeded, so a partly written file is never
            // installed as the trust store.
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        }
        return true;
    }

    public static void main(String[] args)
    {
        System.out.println(configureSSL("https://almaot.hq.eso.org:8443") + ", trust store: " + System.getProperty("javax.net.ssl.trustStore"));
    }

}
