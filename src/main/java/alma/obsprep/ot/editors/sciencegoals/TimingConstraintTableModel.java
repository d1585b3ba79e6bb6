/*
 * Presents a timing constraints list model as a Swing table with one row per TemporalParameters
 * entry and two columns, start and end date-time in UTC. Reads go straight to the list model. An
 * edit accepts a ZonedDateTime or a String, applies it to the row's parameters, and then publishes
 * the row through the list model under a fixed field ID. Editing the start pushes the end forward
 * when needed, so the window is at least the policy's minimum advised margin long. Listener
 * registration and event firing run on the listenerList of AbstractTableModel, and each fire
 * method passes a TableModelEvent to fireTableChanged.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.TimingConstraintsListModel;
import alma.valuetypes.Time;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class TimingConstraintTableModel extends AbstractTableModel {
	
    private static final FieldID TEMPORAL_PARAM_TABLE_FID = new FieldID("TemporalParameterTable");
    
    private static final long serialVersionUID = -2474027992060494967L;
    
    private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
    /**
     * Read once at class load from the policy singleton, in days, and cast to int, which drops any
     * fraction: a margin of 1.5 days becomes 1.
     */
    private static final int MIN_ADVISED_TIME_MARGIN = (int)almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D);
        
    public enum ColumnDescriptor {
        /**
         * Each reference value is a Date created when the enum class is initialized, so it holds
         * that moment rather than the time it is read.
         */
        START("<html><center>Start Date/Time (UTC)<br></center></html>", ZonedDateTime.class, new Date()), 
        END("<html><center>End Date/Time (UTC)<br></center></html>", ZonedDateTime.class, new Date());
        
        public final String colName;
        public final Class<?> colClass;
        public final Object referenceValue;
        
        ColumnDescriptor(String colName, Class<?> colClass, Object referenceValue ){
            this.colName = colName;
            this.colClass = colClass;
            this.referenceValue = referenceValue;
        }

        protected static int getColumnCount(){
            return values().length;
        }
        
        protected static ColumnDescriptor getColumnDescriptor(int col){
            return values()[col];
        }
        
        protected String getColumnName(){
            return colName;
        }
        
        protected Class<?> getColumnClass(){
            return colClass;
        }
        
        /**
         * Linear search over values(). This constant is always among them, so the result matches
         * its ordinal: START is 0 and END is 1.
         */
        public int getColumnIndex(){
            int index = 0;
            for (ColumnDescriptor v : values()){
                if (this == v){
                    return index;
                }
                index++;
            }
            return -1;
        }

    }

    
	private TimingConstraintsListModel timingConstraintsListModel = null;

    public TimingConstraintTableModel (TimingConstraintsListModel model){
        timingConstraintsListModel = model;
	}
	
    public void setModel(TimingConstraintsListModel model) {
        this.timingConstraintsListModel = model;
    }
        
	/**
	 * With no list model the table is empty.
	 */
	@Override
	public int getRowCount() {
		if (timingConstraintsListModel == null){
			return 0;
		}
		return timingConstraintsListModel.getTemporalParametersCount();
	}

	@Override
	public int getColumnCount() {
		return ColumnDescriptor.getColumnCount();
	}
	
    @Override
    public String getColumnName(int columnIndex) {
        ColumnDescriptor desc = ColumnDescriptor.getColumnDescriptor(columnIndex);
        return desc.getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        ColumnDescriptor desc = ColumnDescriptor.getColumnDescriptor(columnIndex);
        return desc.getColumnClass();
    }
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
    public Object getValueAt(int rowIndex, int columnIndex) {
		// The row index and column are passed straight through. A column outside 0 to 1 fails in
		// getColumnDescriptor with ArrayIndexOutOfBoundsException.
		TemporalParameters tp = timingConstraintsListModel.getTemporalParameters(rowIndex);
		ColumnDescriptor desc = ColumnDescriptor.getColumnDescriptor(columnIndex);
		switch(desc){
		case START:
			return tp.getStartTimeInDate();
		case END:
			return tp.getEndTimeInDate();
		default:
            String errmes = "Invalid column index : " + columnIndex + "(descriptor = " + desc + ")";
            throw new IllegalArgumentException(errmes);
		}
	}

	   /** set value fired by UI */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // A null model silently drops the edit.
        if (timingConstraintsListModel!=null && rowIndex < timingConstraintsListModel.getTemporalParametersCount()){
            TemporalParameters tp = timingConstraintsListModel.getTemporalParameters(rowIndex);
            ColumnDescriptor desc = ColumnDescriptor.getColumnDescriptor(columnIndex);
            switch(desc){
            case START:
                // A value of any other type leaves the start unchanged, but the end check and the
                // publish below still run.
                if(aValue instanceof ZonedDateTime){
                    tp.setStartTimeInDate((ZonedDateTime)aValue);
                } else if(aValue instanceof String){
                    tp.setStartTime((String)aValue);
                }
                // keep the end at least the minimum advised margin after the start
                ZonedDateTime mimimumEnd = tp.getStartTimeInDate().plus(MIN_ADVISED_TIME_MARGIN, ChronoUnit.DAYS);
                // Worked case with a 2-day margin and the start set to day 10: an end on day 11
                // moves to day 12. An end on day 12 or later stays, because an end exactly at the
                // minimum is not before it.
                if(tp.getEndTimeInDate().isBefore(mimimumEnd)){
                  tp.setEndTimeInDate(mimimumEnd);
              }
                break;
            case END:
                // Setting the end has no matching check against the start, so an end earlier than
                // start plus margin is stored as given.
                if(aValue instanceof ZonedDateTime){
                    tp.setEndTimeInDate((ZonedDateTime)aValue);
                } else if(aValue instanceof String){
                    tp.setEndTime((String)aValue);
                } 
                break;
            default:
                String errmes = "Invalid column index : " + columnIndex + "(descriptor = " + desc + ")";
                throw new IllegalArgumentException(errmes);
            }
            // Publish runs for every valid row after either column is handled, even when aValue
            // matched neither type.
            timingConstraintsListModel.publish(TEMPORAL_PARAM_TABLE_FID, tp);
        }   	
    }
    
    /**
     * Returns the columns' reference values in column order, START then END, as a new array.
     */
    public Object[] getReferenceValues(){
        ArrayList<Object> arr = new ArrayList<Object>();
        for(ColumnDescriptor cd : ColumnDescriptor.values()){
            arr.add(cd.referenceValue);
        }
        Object[] ret = new Object[arr.size()];
        ret = arr.toArray(ret);
        return ret;
        
    }

	@Override
    public void addTableModelListener(TableModelListener l) 
    {
        listenerList.add(TableModelListener.class, l);
    }
    
	@Override
    public void removeTableModelListener(TableModelListener l)
    {
        listenerList.remove(TableModelListener.class, l);
    }
    
	@Override
    public TableModelListener[] getTableModelListeners()
    {
        return listenerList
                .getListeners(TableModelListener.class);
    }

	@Override
    public void fireTableDataChanged()
    {
        fireTableChanged(new TableModelEvent(this));
    }
	
	@Override
    public void fireTableStructureChanged()
    {
        fireTableChanged(new TableModelEvent(this));
    }
    
	@Override
    public void fireTableRowsInserted(int firstRow, int lastRow)
    {
            fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                    TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }	    
    
	@Override
    public void fireTableRowsUpdated(int firstRow, int lastRow)
    {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    } 
    
	@Override
    public void fireTableRowsDeleted(int firstRow, int lastRow)
    {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }
    
	@Override
    public void fireTableCellUpdated(int row, int column)
    {
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }
    
	@Override
    public void fireTableChanged(TableModelEvent e)
    {
            // Class and listener pairs are walked from the end, so the last added listener hears
            // each event first. With three listeners, i takes 4, 2, then 0.
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == TableModelListener.class) {
                    ((TableModelListener) listeners[i + 1]).tableChanged(e);
                }
            }
    }
	   
	    

}
