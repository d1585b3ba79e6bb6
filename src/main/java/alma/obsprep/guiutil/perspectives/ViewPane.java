package alma.obsprep.guiutil.perspectives;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Its direct children are treated as registered views and become placeholders when a perspective
 * is saved.
 */
public class ViewPane extends JPanel
{
	private static final long serialVersionUID = -932004910611682500L;

	/** Constructor: initiates this view to an emtpy Panel. */
	public ViewPane() {this((Container)null);}

		/** Constructor: initiates the view to <i>child</i>. */
	public ViewPane(Container view) {
		setLayout(new BorderLayout());
		if (view != null) add(view);
	}
}
