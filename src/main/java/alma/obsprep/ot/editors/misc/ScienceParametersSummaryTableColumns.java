/*
 * Narrows the observing-parameters summary to three display columns for science parameters: the
 * simple class name, the name and the sensitivity goal. Column 3 and above show null and are
 * disabled, and edits are dropped.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.ScienceParameters;

public class ScienceParametersSummaryTableColumns extends ObservingParametersSummaryTableColumns {

	public ScienceParametersSummaryTableColumns(
			ScienceParameters params) {
		super(params);
	}

	protected ScienceParameters getScienceParameters() {
		// Casts the inherited params field to ScienceParameters; the constructor accepts only
		// ScienceParameters.
		return (ScienceParameters)params ;
	}
	
	/* (non-Javadoc)
	 * @see alma.obsprep.ot.editors.misc.ObservingParametersSummaryTableColumns#getSummaryValueAt(int)
	 */
	@Override
	public Object getSummaryValueAt(int columnIndex) {
        // Column 0 shows the runtime class's simple name, so a subclass of ScienceParameters shows
        // its own name. Indices beyond 2 return null.
        switch(columnIndex) {
        case 0: return getScienceParameters().getClass().getSimpleName();
        case 1: return getScienceParameters().getName() ;
        case 2: return getScienceParameters().getSensitivityGoal() ;
        
        default:
        	return null ;
        }
   }
	
	/* (non-Javadoc)
	 * @see alma.obsprep.ot.editors.misc.ObservingParametersSummaryTableColumns#isSummaryCellEnable(int)
	 */
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		switch(columnIndex) {
		case 0: return true;
		case 1: return true;
		case 2: return true;
		default:
			return false ;
		}
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.editors.misc.ObservingParametersSummaryTableColumns#setSummaryValueAt(java.lang.Object, int)
	 */
	@Override
	public void setSummaryValueAt(Object value, int columnIndex) {
	}

}
