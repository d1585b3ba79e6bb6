package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyListener;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/** The representative frequency of a spectral setup; shows it again whenever the setup changes it. */
public class RepFreqValueUnitPairModel extends ValueUnitPairModel implements RepresentativeFrequencyListener {

	public RepFreqValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document, valueFID, unitFID);
	}

	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
		// This republishes on every change the setup reports, so the field shows the stored
		// frequency.
		publish();
	}
}
