package alma.obsprep.util;

import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.widgets.LimitableScroller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Some static functions centralising general GUI facilities. Especially capable of handling
 * per-dialog suppression of messages.
 */
public final class GUIUtilities {
	
	/**
	 * Shows a series of sample dialogs, for GUI development.
	 */
	public static void main(String[] args) {
		DialogId id = new DialogId("bla1");

		String udet = "Details: water is missing";
		String sugg = "Suggestion: Add water";
		String tdet = "Tech Details: the h2o detector reported 0.5% saturation";

		confirm(id, "<html>This is a <br> two-line question</html>");

		Throwable caus = new Throwable("This is an error");

		// Demo error type holding every IHelpfulError field, so each combination of present and
		// absent fields can be displayed.
		class Err extends Exception implements IHelpfulError {
			private static final long serialVersionUID = 8694886669391303763L;
			private int c;
			private String um, us, ud, td;
			Err(String msg, Throwable cause, String usrMsg, String usrSug, String usrDet, String techDet, int code) {
				super(msg, cause);
				c = code; um = usrMsg; us = usrSug; ud = usrDet; td = techDet;
			}
			@Override
			public int getErrorCode() {
				return c;
			}
			@Override
			public String getUserMeaning() {
				return um;
			}
			@Override
			public String getUserSuggestion() {
				return us;
			}
			@Override
			public String getUserDetails() {
				return ud;
			}
			@Override
			public String getTechnicalDetails() {
				return td;
			}
		}
		Err err;
		
		err = new Err("This is error1", null, null, null, null, null, 0);
		error(id, "error", err);
		err = new Err("This is error2", caus, null, null, null, null, 0);
		error(id, "error + cause", err);
		err = new Err("This is error3", caus, null, sugg, null, null, 0);
		error(id, "error + cause + suggestion", err);
		err = new Err("This is error4", caus, null, sugg, udet, null, 0);
		error(id, "error + cause + suggestion + details", err);
		err = new Err("This is error5", caus, null, sugg, udet, tdet, 0);
		error(id, "error + cause + suggestion + details + techinfo", err);
		err = new Err("This is error6", caus, null, sugg, udet, tdet, 1234);
		error(id, "error + cause + suggestion + details + techinfo + code", err);
		
		// Grows the texts to 20 extra lines each, to test the row-limited scrolling areas.
		for (int i = 0; i < 20; i++) {
			udet += "\n" + i + " really a lot of details and details and details and details and details and details and details";
		}
		for (int i = 0; i < 20; i++) {
			sugg += "\n" + i + " a really long suggestion";
		}
		for (int i = 0; i < 20; i++) {
			tdet += "\n" + i + " really many techdetails";
		}
		err = new Err("This is error7", caus, null, sugg, null, null, 0);
		error(id, "error + cause + big suggestion", err);
		err = new Err("This is error8", caus, null, sugg, udet, null, 0);
		error(id, "error + cause + big suggestion + big details", err);
		err = new Err("This is error9", caus, null, sugg, udet, tdet, 0);
		error(id, "error + cause + big suggestion + big details + big techinfo", err);
		
		System.exit(0);
	}

	
	/** the parent window for message boxes.
	 * They get positioned where the OT is */
	private static Window owner = null;

	public static void setParentWindow(Window w) {
		owner = w;
	}
	
	/** a global switch to suppress all message boxes.
	 * Instead of showing them, all messages are printed to System.out.
	 * The same also happens if the system property java.awt.headless
	 * is set to true, even if this flag is not set.
	 */
	public static boolean suppressAllMessageBoxes = false;

	private static boolean isSuppressAllMessageBoxes() {
		// Boolean.getBoolean reads the system property and is true only for the text "true",
		// ignoring case.
		if (suppressAllMessageBoxes || Boolean.getBoolean("java.awt.headless")) {
			return true;
		}
		return false;
	}
	
	private GUIUtilities() {}
	
	/* management of dialog IDs */
	
	private static TreeSet<DialogId> allDialogs = new TreeSet<DialogId>();
	private static HashMap<DialogId, DialogSettings> autoDialogs = new HashMap<DialogId, DialogSettings>();

	/** the dummy DialogId used when all Dialogs should be affected but not already known */
	public static DialogId allOthersId = new DialogId("(All Others)");
	static {
		// Registered at class load, so the fallback id used for null ids always appears in
		// dialogIds().
		registerDialog(allOthersId);
	}

