/*
 * Shows an observing frequency through a value-unit submodel for its input frequency, plus a field
 * for its input type. The submodel is re-pointed whenever the document changes. Every edit is
 * forwarded to the submodel, so update changes only the value and unit and never writes the type
 * field back.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** An observing frequency (document: an ObservingFrequency): its value and unit, and its frame. */
public class ObservingFrequencyModel extends Model {

	public static final FieldID FID_FREQUENCY_VALUE = new FieldID("ObservingFrequency.frequency.value");
	public static final FieldID FID_FREQUENCY_UNIT = new FieldID("ObservingFrequency.frequency.unit");
	/** REST_FREQUENCY or SKY_FREQUENCY */
	public static final FieldID FID_FREQUENCY_TYPE = new FieldID("ObservingFrequency.frequencyType");

	private final ValueUnitPairModel frequencyModel = new ValueUnitPairModel(null, FID_FREQUENCY_VALUE, FID_FREQUENCY_UNIT);

	public ObservingFrequencyModel(ObservingFrequency document) {
		super(document);
		registerSubModel(frequencyModel);
		if (document != null) {
			// The constructor only points the submodel at the frequency; setDocument below also
			// republishes.
			frequencyModel.setonlyDocument(document.getInputFrequency());
		}
	}

	public ObservingFrequency getObservingFrequency() {
		return (ObservingFrequency) getDocument();
	}

	public ValueUnitPairModel getFrequencyModel() {
		return frequencyModel;
	}

	@Override
	public void setDocument(Object document) {
		this.document = document;
		frequencyModel.setDocument(document == null ? null : ((ObservingFrequency) document).getInputFrequency());
		publish();
	}

	@Override
	public void publish() {
		frequencyModel.publish();
		ObservingFrequency of = getObservingFrequency();
		// The type field gets the input type's text, or null when there is no document.
		publish(FID_FREQUENCY_TYPE, of == null ? null : of.getInputType().toString());
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		Object ret = frequencyModel.update(e, fid, value);
		// Republishing after each edit redraws both value and unit from the stored pair, including
		// after a number was rejected.
		frequencyModel.publish();
		return ret;
	}
}
