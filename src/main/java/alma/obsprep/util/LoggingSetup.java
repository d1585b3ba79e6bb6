package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.util.List;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/** Changes the log level of the program's loggers while it runs. */
public final class LoggingSetup {

    private LoggingSetup() {
    }

    /**
     * Sets the level (a java.util.logging name, or DEBUG or TRACE) of the named loggers and of
     * the root handlers. With stacktraces, each record logged without an exception gets the stack
     * of its log call attached.
     */
    public static void configureDebugging(List<String> loggerNames, String level, boolean stacktraces) {
        // DEBUG and TRACE are not java.util.logging names, so they map to Log's levels. Any other
        // unknown name makes Level.parse throw IllegalArgumentException.
        Level lv = "DEBUG".equals(level) ? Log.DEBUG : "TRACE".equals(level) ? Log.TRACE : Level.parse(level);
        // Without stacktraces the filter is null, which also removes a filter set by an earlier
        // call. The filter never drops a record.
        Filter f = !stacktraces ? null : r -> {
            if (r.getThrown() == null) {
                // The Throwable is created inside the filter, so its stack is that of the log
                // call.
                r.setThrown(new Throwable("stack of the log call"));
            }
            return true;
        };
        for (String name : loggerNames) {
            Logger l = LogManager.getLogManager().getLogger(name);
            // Loggers not yet created are skipped, not created.
            if (l != null) {
                l.setLevel(lv);
                l.setFilter(f);
            }
        }
        // The root handlers get the level too, or they would still drop the finer records.
        for (Handler h : Logger.getLogger("").getHandlers()) {
            h.setLevel(lv);
        }
    }
}
