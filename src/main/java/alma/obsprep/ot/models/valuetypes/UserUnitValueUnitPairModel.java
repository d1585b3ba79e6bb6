package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.valuetypes.UserUnitValueUnitPair;

/**
 * Shows and edits a UserUnitValueUnitPair in its user unit (e.g. a resolution in "fraction of main
 * beam"); a unit change converts the value.
 */
public class UserUnitValueUnitPairModel extends AbstractValueUnitPairModel {

	public UserUnitValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document, valueFID, unitFID);
	}

	public UserUnitValueUnitPair getVUP() {
		return (UserUnitValueUnitPair) getDocument();
	}

	@Override
	protected double shownContent(ValueUnitPair<?> vup) {
		// The content is shown in the user unit, not in the model unit.
		return ((UserUnitValueUnitPair<?>) vup).getUserContent();
	}

	@Override
	protected String shownUnit(ValueUnitPair<?> vup) {
		return ((UserUnitValueUnitPair<?>) vup).getUserUnit();
	}

	/**
	 * A typed number is taken to be in the unit that is shown now.
	 */
	@Override
	protected void storeContent(ValueUnitPair<?> vup, double content) {
		((UserUnitValueUnitPair<?>) vup).setUserContent(content, shownUnit(vup));
	}

	/**
	 * A unit change converts the stored value, so the shown number changes with the unit.
	 */
	@Override
	protected void storeUnit(ValueUnitPair<?> vup, String unit) {
		((UserUnitValueUnitPair<?>) vup).convertToUserUnit(unit);
	}
}
