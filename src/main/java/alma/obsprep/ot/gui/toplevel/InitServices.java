package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.LogLoggerProviderImpl;
import alma.obsprep.util.PropertyHandler;
import alma.obsprep.util.UnitMapConfigurator;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/** Sets up what the program needs before anything else runs: settings, logging, units. */
public final class InitServices {

    /** The user's folder of the program: settings, preferences, perspectives, the log. */
    public static File ALMAOT_FOLDER = new File(System.getProperty("user.home"), ".almaot");

    public static LogLoggerProviderImpl loggerProvider;

    private static PropertyHandler propertyHandler;

    private InitServices() {
    }

    /** Reads ObservingTool.properties into the system properties, then sets up logging and units. */
    public static synchronized void init() throws IOException {
        // Recomputed on each call, so a change of user.home after class loading takes effect here.
        ALMAOT_FOLDER = new File(System.getProperty("user.home"), ".almaot");
        ALMAOT_FOLDER.mkdirs();
        propertyHandler = new PropertyHandler(ALMAOT_FOLDER);
        propertyHandler.loadSystemProperties();
        // Read before initModelSupportClasses sets the provider. If that method ran earlier on its
        // own, no log file handler is ever added.
        boolean first = loggerProvider == null;
        initModelSupportClasses();
        if (first) {
            // FileHandler does not append by default, so each start overwrites ot.log. The path is
            // a FileHandler pattern, so a '%' in it is expanded.
            FileHandler log = new FileHandler(new File(ALMAOT_FOLDER, "ot.log").getPath());
            log.setFormatter(new SimpleFormatter());
            ((Logger) Log.logger(InitServices.class)).addHandler(log);
        }
    }

    /** Sets up what the business objects need: the program's loggers and the unit maps. */
    public static synchronized void initModelSupportClasses() {
        // Guarded so that later calls neither replace the provider nor configure the unit maps
        // again.
        if (loggerProvider == null) {
            loggerProvider = new LogLoggerProviderImpl();
            Log.setRuntimeImplementation(loggerProvider);
            UnitMapConfigurator.configureUnitMaps();
        }
    }

    public static synchronized PropertyHandler getPropertyHandler() {
        // Before init a handler is made without loading the system properties; init then replaces
        // it.
        if (propertyHandler == null) {
            propertyHandler = new PropertyHandler(ALMAOT_FOLDER);
        }
        return propertyHandler;
    }

    /** The version the user sees, e.g. in the title bar. */
    public static String getUserVersion() {
        // These properties exist only after init has loaded them; before that the defaults are
        // returned.
        return System.getProperty("UserVersion", "unknown");
    }

    public static String getAlmaVersion() {
        return System.getProperty("AlmaVersion", "unknown");
    }

    public static String getPatchVersion() {
        return System.getProperty("PatchVersion", "0");
    }

    /** The release and patch, as the archive server is told it. */
    public static String getFullAlmaVersion() {
        // With neither property set, this returns "unknown.0".
        return getAlmaVersion() + "." + getPatchVersion();
    }
}
