package alma.obsprep.ot.models.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** Summary tables of the parts of one object (e.g. the science goals of a proposal). */
public class SummaryTablesModel extends Model {

	private final List<SummaryTableModel> tables = new ArrayList<SummaryTableModel>();

	public SummaryTablesModel() {
		// No document until one is set.
		super(null);
	}

	/** @param rows the rows of the table for the document (not called without a document) */
	public SummaryTableModel addTable(Function<Object, List<? extends SummaryTableRow>> rows) {
		// The document is asked on every refresh. Without one the table is empty and rows is never
		// called.
		SummaryTableModel t = new SummaryTableModel(() -> getDocument() == null ? Collections.<SummaryTableRow>emptyList() : rows.apply(getDocument()));
		tables.add(t);
		return t;
	}

	@Override
	public void publish() {
		// Every table reads its rows again.
		for (SummaryTableModel t : tables) {
			t.refresh();
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		// Table cells write into their rows directly, so nothing is done here.
		return value;
	}
}
