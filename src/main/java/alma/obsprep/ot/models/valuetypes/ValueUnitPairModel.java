package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.guiutil.mvc.FieldID;

/** Shows and edits a ValueUnitPair in its own (model) unit; a unit change keeps the number. */
public class ValueUnitPairModel extends AbstractValueUnitPairModel {

	public ValueUnitPairModel() {
		// These field ids are the same for every model built this way.
		this(null, new FieldID("ValueUnitPair.value"), new FieldID("ValueUnitPair.unit"));
	}

	public ValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document, valueFID, unitFID);
	}

	public AbstractDoubleWithUnit getVUP() {
		// The document must be an AbstractDoubleWithUnit; any other ValueUnitPair fails this cast.
		return (AbstractDoubleWithUnit) pair();
	}
}
