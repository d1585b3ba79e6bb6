package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A compound JComponent to read or modify dates in ISO format (eg 2012-05-03T21:00:00.000Z). 
 * The component contains a editable JTextField and a read-only JButton.
 * Selecting a date from the JTextField or from the JButton updates the text in the JTextField. 
 * JSpinners can be used to specify the time of day.
 */
public class IsoDatePicker extends JPanel {
	private static final long serialVersionUID = 2672151291869829764L;
	
	/**
	 * Shown on both the text field and the whole panel.
	 */
	private static final String isoDateTimeFieldToolTip = 
			"<html>ISO date time format YYYY-MM-DDThh:mm:ss.mmmZ<br>T is a delimeter between date and time<br>Z implies zero offset from UTC</html>";
	private static final String calendarButtonToolTip = 
			"Select date using calendar";
	private static final String hourSpinnerToolTip =
			"Select hour of day";
	private static final String minuteSpinnerToolTip = 
			"Select minute";
	
	/**
	 * 'T' and 'Z' are literal text, so parsing requires the trailing Z and reads no offset from
	 * it. For example, "2012-05-03T21:00:00.000Z" becomes 21:00 on that day at UTC. Formatting
	 * writes the fields of the ZonedDateTime as they stand.
	 */
	private static final DateTimeFormatter almaDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	private Editor editor;
	private FieldID fid;
	private JTextField isoDateTimeField;
	private CalendarButton calendarButton;
	private JLabel hourLabel;
	private JSpinner hourSpinner;
	private JLabel minuteLabel;
	private JSpinner minuteSpinner;
	
	/**
	 * Convert a String representation of an ISO date to a ZonedDateTime in UTC
	 * 
	 * @throws DateTimeParseException
	 */
	public static ZonedDateTime convertStringToDate(String thisDate) throws DateTimeParseException {
		// Text with missing or extra characters, such as no trailing Z, throws
		// DateTimeParseException.
		return LocalDateTime.parse(thisDate, almaDateFormat).atZone(ZoneOffset.UTC);
	}
	
	/**
	 * Convert a ZonedDateTime to a String
	 * @throws DateTimeException
	 */
	public static String convertDateToString(ZonedDateTime thisDate) throws DateTimeException {
		return thisDate.format(almaDateFormat);
	}
    
	public IsoDatePicker(Editor ed, FieldID id) {
		editor = ed;
		fid = id;
		initComponents();
	}
	
	public JTextField getIsoDateTimeField() {
		return isoDateTimeField;
	}
	
