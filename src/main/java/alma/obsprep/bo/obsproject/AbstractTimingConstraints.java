package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractTimingConstraintsT;
import alma.obsprep.bo.obsproject.data.AbstractTimingConstraintsData;
import alma.obsprep.ot.editors.misc.IsoDatePicker;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/** A timing constraint of a goal; its times are ISO strings in UTC. */
public abstract class AbstractTimingConstraints extends AbstractTimingConstraintsData {

	protected AbstractTimingConstraints(AbstractTimingConstraintsT castorObject) {
		super(castorObject);
	}

	public static ZonedDateTime nowInUTC() {
		return ZonedDateTime.now(ZoneOffset.UTC);
	}

	public static String convertDateToString(ZonedDateTime date) {
		// The date is converted to UTC first, so the same instant given in any zone is stored as
		// the same string. A null date is not allowed.
		return IsoDatePicker.convertDateToString(date.withZoneSameInstant(ZoneOffset.UTC));
	}

	/** @return the time of an ISO string, null for an empty one */
	protected static ZonedDateTime toDate(String time) {
		// A null or empty string means no time set, and gives null rather than a parse failure.
		return (time == null || time.isEmpty()) ? null : IsoDatePicker.convertStringToDate(time);
	}

	public ZonedDateTime getStartTimeInDate() {
		return toDate(getStartTime());
	}

	public void setStartTimeInDate(ZonedDateTime date) {
		setStartTime(convertDateToString(date));
	}
}
