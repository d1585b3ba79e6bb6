package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes duplicate spectral specs and field sources from a generated SB: parts equal but for their part
 * id are merged into the first one, and the targets using the others are pointed at it.
 */
public class SchedBlockConsolidator {

	/**
	 * Parts count as duplicates only when their XML, with part ids removed, matches character for
	 * character, so a difference in attribute order or whitespace keeps both. The first part in
	 * list order is kept.
	 */
	public static void consolidate(SchedBlock sb) {
		final Map<String, SpectralSpec> spectralSpecs = new HashMap<>();
		for (SpectralSpec ss : sb.getSpectralSpec()) {
			// putIfAbsent returns the part already stored for this content, so a non-null result
			// means ss repeats an earlier part.
			final SpectralSpec kept = spectralSpecs.putIfAbsent(content(ss.toXml()), ss);
			if (kept != null) {
				for (Target target : sb.getTarget()) {
					// Compared by identity: only targets holding this very object are repointed.
					if (target.getSpectralSpec() == ss) {
						target.setSpectralSpec(kept);
					}
				}
				// Removed only after every target using it points at the kept part.
				sb.removeSpectralSpec(ss);
			}
		}
		final Map<String, FieldSource> fieldSources = new HashMap<>();
		for (FieldSource fs : sb.getFieldSource()) {
			final FieldSource kept = fieldSources.putIfAbsent(content(fs.toXml()), fs);
			if (kept != null) {
				for (Target target : sb.getTarget()) {
					if (target.getFieldSource() == fs) {
						target.setFieldSource(kept);
					}
				}
				sb.removeFieldSource(fs);
			}
		}
	}

	/** @return the XML without part ids */
	private static String content(String xml) {
		// Leaves the space before each removed attribute behind. That is harmless because both
		// sides of the comparison lose it the same way.
		return xml.replaceAll("entityPartId=\"[^\"]*\"", "");
	}
}
