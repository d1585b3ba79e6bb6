package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.obsprep.bo.obsproject.data.ExpectedPropertiesData;
import alma.valuetypes.Frequency;

/** What the PI expects of a target. The line width follows the representative frequency. */
public class ExpectedProperties extends ExpectedPropertiesData implements RepresentativeFrequencyListener {

	public ExpectedProperties(ExpectedPropertiesT castorObject) {
		super(castorObject);
	}

	/**
	 * The line width can be given in km/s, which needs the observing frequency. It gets a copy:
	 * the unit map would otherwise write into the setup's own frequency.
	 */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
		// An event whose source is not a Frequency is ignored, and the line width keeps its
		// previous observing frequency.
		if (evt.getSource() instanceof Frequency)
			getExpectedLineWidth().setObservingFrequency(((Frequency) evt.getSource()).deepCopy());
	}
}