	/**
	 * Return the settings for that id: the stored ones if the dialog
	 * is automatised, otherwise a new default object.
	 */
	public static DialogSettings dialogSettings(DialogId id) {
		if (id == null) {
			throw new IllegalArgumentException("null id not allowed");
		}
		DialogSettings d = autoDialogs.get(id);
		if (d == null) {
			d = new DialogSettings();
			d.setDialogId(id.getId());
			d.setDescription(id.getDescription());
		}
		return d;
	}

	/**
	 * Get a collection of all ids that have been registered as DialogIds so far.
	 */
	public static Set<DialogId> dialogIds() {
		// Returns the live set, so changes made by the caller affect the registry.
		return allDialogs;
	}

	/**
	 * Register the given id as being used as a DialogId.
	 */
	public static DialogId registerDialog(DialogId id) {
		allDialogs.add(id);
		return id;
	}

	/**
	 * Switch on automatic behaviour for the dialog with the given id.
	 * Thereby, the dialog won't appear on screen, but the given default
	 * answer is instead simulated.
	 */
	public static void automatiseDialog(DialogId id, int autoAnswer) {
		// The settings are stored under id, so later show calls with this id return autoAnswer and
		// show nothing.
		DialogSettings d = dialogSettings(id);
		d.setDialogId(id.getId());
		d.setDescription(id.getDescription());
		d.setSuppress(true);
		d.setAutoanswer(autoAnswer);
		autoDialogs.put(id, d);
	}

	/**
	 * Clear all automation settings.
	 * From now on, no more dialogs will be simulated, but will appear if requested.
	 */
	public static void clearAutomatisedDialogs() {
		autoDialogs.clear();
	}
	
	
	/**
	 * Generating a message box that does not fit into any of the pre-defined categories
	 */
	public static void plain(DialogId id, Object msg, String title) {
		show(id, owner, msg, title, -1, -1, null, null, null, null);
	}


