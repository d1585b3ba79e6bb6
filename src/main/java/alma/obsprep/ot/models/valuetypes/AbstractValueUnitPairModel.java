package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * A model of one value with a unit (the document, a ValueUnitPair) shown as two fields: the value
 * and the unit. Subclasses choose which content and unit are shown (model or user unit).
 */
public abstract class AbstractValueUnitPairModel extends Model {

	private final FieldID valueFID;
	private final FieldID unitFID;

	protected AbstractValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document);
		this.valueFID = valueFID;
		this.unitFID = unitFID;
	}

	public FieldID getValueFID() {
		return valueFID;
	}

	public FieldID getUnitFID() {
		return unitFID;
	}

	protected ValueUnitPair<?> pair() {
		return (ValueUnitPair<?>) getDocument();
	}

	/** The content shown in the value field. */
	protected double shownContent(ValueUnitPair<?> vup) {
		return vup.getContent();
	}

	protected String shownUnit(ValueUnitPair<?> vup) {
		return vup.getUnit();
	}

	protected void storeContent(ValueUnitPair<?> vup, double content) {
		vup.setContent(content);
	}

	protected void storeUnit(ValueUnitPair<?> vup, String unit) {
		vup.setUnit(unit);
	}

	@Override
	public void publish() {
		ValueUnitPair<?> vup = pair();
		// With no document the value field shows empty text and the unit field shows null.
		publish(valueFID, vup == null ? "" : Double.toString(shownContent(vup)));
		publish(unitFID, vup == null ? null : shownUnit(vup));
	}

	/** Stores a value (a Number or its text) or a unit; returns what is now shown. */
	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		ValueUnitPair<?> vup = pair();
		// With no document or a null value nothing is stored, and the value is handed back
		// unchanged.
		if (vup == null || value == null) {
			return value;
		}
		if (fid.equals(valueFID)) {
			try {
				// A Number is taken as it is; other input is parsed from its trimmed text, so "
				// 2.5 " stores 2.5.
				storeContent(vup, value instanceof Number ? ((Number) value).doubleValue()
						: Double.parseDouble(value.toString().trim()));
				fieldValid(fid);
			} catch (NumberFormatException x) {
				fieldInvalid(fid, "A number is expected, not \"" + value + "\"");
			}
			// This is also returned after a parse failure, so the field shows the stored content
			// again while it is marked invalid.
			return Double.toString(shownContent(vup));
		}
		if (fid.equals(unitFID)) {
			storeUnit(vup, value.toString());
			return shownUnit(vup);
		}
		// Any other field is left alone.
		return value;
	}
}
