/*
 * A button that pops up a month grid below itself, opening on the target date's month, or on the
 * current UTC month when no target is set. The arrow buttons move the shown month and rebuild the
 * popup. A day button hides the popup and fires a "date" change. The button never sets its own
 * target date, so a listener has to call setTargetDate to keep it in step.
 */
package alma.obsprep.ot.editors.misc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A button that opens a month calendar. Picking a day fires the property "date" with the new
 * ZonedDateTime (UTC, keeping the time of day of the target date) before the target date changes.
 */
public class CalendarButton extends JButton {
	private static final long serialVersionUID = 1L;

	private ZonedDateTime targetDate;
	private YearMonth shown;
	private final JPopupMenu popup = new JPopupMenu();

	public CalendarButton() {
		super("...");
		addActionListener(e -> {
			shown = YearMonth.from(targetDate != null ? targetDate : ZonedDateTime.now(ZoneOffset.UTC));
			fillPopup();
			popup.show(this, 0, getHeight());
		});
	}

	public ZonedDateTime getTargetDate() {
		return targetDate;
	}

	public void setTargetDate(ZonedDateTime targetDate) {
		this.targetDate = targetDate;
	}

	private void fillPopup() {
		// The popup is emptied first because the arrow buttons call fillPopup again while it is
		// open.
		popup.removeAll();
		JPanel head = new JPanel(new BorderLayout());
		JButton prev = new JButton("<");
		JButton next = new JButton(">");
		prev.addActionListener(e -> { shown = shown.minusMonths(1); fillPopup(); });
		next.addActionListener(e -> { shown = shown.plusMonths(1); fillPopup(); });
		head.add(prev, BorderLayout.WEST);
		head.add(new JLabel(shown.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), SwingConstants.CENTER), BorderLayout.CENTER);
		head.add(next, BorderLayout.EAST);
		JPanel days = new JPanel(new GridLayout(0, 7));
		for (java.time.DayOfWeek d : java.time.DayOfWeek.values()) {
			days.add(new JLabel(d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), SwingConstants.CENTER));
		}
		// Blank cells put day 1 under its weekday: DayOfWeek numbers Monday as 1, so a month
		// starting on a Wednesday (3) gets two blanks.
		for (int i = 1; i < shown.atDay(1).getDayOfWeek().getValue(); i++) {
			days.add(new JLabel());
		}
		for (int day = 1; day <= shown.lengthOfMonth(); day++) {
			final int d = day;
			JButton b = new JButton(Integer.toString(day));
			b.addActionListener(e -> choose(d));
			days.add(b);
		}
		JPanel all = new JPanel(new BorderLayout());
		all.add(head, BorderLayout.NORTH);
		all.add(days, BorderLayout.CENTER);
		popup.add(all);
		popup.pack();
	}

	/** Fires the chosen day of the shown month. */
	void choose(int day) {
		popup.setVisible(false);
		// The target's clock time is reused and then placed in UTC. A target in another zone
		// therefore keeps its clock reading, not its instant. With no target, noon is used.
		LocalTime time = targetDate != null ? targetDate.toLocalTime() : LocalTime.NOON;
		firePropertyChange("date", targetDate, ZonedDateTime.of(shown.atDay(day), time, ZoneOffset.UTC));
	}
}