	/**
	 * Show a message box with a question (optional html formatting) and a YES/NO option
	 * @return true if yes was chosen
	 */
	public static boolean confirm(DialogId id, String msg) {
		// When confirmations are disabled globally, the answer is yes without any dialog and
		// without looking at automation.
		if (MiscUtils.isConfirmationsDisabled()) {
			return true;
		}
		int ret = show(id, owner, msg, "ALMA OT - Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null, null);
		if (ret == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}


	/**
	 * Show a message box with a question (optional html formatting) and an arbitrary number of options to choose from
	 */
	public static int offer(DialogId id, String msg, String ... options) {
		// options must hold at least one element; options[0] is the preselected choice. Returns
		// the index of the chosen option, or CLOSED_OPTION on close or suppression.
		int ret = show(id, owner, msg, "ALMA OT - Question", -1, JOptionPane.QUESTION_MESSAGE, null, options, options[0], null);
		return ret;
	}

	/**
	 * Show an error message box that just reports an error 
	 */
	public static void error(DialogId id, Object msg) {
		show(id, owner, msg, "ALMA OT - Error", -1, JOptionPane.ERROR_MESSAGE, null, null, null, null);
	}


	/**
	 * Show an error message box with several levels of flexibility & detail
	 */
	public static void error(DialogId id, String msg, Throwable e) {
		twoStage(id, msg, e, "ALMA OT - Error", JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Show an information message box that just reports some facts 
	 */
	public static void info(DialogId id, Object msg) {
		show(id, owner, msg, "ALMA OT - Information", -1, JOptionPane.INFORMATION_MESSAGE, null, null, null, null);
	}

	public static void info(DialogId id, String title, Object msg) {
		show(id, owner, msg, title, -1, JOptionPane.INFORMATION_MESSAGE, null, null, null, null);
	}
	
	
	/** Same as info() but with a Scroll Pane that you can use for large amounts of text */
	public static void info(DialogId id, String title, Object msg, Dimension dimensions) {
		show(id, owner, msg, title, -1, JOptionPane.INFORMATION_MESSAGE, null, null, null, dimensions);
	}
	
	/** convenience method that has a checkbox for not showing the message again */
	public static void infoWithDoNotShowAgain(DialogId id, Object msg) {
		JCheckBox checkBox = new JCheckBox("Do not show this message again");
        Object[] params = new Object[] {msg, checkBox};
        show(id, owner, params, "ALMA OT - Information", -1, JOptionPane.INFORMATION_MESSAGE, null, null, null, null);
        // Read after the modal dialog has returned. Ticking the box makes later calls with this id
        // return 0 silently. If id is null, the call throws, because automatiseDialog rejects
        // null.
        if  (checkBox.isSelected()) {
			automatiseDialog(id, 0);
        }
	}

	/**
	 * Show an informational message box with several levels of flexibility & detail.
	 * This is intended for cases where information is to be passed that might be useful for many people,
	 * but the problem has been solved, and does not need immediate attention.
	 */
	public static void info(DialogId id, String msg, Throwable e) {
		twoStage(id, msg, e, "ALMA OT - Information", JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * Show a warning message box that just reports some facts 
	 */
	public static void warning(DialogId id, Object msg) {
		show(id, owner, msg, "ALMA OT - Warning", -1, JOptionPane.WARNING_MESSAGE, null, null, null, null);
	}
	
	/** convenience method that has a checkbox for not showing the message again */
	public static void warningWithDoNotShowAgain(DialogId id, Object msg) {
		JCheckBox checkBox = new JCheckBox("Do not show this message again");
        Object[] params = new Object[] {msg, checkBox};
        show(id, owner, params, "ALMA OT - Warning", -1, JOptionPane.WARNING_MESSAGE, null, null, null, null);
        if  (checkBox.isSelected()) {
			automatiseDialog(id, 0);
        }
	}


	/**
	 * Show a warning message box with several levels of flexibility & detail.
	 * This is intended for cases where information is to be passed that could be problematic, but is not an "error"
	 */
	public static void warning(DialogId id, String msg, Throwable e) {
		twoStage(id, msg, e, "ALMA OT - Warning", JOptionPane.WARNING_MESSAGE);
	}


	/**
	 * Builds the panel for error, info and warning boxes. It holds the trimmed message, then a
	 * separator, then the user details and suggestion (only when the Throwable is an IHelpfulError
	 * and the values are non-null), then a link that reveals the technical report. error may be
	 * null; in that case the report holds only "null" for the stack trace.
	 */
	private static void twoStage(DialogId id, String msg, final Throwable error, String title, int type) {
		final Throwable e = error;
		JPanel pn = new JPanel(new VerticalFlowLayout(5));

		final JPanel content = new JPanel(new BorderLayout());
		content.add(pn, BorderLayout.CENTER);

		if (msg != null) {
			msg = msg.trim();
			pn.add(new JLabel(msg));
		}
		
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		pn.add(sep, "Stretch Width");

		String suggestion = null;
		String userDetails = null;
		
		if (error instanceof IHelpfulError) {
			userDetails = ((IHelpfulError)error).getUserDetails();
			if (userDetails != null) {
				userDetails = userDetails.trim();
				pn.add(textarea(userDetails, 40, 5));
			}
			suggestion = ((IHelpfulError)error).getUserSuggestion();
			if (suggestion != null) {
				suggestion = suggestion.trim();
				pn.add(textarea(suggestion, 40, 5));
			}
		}

		pn.add(Box.createVerticalStrut(4));

		JLabel ret = new JLabel("Technical Error Report ...");
		ret.setToolTipText("See technical details, and copy to the log"); 
		ret.setForeground(Color.BLUE);
		ret.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ret.setAlignmentY(3.0f);
		final JLabel lblCopy = ret;
		pn.add(lblCopy);
		final JLabel lblCopied = new JLabel("Technical Details about this problem were copied to your log");
		pn.add(lblCopied);
		lblCopied.setVisible(false);

		pn.add(Box.createVerticalStrut(2));

		final String message_ = msg;
		final String userDetails_ = userDetails;
		final String suggestion_ = suggestion;
		// clicking the link prints the report to the log and appends the technical details to the dialog
		lblCopy.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				String ret = null;
				if (e != null) {
					ByteArrayOutputStream byos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(byos));
					ret = "--Stacktrace--\n" + byos.toString();
					if (e instanceof IHelpfulError) {
						String techDetails = ((IHelpfulError)e).getTechnicalDetails();
						if (techDetails != null) {
							ret += "\n--Technical Details--\n" + techDetails;
						}
					}
				}
				final String tech = ret;
				StringBuilder s = new StringBuilder();
				s.append("\n===Technical Error Report initiated by user===");
				// Null message, details or suggestion are appended as the text "null".
				s.append("\n--Message--\n").append(message_);
				s.append("\n--Details--\n").append(userDetails_);
				s.append("\n--Suggestion--\n").append(suggestion_);
				s.append("\n").append(tech);
				System.out.println(s.toString());
				final JTextArea textarea = new JTextArea(tech);
				textarea.setCaretPosition(0);
				textarea.setEditable(false);
				JScrollPane scroller = new JScrollPane(textarea);
				scroller.setPreferredSize(new Dimension(450, 200));
				content.add(scroller, BorderLayout.SOUTH);
				lblCopy.setVisible(false);
				lblCopied.setVisible(true);
				content.validate();
				SwingUtilities.getWindowAncestor(content).pack();
			}
		});

		show(id, owner, content, title, -1, type, null, null, null, null);
	}

	/**
	 * A read-only, wrapping text area with no border. Its height is capped at rowLimit text lines;
	 * for example, 5 rows at a 16 px font height gives an 80 px cap. Longer text scrolls.
	 */
	private static JScrollPane textarea(String text, int cols, int rowLimit) {
		final JTextArea textarea = new JTextArea(text);
		textarea.setColumns(cols);
		textarea.setLineWrap(true);
		textarea.setOpaque(false);
		textarea.setEditable(false);
		LimitableScroller scr = new LimitableScroller(textarea);
		scr.setBorder(BorderFactory.createEmptyBorder());
		FontMetrics metrics = textarea.getFontMetrics(textarea.getFont());
		scr.setHeightLimit(rowLimit * metrics.getHeight());
		return scr;
	}
	

	/**
	 * Central path for every box in this class. The checks run in a fixed order: a null id falls
	 * back to allOthersId, an automatised id returns its stored answer without showing anything,
	 * and global suppression prints the message and returns CLOSED_OPTION. Only when none of these
	 * apply is a modal dialog shown.
	 */
	private static int show(DialogId id, Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, Dimension dimensions) {
		if (id == null) {
			id = allOthersId;
		}
		DialogSettings ds = dialogSettings(id);
		// Per-dialog automation is checked before the global switch, so an automatised dialog
		// keeps returning its stored answer even in headless mode.
		if (ds.getSuppress()) {
			return ds.getAutoanswer();
		}
		if (isSuppressAllMessageBoxes()) {
			String msg = String.valueOf(message);
			System.out.println("MESSAGE BOX: '" + title + "' " + "'" + msg + "'");
			return JOptionPane.CLOSED_OPTION;
		}

		final JOptionPane pane;
		if(dimensions != null)
		{
			// The cast assumes the message is a String whenever dimensions are given; the info
			// overload with a Dimension is the only caller that passes them.
			JLabel textArea = new JLabel((String)message);
			JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(dimensions);
			pane = new JOptionPane(scrollPane, messageType, optionType, icon, options, initialValue);	
		}
		else
		{
			pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		}
		// The initial value is set again on the pane and then selected, so that focus lands on
		// that button when the dialog opens.
		pane.setInitialValue(initialValue);
		JDialog dialog = pane.createDialog(parentComponent, title);
		String msgType = "";
		switch (messageType){
			case JOptionPane.ERROR_MESSAGE:	msgType = "Error";break;
			case JOptionPane.QUESTION_MESSAGE:	msgType = "Question";break;
			case JOptionPane.INFORMATION_MESSAGE:	msgType = "Info";break;
			case JOptionPane.PLAIN_MESSAGE:	msgType = "Plain";break;
			case JOptionPane.WARNING_MESSAGE:	msgType = "Warning";break;
			default:
			}
		pane.setName(msgType+"Box");
		
		JCheckBox offer = null;

		pane.selectInitialValue();
		// Queued so that it runs after the modal setVisible call has started the dialog, bringing
		// the dialog in front of other windows.
		EventQueue.invokeLater(() -> {
			dialog.toFront();
			dialog.repaint();
		});
		
		// Blocks here until the dialog closes, because dialogs from createDialog are modal.
		dialog.setVisible(true);
		dialog.dispose();
		int ret = JOptionPane.CLOSED_OPTION;
		try {
			Object selectedValue = pane.getValue();
			// A null value means the dialog was closed without a choice.
			if(selectedValue == null) {
				ret = JOptionPane.CLOSED_OPTION;
			} else {
				if(options == null) {
					if(selectedValue instanceof Integer) {
						ret = (Integer) selectedValue;
					} else {
						ret = JOptionPane.CLOSED_OPTION;
					}
				} else {
					// With custom options, the return value is the index of the chosen option. If
					// nothing matches, CLOSED_OPTION stays.
					for(int i = 0; i < options.length; i++) {
						if(selectedValue.equals(options[i])) {
							ret = i;
							break;
						}
					}
				}
			}
			
		} finally {
			// offer is always null here, so this branch never runs.
			if (offer != null && offer.isSelected()) {
				automatiseDialog(id, ret);
			}
		}
		return ret;
	}
	
}
