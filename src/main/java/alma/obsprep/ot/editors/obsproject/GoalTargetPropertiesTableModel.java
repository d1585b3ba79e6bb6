/*
 * Backs a two-column Swing table, frequency and flux, with a list of calibration target
 * properties, one row per entry in list order. Column index, name and class all come from the
 * declaration order of the ColumnDescriptor enum, so reordering its constants reorders the
 * columns. A cell edit is copied into the value object already held by that row's properties. The
 * add, set and remove methods each fire a full data-changed event so the table reloads.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GoalTargetPropertiesTableModel  extends AbstractTableModel {
    
    private static final long serialVersionUID = -67922520542746053L;
    List<CalibrationTargetProperties> properties = new ArrayList<>();
    
    /**
     * Column definition
     */
    public static enum ColumnDescriptor {
        /**
         * JTable uses the class given here to pick the renderer and editor for the column.
         */
        FREQUENCY("Frequency", Frequency.class),
        FLUX("Flux", Sensitivity.class);
        
        private final String colName;
        private final Class<?> colClass;
        
        ColumnDescriptor(String colName, Class<?> colClass){
            this.colName = colName;
            this.colClass = colClass;
        }
        
        protected static int getColumnCount(){
            return values().length;
        }
        
        /**
         * The index is the enum ordinal, so an index outside 0 to 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        protected static ColumnDescriptor getColumnDescriptor(int col){
            return values()[col];
        }
        
        protected String getColumnName(){
            return colName;
        }
        
        protected Class<?> getColumnClass(){
            return colClass;
        }
    }
    
    
    
    @Override
    public int getColumnCount() {
        return ColumnDescriptor.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return getColumnDescriptor(column).getColumnName();
    }

    @Override
    public int getRowCount() {
        return properties.size();
    }
    
    public CalibrationTargetProperties getCalibrationTargetPropertiesAt(int row){
        return properties.get(row);
    }

    
    @Override
    public Object getValueAt(int row, int col) {
        CalibrationTargetProperties p = getCalibrationTargetPropertiesAt(row);
        switch (getColumnDescriptor(col)) {
            case FREQUENCY:
                return p.getFrequency();
            case FLUX:
                return p.getFlux();
            default:
                throw new IllegalArgumentException("Invalid column: " + col);
        }
    }
    
    @Override
    public Class<?> getColumnClass(int colIndex) {
        return getColumnDescriptor(colIndex).getColumnClass();
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }
    
    /**
     * Copies content and unit into the existing Frequency or Sensitivity object rather than
     * replacing it, so anything else holding that object sees the new value. A value of the wrong
     * class throws ClassCastException at the cast.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        CalibrationTargetProperties ctp = getCalibrationTargetPropertiesAt(row);
        switch (getColumnDescriptor(col)) {
            case FREQUENCY:
                Frequency frqValue = (Frequency) value;
                ctp.getFrequency().setContent(frqValue.getContent());
                ctp.getFrequency().setUnit(frqValue.getUnit());
                break;
            case FLUX:
                Sensitivity snsValue = (Sensitivity) value;
                ctp.getFlux().setContent(snsValue.getContent());
                ctp.getFlux().setUnit(snsValue.getUnit());
                break;
            default:
                throw new IllegalArgumentException("Unexpected column: " + col);
        }
        fireTableCellUpdated(row, col);
    }
    
    public void clearAll(){
        properties.clear();
    }
    
    /**
     * A null argument adds nothing, but listeners are still told the data changed.
     */
    public void addCalibrationTargetProperties(CalibrationTargetProperties properties){
        if(properties != null){
            this.properties.add(properties);
        }
        fireTableDataChanged();
    }
    
    /**
     * Replaces the whole row list with the array's entries in array order. Null entries are kept
     * as rows here.
     */
    public void setCalibrationTargetProperties(CalibrationTargetProperties[] properties){
        clearAll();
        for(CalibrationTargetProperties ctp : properties){
            this.properties.add(ctp);
        }
        fireTableDataChanged();
    }
    
    /**
     * Removes the first entry equal to p, if any, and fires a change event whether or not a row
     * went away.
     */
    public void removeCalibrationTargetProperties(CalibrationTargetProperties p){
        this.properties.remove(p);
        fireTableDataChanged();
    }
    
    private ColumnDescriptor getColumnDescriptor(int col) {
        return ColumnDescriptor.getColumnDescriptor(col);
    }

}
