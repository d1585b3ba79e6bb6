package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.obsprep.bo.obsproject.data.ExpectedSpectralLineData;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

/** A spectral line the PI expects in a spectral window. */
public class ExpectedSpectralLine extends ExpectedSpectralLineData {

	public ExpectedSpectralLine(ExpectedSpectralLineT castorObject) {
		super(castorObject);
	}

	/**
	 * rest must not be null. The new line gets rest.deepCopy(), not rest itself.
	 */
	private static ExpectedSpectralLine create(Frequency rest, String transition, String splatalogId, String description) {
		ExpectedSpectralLine ret = createExpectedSpectralLine();
		ret.setRestFrequency(rest.deepCopy());
		ret.setTransition(transition);
		// A null id or description leaves that field unset instead of storing null.
		if (splatalogId != null)
			ret.setSplatalogId(splatalogId);
		if (description != null)
			ret.setDescription(description);
		return ret;
	}

	/** A line chosen from the line catalogue. */
	public static ExpectedSpectralLine createNewExpectedLine(SpectralLine line) {
		// A catalogue line without an id gets no catalogue id.
		Integer id = line.getLineId();
		return create(line.getFrequency(), line.getTransition(), id == null ? null : id.toString(), line.getDescription());
	}

	public static ExpectedSpectralLine createNewExpectedLine(OverlaidSpectralLine line) {
		return create(line.getRestFrequency(), line.getTransition(), line.getSpatalogId(), line.gettrueDescription());
	}

	public static ExpectedSpectralLine createNewExpectedLine(ExpectedSpectralLine line) {
		return create(line.getRestFrequency(), line.getTransition(), line.getSpatalogId(), line.gettrueDescription());
	}

	/** @return the catalogue id, null when the line has none */
	public String getSpatalogId() {
		return gettrueSplatalogId();
	}

	/** @return an id shared by all copies of the same line */
	public String getUniqueId() {
		// The id is built from the catalogue id, the transition and the rest frequency.
		// createNewExpectedLine carries all three over, so a line and its copies share it.
		return OverlaidSpectralLine.uniqueId(getSpatalogId(), getTransition(), getRestFrequency());
	}
}
