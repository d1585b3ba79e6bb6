/*
 * Lets an editor read and set a time window's end time as a ZonedDateTime, converting to and from
 * the stored string with helpers inherited from its data class, and supplies the columns that show
 * the window in a summary table.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TemporalParametersT;
import alma.obsprep.bo.obsproject.data.TemporalParametersData;
import alma.obsprep.ot.editors.misc.TemporalParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.time.ZonedDateTime;

/** A time window in which the goal is to be observed. */
public class TemporalParameters extends TemporalParametersData implements SummaryTableRow {

	public TemporalParameters(TemporalParametersT castorObject) {
		super(castorObject);
	}

	public ZonedDateTime getEndTimeInDate() {
		return toDate(getEndTime());
	}

	public void setEndTimeInDate(ZonedDateTime date) {
		setEndTime(convertDateToString(date));
	}

	public SummaryTableColumns getSummaryTableColumns() {
		return new TemporalParametersSummaryTableColumns(this);
	}
}
