package alma.obsprep.services.experts;

import java.util.Arrays;

/** Finds calibrators; the catalogues it can query are its source catalogues. */
public class CalibratorExpert {

	/** A calibrator catalogue: the observatory's online one, or the copy on disk (when enabled). */
	public static enum SourceCatalog {
		ONLINE("ALMA Calibrator Catalogue"), OFFLINE("Offline Calibrator Catalogue");

		/**
		 * Shared by all callers and off by default, so only ONLINE is listed until it is enabled.
		 */
		private static boolean isOfflineCatalogAccessEnabled = false;

		private final String name;

		private SourceCatalog(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** The names of the catalogues that may be queried now. */
		public static String[] getNames() {
			// ONLINE is always listed; OFFLINE only while access is enabled.
			return Arrays.stream(values()).filter(c -> c == ONLINE || isOfflineCatalogAccessEnabled)
					.map(SourceCatalog::getName).toArray(String[]::new);
		}

		/**
		 * Matches display names, not constant names, and ignores the enable flag; an unknown name
		 * throws.
		 */
		public static SourceCatalog byName(String name) {
			for (SourceCatalog catalog : values()) {
				if (catalog.name.equals(name)) {
					return catalog;
				}
			}
			throw new IllegalArgumentException("Unknown calibrator catalogue " + name);
		}

		public static void setEnableOfflineCatalogAccess(boolean enabled) {
			isOfflineCatalogAccessEnabled = enabled;
		}
	}
}
