package alma.obsprep.ot.editors.misc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The ISO date picker keeps text and spinners in step. */
public class IsoDatePickerTest {

	@Test
	public void textAndSpinnersFollowEachOther() {
		IsoDatePicker p = new IsoDatePicker(null, null);
		p.setDateTime("2012-05-03T21:00:00.000Z");
		assertEquals(21, p.getHourSpinner().getValue());
		p.getHourSpinner().setValue(22);
		assertEquals("2012-05-03T22:00:00.000Z", p.getIsoDateTimeField().getText());
		// the sample main shows
		p.getIsoDateTimeField().setText("2015-09-01T10:01:36.000Z");
		p.refresh();
		assertEquals(1, p.getMinuteSpinner().getValue());
	}

	@Test
	public void calendarOpensOnTheFieldsDate() {
		IsoDatePicker p = new IsoDatePicker(null, null);
		p.getIsoDateTimeField().setText("2015-09-01T10:01:36.000Z");
		p.refresh();
		CalendarButton b = (CalendarButton) Arrays.stream(p.getComponents()).filter(c -> c instanceof CalendarButton).findFirst().get();
		assertEquals(IsoDatePicker.convertStringToDate("2015-09-01T10:01:36.000Z"), b.getTargetDate());
	}
}
