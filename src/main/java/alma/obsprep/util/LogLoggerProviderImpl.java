package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.project.transfer.TransferExport;
import alma.obsprep.services.losolutions.OTLOsolutions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.LogManager;

/**
 * Get a logger for your package.<br>
 * The logger registered for the longest package prefix of the requesting class is chosen;
 * the empty package "" serves as the default.
 */
public class LogLoggerProviderImpl implements Log.LoggerProvider {
	
	/**
	 * Registers "" first so the default logger exists before any more specific package is added.
	 */
	public LogLoggerProviderImpl() {
		String pn = "";
		add(pn, "OT");
		pn = TransferExport.class.getPackage().getName();
		add(pn, "OT.DnD");
		pn = OTLOsolutions.class.getPackage().getName();
		add(pn, "OT.LO");
	}
	
	@Override
	public Log.Logger logger(Class<?> forWhom) {
		// Relies on all being sorted by descending package-name length, so the first prefix match
		// is the most specific. The "" entry matches every package.
		assert all.length > 0;
		assert all[all.length-1].packagename.length() <= all[0].packagename.length();  // check that the array is sorted nicely
		// forWhom.getPackage() can be null for a class with no package information; the code does
		// not handle that case.
		String forWhomPackage = forWhom.getPackage().getName();
		int forWhomPackageLength = forWhomPackage.length();
		String n = null;
		for (int i = 0; i<all.length; i++) {
			Package2Logger pn = all[i];
			if (forWhomPackageLength >= pn.packagename.length()) {
				if (forWhomPackage.startsWith(pn.packagename, 0)) {
					n = pn.logger.getName();
					break;
				}
			}
		}
		if (n != null) {
			return (Log.Logger) LogManager.getLogManager().getLogger(n);
		}
		else {
			throw new AssertionError("have we forgotten to create a default logger?");
		}
	}

	/** registers a logger for the given package; each package may only be registered once */
	protected LogLoggerImpl add(String packagename, String loggername) {
		System.out.println("Logger : "+packagename+" , "+loggername);
		// Duplicate package names are rejected, so each prefix maps to exactly one logger.
		for (Package2Logger pn : all) {
			if (pn.packagename.equals(packagename)) {
				throw new IllegalStateException("logger already exists for "+packagename);
			}
		}
		LogLoggerImpl logger = new LogLoggerImpl(loggername);
		logger.setUseParentHandlers(true);
		// When a logger of that name is already registered, the existing one is reused. The cast
		// assumes it was also created as a LogLoggerImpl.
		boolean ok = LogManager.getLogManager().addLogger(logger);
		if (!ok) {
			logger = (LogLoggerImpl) LogManager.getLogManager().getLogger(loggername);
		}
		Package2Logger[] newAll = new Package2Logger[all.length + 1];
		System.arraycopy(all, 0, newAll, 0, all.length);
		newAll[all.length] = new Package2Logger(packagename, logger);
		Arrays.sort(newAll, new Comparator<Package2Logger>() {
			@Override
			public int compare(Package2Logger o1, Package2Logger o2) {
				// Sorts by length, longest first. Entries of equal length keep their order,
				// because Arrays.sort on objects is stable.
				return - (o1.packagename.length() - o2.packagename.length());
			}
		});
		all = newAll;
		return logger;
	}

	public ArrayList<String> loggerNames() {
		ArrayList<String> ret = new ArrayList<String>(all.length);
		for (Package2Logger pn : all) {
			ret.add(pn.logger.getName());
		}
		return ret;
	}
	
	// after construction this array always contains at least one element ("" for the default package).
	// it is furthermore sorted: the longest package names are first, so that more specific loggers
	// will be chosen before the alternatives.
	protected Package2Logger[] all = new Package2Logger[0];
	
	protected class Package2Logger {
		String packagename;
		LogLoggerImpl logger;
		Package2Logger(String packagename, LogLoggerImpl logger) {
			this.packagename = packagename;
			this.logger = logger;
		}
	}
}
