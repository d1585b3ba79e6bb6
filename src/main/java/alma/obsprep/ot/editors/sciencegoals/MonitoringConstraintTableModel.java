/*
 * Presents a monitoring constraints list model as a one-column Swing table whose single cell per
 * row is the MonitoringConstraint object itself. Rows are read from the list model on each call.
 * An edit is passed back by publishing that row's constraint through the list model under a fixed
 * field ID. Listener registration and event firing run on the listenerList of AbstractTableModel,
 * and every fire method builds a TableModelEvent and hands it to fireTableChanged.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.MonitoringConstraintsListModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class MonitoringConstraintTableModel extends AbstractTableModel {
	
    /**
     * Field ID under which setValueAt publishes a row's constraint to the list model.
     */
    private static final FieldID MONITORING_CONSTRAINT_TABLE_FID = new FieldID("TemporalParameterTable");
    public static final FieldID tpCountLabelFID = new FieldID("tpCountLabelFID");
    /**
     * The HTML markup lets the Swing header label render the title centered.
     */
    private static final String MONITORING_CONSTRAINT_TITLE = "<html><center>Monitoring Constraints</center></html>";
    private static final Class<?> MONITORING_CONSTRAINT_CLASS = MonitoringConstraint.class;

    
    private static final long serialVersionUID = -2474027992060494967L;
			private MonitoringConstraintsListModel MonitoringConstraintsListModel = null;

	public MonitoringConstraintTableModel (MonitoringConstraintsListModel model){
        setModel(model);
	}
	
    private void setModel(MonitoringConstraintsListModel model){
        this.MonitoringConstraintsListModel = model;
    }
    
    public MonitoringConstraintsListModel getModel(){
        return this.MonitoringConstraintsListModel;
    }
    
	/**
	 * With no list model the table has zero rows.
	 */
	@Override
	public int getRowCount() {
		if (getModel() == null){
			return 0;
		}
		return getModel().getMonitoringConstraintCount();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
			return MONITORING_CONSTRAINT_TITLE;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
			return MONITORING_CONSTRAINT_CLASS;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * A row at or past the constraint count gives null instead of an index error. The column is
	 * checked only after the row's constraint has been fetched.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    // A null model throws here.
	    if (rowIndex >= getModel().getMonitoringConstraintCount()){
	        return null;
	    }
	    MonitoringConstraint vc = getModel().getMonitoringConstraint(rowIndex);
		if (columnIndex == 0){
		    return vc;
		}
		String errmes = "Invalid column index " + " - table only has 1 column ";
		throw new IllegalArgumentException(errmes);
		
	}

	   /** fired by UI */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		// The column is validated first, so a bad column throws even when there is no model. A
		// missing model or an out-of-range row is then ignored without error.
		if (columnIndex != 0){
			String errmes = "Invalid column index " + " - table only has 1 column";
			throw new IllegalArgumentException(errmes);
		}
		MonitoringConstraintsListModel mcm = getModel();
		if (mcm != null){
			if (rowIndex < mcm.getMonitoringConstraintCount()){
				// The row's current constraint object is what gets published, not aValue.
				MonitoringConstraint vc = mcm.getMonitoringConstraint(rowIndex);
				mcm.publish(MONITORING_CONSTRAINT_TABLE_FID, vc);
			}
		}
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
        // The no-argument event marks all rows and columns as changed, so the table rereads
        // everything. The structure-change method below sends the same event.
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
            // The listener list alternates class and listener, so the loop steps by two from the
            // end and notifies the most recently added listener first. With two listeners the
            // array has four slots, and i takes 2 then 0.
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == TableModelListener.class) {
                    ((TableModelListener) listeners[i + 1]).tableChanged(e);
                }
            }
    }
	   
	    

}
