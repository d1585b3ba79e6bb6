package alma.obsprep.ot.editors.misc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The ISO date picker keeps text and spinners in step. */
public class IsoDatePickerTest {

	@Test
	public void textAndSpinnersFollowEachOther() {
		IsoDatePicker p = new IsoDatePicker(null, null);
		// ISO 8601 in UTC, with milliseconds and a trailing Z.
		p.setDateTime("2012-05-03T21:00:00.000Z");
		assertEquals(21, p.getHourSpinner().getValue());
		p.getHourSpinner().setValue(22);
		assertEquals("2012-05-03T22:00:00.000Z", p.getIsoDateTimeField().getText());
		// the sample main shows
		p.getIsoDateTimeField().setText("2015-09-01T10:01:36.000Z");
		// Text set straight into the field reaches the spinners only on refresh(); 10:01:36 gives
		// minute 1.
		p.refresh();
		assertEquals(1, p.getMinuteSpinner().getValue());
	}

	/** A form sets the field's text alone; the calendar opens on that date (needs a display). */
	@Test
	public void calendarOpensOnTheFieldsDate() throws Exception {
		IsoDatePicker p = new IsoDatePicker(null, null);
		JFrame f = new JFrame();
		f.add(p);
		f.pack();
		f.setVisible(true);
		try {
			p.getIsoDateTimeField().setText("2015-09-01T10:01:36.000Z");
			CalendarButton b = (CalendarButton) Arrays.stream(p.getComponents()).filter(c -> c instanceof CalendarButton).findFirst().get();
			// Clicked on the event thread and waited for, so the calendar has read the field
			// before the check.
			SwingUtilities.invokeAndWait(b::doClick);
			assertEquals(IsoDatePicker.convertStringToDate("2015-09-01T10:01:36.000Z"), b.getTargetDate());
		} finally {
			// Disposed even on failure, so no window stays open.
			f.dispose();
		}
	}
}