	void initComponents() {
		isoDateTimeField = new JTextField(20);
		// Leaving the field commits its text. An empty or unparsable entry clears the field and is
		// still pushed to the model.
		isoDateTimeField.addFocusListener(new FocusAdapter() {		
		    @Override
			public void focusLost(FocusEvent evt) {
		    	setDateTime(isoDateTimeField.getText());
		    }
		});
		// Any property change of the field resyncs the spinners from its text. Parse failures are
		// ignored here.
		isoDateTimeField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				refresh();
			}
			
		});
		
		calendarButton = new CalendarButton();
		// Told before the button's own listener, which opens the calendar on the field's date.
		calendarButton.addActionListener(e -> refresh());
		// Only ZonedDateTime values are applied. A value equal to the button's current target date
		// is skipped, and a null target always takes the new date.
		calendarButton.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getNewValue() instanceof ZonedDateTime) {
					// Only update when the selected date differs from the current target date
					ZonedDateTime tmp = calendarButton.getTargetDate();
					if (tmp == null) {
						setDateTime((ZonedDateTime) evt.getNewValue());
					} else if (! tmp.equals((ZonedDateTime) evt.getNewValue())) {
						setDateTime((ZonedDateTime) evt.getNewValue());
					}
				}
			}	
		});
		
		hourLabel = new JLabel("Hour");
	    // Starts at 12 and is limited to 0..23.
	    SpinnerModel hourModel = new SpinnerNumberModel(12, 0, 23, 1);
	    hourSpinner = new JSpinner(hourModel);
	    hourSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				String dateTimeString = isoDateTimeField.getText();
				// With an empty field, moving the spinner creates no date. Unparsable text is
				// ignored.
				try {
					// Convert ISO date time string into a ZonedDateTime object
					if (dateTimeString != null && dateTimeString.length() > 0) {
						ZonedDateTime dateTime = convertStringToDate(dateTimeString);
						int hours = (int) hourSpinner.getValue();
						// setDateTime rewrites the text before it moves the spinners. So when it
						// sets this spinner, this comparison finds no change and the listener does
						// not call back again.
						if (hours != dateTime.getHour()) {
							// Update text component in IsoDatePicker
							setDateTime(dateTime.withHour(hours));
						}
					}
				} catch (Exception e) {
					// Do nothing
				}
			}
	    });
	    
	    minuteLabel = new JLabel("Min");
	    // Starts at 0 and is limited to 0..59.
	    SpinnerModel minModel = new SpinnerNumberModel(0, 0, 59, 1);
	    minuteSpinner = new JSpinner(minModel);
	    minuteSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				String dateTimeString = isoDateTimeField.getText();
				try {
					// Convert ISO date time string into a ZonedDateTime object
					if (dateTimeString != null && dateTimeString.length() > 0) {
						ZonedDateTime dateTime = convertStringToDate(dateTimeString);
						int minutes = (int) minuteSpinner.getValue();
						// Same guard as the hour listener, for the same reason.
						if (minutes != dateTime.getMinute()) {
							// Update text component in IsoDatePicker
							setDateTime(dateTime.withMinute(minutes));
						}
					}
				} catch (Exception e) {
					// Do nothing
				}
			}
	    });

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Leading glue pushes the fields towards the right margin
		add(Box.createHorizontalGlue());

		add(isoDateTimeField);
		isoDateTimeField.setToolTipText(isoDateTimeFieldToolTip);

		add(Box.createRigidArea(new Dimension(10, 0)));
		add(calendarButton);
		calendarButton.setToolTipText(calendarButtonToolTip);
		
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(hourLabel);
		hourLabel.setToolTipText(hourSpinnerToolTip);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(hourSpinner);
		hourSpinner.setToolTipText(hourSpinnerToolTip);
		
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(minuteLabel);
		minuteLabel.setToolTipText(minuteSpinnerToolTip);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(minuteSpinner);
		minuteSpinner.setToolTipText(minuteSpinnerToolTip);
		
		setToolTipText(isoDateTimeFieldToolTip);
	}

	private void updateIsoDateTimeInModel() {
		// Skipped when no editor or field id was given, as in main.
		if (editor != null && fid != null && isoDateTimeField.getText() != null) {
			editor.updateField(fid);
		}
	}
	
	private void setTimeSpinners(ZonedDateTime dateTime) {
		// A null date leaves the spinners at their last values.
		if (dateTime != null) {
			hourSpinner.setValue(dateTime.getHour());
			minuteSpinner.setValue(dateTime.getMinute());
		}
	}
	
	/**
	 * Unlike setDateTime, this only updates the spinners and the calendar button. The text and model
	 * are left as they are.
	 */
	public void refresh() {
		String dateTimeText = isoDateTimeField.getText();
		try {
			if (dateTimeText != null && dateTimeText.length() > 0) {
				// Parse date time string into a ZonedDateTime object
				ZonedDateTime dateTime = convertStringToDate(dateTimeText);
				hourSpinner.setValue(dateTime.getHour());
				minuteSpinner.setValue(dateTime.getMinute());
				calendarButton.setTargetDate(dateTime);
			}
		} catch (Exception e) {
			// Do nothing
		}
	}
	
	/**
	 * Null, empty or unparsable text clears the picker rather than throwing.
	 */
	public void setDateTime(String dateTimeString) {
		ZonedDateTime dateTime = null;

		try {
			// Convert ISO date time string into a ZonedDateTime object
			if (dateTimeString != null && dateTimeString.length() > 0) {
				dateTime = convertStringToDate(dateTimeString);
			}
		} catch (Exception e) {
			dateTime = null;
		}
		setDateTime(dateTime);
	}
	
	/**
	 * A null date clears the text. The text is set before the spinners so that their listeners
	 * read the new value and stop at their equality checks. The model is updated last so it
	 * receives the final text.
	 */
	public void setDateTime(ZonedDateTime dateTime) {
		String dateTimeString = "";
		if (dateTime != null) {
			dateTimeString = convertDateToString(dateTime);
		}

		// Update text component in IsoDatePicker
		isoDateTimeField.setText(dateTimeString);				
		// Update Calendar popup in IsoDatePicker
		calendarButton.setTargetDate(dateTime);
		// Update Hour and Minute spinners
		setTimeSpinners(dateTime);
		
		// Copy IsoDatePicker text component back into Model
		updateIsoDateTimeInModel();
	}
	
	public void setSpinners(ZonedDateTime dateTime) {
		// The spinner change listeners may in turn call setDateTime()
		setTimeSpinners(dateTime);
	}
	
	public JSpinner getHourSpinner() {
		return hourSpinner;
	}
	
	public JSpinner getMinuteSpinner() {
		return minuteSpinner;
	}
	
	/**
	 * Main method for stand-alone testing
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Date Picker");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no editor or field id, edits are never copied to a model.
		IsoDatePicker picker = new IsoDatePicker(null, null);
		JTextField tf = picker.getIsoDateTimeField();
		tf.setText("2015-09-01T10:01:36.000Z");
		picker.refresh();
		frame.getContentPane().add(picker, BorderLayout.CENTER);
		frame.setLocationRelativeTo(null);
		frame.pack();
		frame.setVisible(true);
	}

	public JLabel getHourLabel() {
		return hourLabel;
	}

	public JLabel getMinuteLabel() {
		return minuteLabel;
	}
}
