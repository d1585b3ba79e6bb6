package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.editors.misc.IsoDatePicker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.format.DateTimeParseException;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form laid out as a column of titled groups; each group holds rows of a label and a widget
 * bound to a field, or rows of one wide component (tables, buttons, sub-editors). Subclasses build
 * it in build(); a plain one is filled by its user after construction.
 */
public class EditorWithGridBagLayout extends Editor {
	private static final long serialVersionUID = 1L;

	private int groups;
	/**
	 * While true, updateField does not reach the model; quietly() sets and restores it.
	 */
	private boolean quiet;

	public EditorWithGridBagLayout(Model model) {
		super(model);
	}

	/**
	 * Left empty because a plain instance is filled by its user through group() and field() after
	 * construction.
	 */
	@Override
	protected void build() {
	}

	/** A titled group of rows; its help id (the reference manual's) is "&lt;editor&gt;.&lt;title&gt;". */
	public static class GroupPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private int rows;

		public GroupPanel(String title, String helpId) {
			super(new GridBagLayout());
			setBorder(BorderFactory.createTitledBorder(title));
			CSH.setHelpIDString(this, helpId);
		}

		/** Adds a row: the label (may be null) and the widget. */
		public void addRow(String label, JComponent widget) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(2, 4, 2, 4);
			// Each row takes the next grid row, so rows appear in the order they are added.
			gc.gridy = rows++;
			gc.anchor = GridBagConstraints.WEST;
			if (label != null) {
				add(new JLabel(label), gc);
				// With a label, the widget goes in column 1; without one, it spans both columns.
				gc.gridx = 1;
			} else {
				gc.gridwidth = 2;
			}
			gc.weightx = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			add(widget, gc);
		}

		/** Adds a row of one component taking the free height too (e.g. a table). */
		public void addWide(JComponent widget) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(2, 4, 2, 4);
			gc.gridy = rows++;
			gc.gridwidth = 2;
			gc.weightx = 1;
			// Only wide rows take spare height; addRow leaves weighty at 0.
			gc.weighty = 1;
			gc.fill = GridBagConstraints.BOTH;
			add(widget, gc);
		}
	}

	/** Adds a new group below the others. */
	public GroupPanel group(String title) {
		// The GridBagLayout is set once, when the first group is added.
		if (groups == 0) {
			setLayout(new GridBagLayout());
		}
		// The help id joins the subclass name and the title: class FooEditor with group "Source"
		// gives "FooEditor.Source".
		GroupPanel g = new GroupPanel(title, getClass().getSimpleName() + "." + title);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = groups++;
		gc.weightx = 1;
		// Every group has weight 1, so spare height is shared evenly between groups.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.NORTH;
		add(g, gc);
		return g;
	}

	/** Runs a change of widgets (e.g. refilling a combo box) without passing it to the model. */
	protected void quietly(Runnable change) {
		// The previous flag is restored, not cleared, so nested calls stay quiet until the
		// outermost one ends, even if the change throws.
		boolean was = quiet;
		quiet = true;
		try {
			change.run();
		} finally {
			quiet = was;
		}
	}

	@Override
	public void updateField(FieldID fid) {
		if (!quiet) {
			super.updateField(fid);
		}
	}

	/** A button running the action (which acts on the model directly). */
	protected static JButton button(String text, Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

	/** A combo box showing labels for model values, given as pairs {value, label}. */
	public JComboBox<String> combo(String[]... valueAndLabel) {
		JComboBox<String> c = new JComboBox<String>();
		for (String[] vl : valueAndLabel) {
			// vl[0] is the model value and vl[1] is the label shown. An array shorter than 2
			// throws ArrayIndexOutOfBoundsException.
			c.addItem(vl[1]);
			createUILabelMapping(c, vl[0], vl[1]);
		}
		return c;
	}

	/** A date field (ISO text, calendar, hour and minute) bound to the field; text that is no such date is refused. */
	public JTextField dateField(GroupPanel g, String label, FieldID fid) {
		IsoDatePicker picker = new IsoDatePicker(this, fid);
		JTextField f = picker.getIsoDateTimeField();
		// The component is named by the field key, as in field().
		f.setName(fid.getKey());
		initEvents(f, fid);
		// The text is checked when focus is lost; returning null accepts it, and a message refuses
		// it.
		setVerifier(f, FOCUSLOST_VERIFIER, new Verifier(this, f) {
			@Override
			protected String check(String text) {
				try {
					IsoDatePicker.convertStringToDate(text);
					return null;
				} catch (DateTimeParseException x) {
					return "A date like 2025-03-01T12:00:00.000Z is expected";
				}
			}
		});
		g.addRow(label, picker);
		return f;
	}

	/** Binds the widget to the field and adds it to the group with its label. */
	public <C extends JComponent> C field(GroupPanel g, String label, C widget, FieldID fid) {
		widget.setName(fid.getKey());
		initEvents(widget, fid);
		g.addRow(label, widget);
		return widget;
	}
}
