package alma.obsprep.util;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.engine.control.CompositeCacheManager;

/** Small helpers used all over the program. */
public final class MiscUtils {

    private MiscUtils() {
    }

    /**
     * Finds the resource dir/name: on the class path first, then as a file (relative to the
     * working directory, then to the folder of the property otData.dir). Backslashes count as
     * separators. A null dir means name alone.
     * @return its URL, or null if there is none
     */
    public static URL findResource(File dir, String name) {
        // Backslashes become slashes so Windows-style paths also work on the class path.
        String path = (dir == null ? name : dir.getPath() + "/" + name).replace('\\', '/');
        String cp = path;
        // Class-path resource names take no leading slash. It is stripped for that lookup only;
        // the file lookups keep the path as given.
        while (cp.startsWith("/")) {
            cp = cp.substring(1);
        }
        URL url = MiscUtils.class.getClassLoader().getResource(cp);
        if (url != null) {
            return url;
        }
        String otData = System.getProperty("otData.dir");
        // The working-directory path is tried first. otData.dir is tried only when the property is
        // set.
        File[] candidates = { new File(path), otData == null ? null : new File(otData.replace('\\', '/'), path) };
        for (File f : candidates) {
            if (f != null && f.isFile()) {
                try {
                    return f.toURI().toURL();
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** @return the nearest folder at or above the working directory that holds pom.xml, or null */
    public static File getBaseDirectory() {
        // This walks up from the working directory to the file-system root.
        for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null; f = f.getParentFile()) {
            if (new File(f, "pom.xml").isFile()) {
                return f;
            }
        }
        return null;
    }

    /** Without a display nobody can answer a confirmation, so then all are taken as yes. */
    public static boolean isConfirmationsDisabled() {
        return GraphicsEnvironment.isHeadless();
    }

    /** Whether SB generation adds the expected spectral lines to the SBs' windows (property SpectralLinesToBeAddedToSBs, default true). */
    public static boolean isSpectralLinesToBeAddedToSBs() {
        // Any value other than "true" (case ignored) turns this off.
        return Boolean.parseBoolean(System.getProperty("SpectralLinesToBeAddedToSBs", "true"));
    }

    /** @return the smaller of two values by magnitude, where 0 means "not given" and loses */
    public static double minClosestToZero(double a, double b) {
        // Zero loses even to a larger magnitude: (0, -5) gives -5. On equal magnitudes a wins:
        // (-3, 3) gives -3.
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        return Math.abs(a) <= Math.abs(b) ? a : b;
    }

    /** e.g. "alma.obsprep.bo.obsproject.ScienceGoal@1b6d3586" */
    public static String packageClassnameHash(Object o) {
        if (o == null) {
            return "null";
        }
        // The identity hash is used, so an overridden hashCode does not change the text.
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    /** Empties every region of the JCS cache. */
    public static void resetJCSCache() {
        // Only regions the cache manager already knows are cleared.
        for (String region : CompositeCacheManager.getInstance().getCacheNames()) {
            JCS.getInstance(region).clear();
        }
    }
}
