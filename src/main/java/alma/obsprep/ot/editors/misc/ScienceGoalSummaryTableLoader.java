/*
 * Turns each input row of strings into a new science goal by loading the row through the goal's
 * own summary columns, then adds the goal to the loader.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.ScienceGoal;

public class ScienceGoalSummaryTableLoader extends SummaryTableRowsLoader 
{
	
	public ScienceGoalSummaryTableLoader () {
	}

	@Override
	public void parse(String[] stringArray,StringBuffer parseErrors) {
		ScienceGoal sg = ScienceGoal.createScienceGoal() ;
		ScienceGoalSummaryTableColumns columns = (ScienceGoalSummaryTableColumns) sg.getSummaryTableColumns();
		columns.load(stringArray);
		add(sg);
	}

}
