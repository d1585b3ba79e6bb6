package alma.hla.runtime.obsprep.util;

import java.util.logging.Level;

/**
 * Logging of the business-object runtime and the program, on java.util.logging.
 * A {@link LoggerProvider} set with {@link #setRuntimeImplementation} hands out the loggers;
 * until one is set, each class gets a plain logger of its own name.
 */
public final class Log {

    /** More detailed than FINEST. */
    public static final Level TRACE = new LogLevel("TRACE", 250);
    /** Between FINE and FINER. */
    public static final Level DEBUG = new LogLevel("DEBUG", 450);

    /**
     * Read and written only inside the synchronized methods below.
     */
    private static LoggerProvider provider;

    private Log() {
    }

    /** The methods a program logger offers on top of java.util.logging.Logger. */
    public interface Logger {
        boolean trace();
        boolean debug();
        boolean finest();
        boolean finer();
        boolean fine();
        boolean config();
        boolean info();
        String sformat(String format, Object... args);
        String vformat(String message, Object... args);

        // the java.util.logging.Logger methods the program calls through this interface
        boolean isLoggable(Level level);
        void log(Level level, String msg);
        void log(Level level, String msg, Throwable thrown);
        void severe(String msg);
        void warning(String msg);
        void info(String msg);
        void fine(String msg);
        void finer(String msg);
        void finest(String msg);
    }

    /** Hands out the logger for a class. */
    public interface LoggerProvider {
        Logger logger(Class<?> forWhom);
    }

    public static synchronized void setRuntimeImplementation(LoggerProvider p) {
        provider = p;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends java.util.logging.Logger & Logger> T logger(Class<?> forWhom) {
        // A provider serves every later call; loggers handed out before it was set stay as they
        // were.
        if (provider != null) {
            return (T) provider.logger(forWhom);
        }
        java.util.logging.LogManager lm = java.util.logging.LogManager.getLogManager();
        java.util.logging.Logger l = lm.getLogger(forWhom.getName());
        // addLogger() refuses a name that is already registered, and the registered logger is then
        // returned.
        if (!(l instanceof Logger)) {
            l = new PlainLogger(forWhom.getName());
            if (!lm.addLogger(l)) {
                l = lm.getLogger(forWhom.getName());
            }
        }
        return (T) l;
    }

    public static <T extends java.util.logging.Logger & Logger> T logger(Object forWhom) {
        // A Class is used as it is. An instance gives the logger of its runtime class, which may
        // be a subclass.
        return logger(forWhom instanceof Class ? (Class<?>) forWhom : forWhom.getClass());
    }

    /**
     * Level's constructor is protected, so custom levels need a subclass.
     */
    private static final class LogLevel extends Level {
        private static final long serialVersionUID = 1L;

        LogLevel(String name, int value) {
            super(name, value);
        }
    }

    /** The logger used while no provider is set. */
    private static final class PlainLogger extends java.util.logging.Logger implements Logger {
        PlainLogger(String name) {
            // No resource bundle, so messages are logged as given.
            super(name, null);
        }

        /**
         * True only when the effective level lets 250 through, i.e. it is at or below TRACE.
         */
        public boolean trace() { return isLoggable(TRACE); }
        public boolean debug() { return isLoggable(DEBUG); }
        public boolean finest() { return isLoggable(Level.FINEST); }
        public boolean finer() { return isLoggable(Level.FINER); }
        public boolean fine() { return isLoggable(Level.FINE); }
        public boolean config() { return isLoggable(Level.CONFIG); }
        public boolean info() { return isLoggable(Level.INFO); }

        public String sformat(String format, Object... args) {
            return String.format(format, args);
        }

        public String vformat(String message, Object... args) {
            StringBuilder b = new StringBuilder(message);
            for (int i = 0; i < args.length; i++) {
                // Example: vformat("x", 1, "a") gives "x #0=1 #1=a".
                b.append(" #").append(i).append('=').append(args[i]);
            }
            return b.toString();
        }
    }
}
