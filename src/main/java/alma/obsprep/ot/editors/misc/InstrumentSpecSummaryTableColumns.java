/*
 * Supplies the fixed layout of a five-column summary of an instrument spec: column names, column
 * classes, sample values and a comma-joined header, while subclasses supply each cell through
 * getSummaryValueAt. getLineText asks for every column index in turn, so the three arrays and the
 * subclass must agree on the same five columns in the same order. The row handed out is the spec
 * itself.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Frequency;

/**
 * Summary columns of an instrument spec: name, transition, rest frequency, receiver band and number
 * of basebands; subclasses give the values.
 */
public abstract class InstrumentSpecSummaryTableColumns implements SummaryTableColumns {

	/**
	 * NAMES, CLASSES and longValues are parallel, so index i in each describes the same column; a
	 * new column must be added to all three.
	 */
	private static final String[] NAMES = { "Name", "Transition", "Rest Frequency", "Receiver Band", "No. Basebands" };
	private static final Class<?>[] CLASSES = { String.class, String.class, Frequency.class, String.class, Integer.class };
	private static final Object[] longValues = { "Spectral Spec Name", "CO v=0 1-0", "115.27120 GHz", "ALMA_RB_10", "4" };

	protected AbstractInstrumentSpec spec;

	public InstrumentSpecSummaryTableColumns(AbstractInstrumentSpec spec) {
		this.spec = spec;
	}

	@Override
	public SummaryTableRow getSummaryTableRow() {
		// Throws ClassCastException when the spec given to the constructor does not also implement
		// SummaryTableRow.
		return (SummaryTableRow) spec;
	}

	@Override
	public int getSummaryColumnCount() {
		return NAMES.length;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {
		// An index outside 0..4 throws ArrayIndexOutOfBoundsException; the same holds for the
		// class lookup below.
		return NAMES[columnIndex];
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		return CLASSES[columnIndex];
	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}

	@Override
	public Object[] getLongValues() {
		return longValues;
	}

	@Override
	public String getHeaderText() {
		// Gives "Name, Transition, Rest Frequency, Receiver Band, No. Basebands".
		return String.join(", ", NAMES);
	}

	@Override
	public String getLineText() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < getSummaryColumnCount(); i++) {
			Object v = getSummaryValueAt(i);
			// A null cell becomes empty text, so values "A", null, "B", null, 4 give "A, , B, ,
			// 4".
			b.append(i == 0 ? "" : ", ").append(v == null ? "" : v);
		}
		return b.toString();
	}
}
