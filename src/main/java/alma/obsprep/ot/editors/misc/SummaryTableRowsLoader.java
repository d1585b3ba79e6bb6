package alma.obsprep.ot.editors.misc;

import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.util.ArrayList;

/**
 * Convenience class for making a <code>SummaryTableColumns</code> compatible
 * list of rows.
 */
public abstract class SummaryTableRowsLoader extends TableRowsLoader {

	/**
	 * Rows filled by the subclass parse() through add(); init() empties this list at the start of
	 * every loadList().
	 */
	private ArrayList<SummaryTableRow> list;
	/**
	 * Constructor 
	 */
	public SummaryTableRowsLoader () {
		list = new ArrayList<SummaryTableRow>();
	}
	
	public void add(SummaryTableRow row) {
		list.add(row);
	}
	
	public SummaryTableRow get(int index) {
		return list.get(index);
	}
	
	public int size() {
		return list.size();
	}
	
	/**
	 * Returns the internal list itself, so changes through it change this loader.
	 */
	public ArrayList getList() {
		return list;
	}
	
	/**
	 * Initialize the internal list
	 */
	@Override
	public void init() {
		list.clear();
	}
	
}
