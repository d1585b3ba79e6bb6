/*
 * Adapts an ACS logger to the Log.Logger interface: each level query asks isLoggable for the
 * matching level, sformat delegates to String.format, and vformat lists every argument on its own
 * indented line.
 */
package alma.obsprep.util;

import alma.acs.logging.AcsLogger;
import alma.hla.runtime.obsprep.util.Log;

import java.util.logging.Level;

public class LogLoggerImpl extends AcsLogger implements Log.Logger {
	
	protected LogLoggerImpl(String name) {
		super(name, null, null, true, null);
	}
	
	@Override
	public boolean trace() {
		return isLoggable(Log.TRACE);
	}
	
	@Override
	public boolean debug() {
		return isLoggable(Log.DEBUG);
	}
	
	@Override
	public boolean finest() {
		return isLoggable(Level.FINEST);
	}

	@Override
	public boolean finer() {
		return isLoggable(Level.FINER);
	}

	@Override
	public boolean fine() {
		return isLoggable(Level.FINE);
	}

	@Override
	public boolean config() {
		return isLoggable(Level.CONFIG);
	}

	@Override
	public boolean info() {
		return isLoggable(Level.INFO);
	}

	@Override
	public String sformat(String format, Object... args) {
		return String.format(format, args);
	}
	
	@Override
	public String vformat(String message, Object ... args) {
		StringBuilder b = new StringBuilder(128);  // arbitrary number...
		b.append(message);
		for (int i=0; i<args.length; i++) {
			// Non-null arguments also get their hash code, e.g. vformat("msg", "a", null) yields
			// "msg", then "#0=a@97", then "#1=null", each on a tab-indented line.
			b.append("\n\t\t\t\t#")
			 .append(i)
			 .append("=")
			 .append(args[i])
			 .append(args[i] != null ? "@"+args[i].hashCode() : "");
		}
		// Appended even when there are no arguments, so every result ends with a newline and four
		// tabs.
		b.append("\n\t\t\t\t");
		return b.toString();
	}

}
