package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTabbedPane;

/**
 * 
 * A @see javax.swing.JTabbedPane subclass that does nothing on @see #enable() and @see #disable().
 * 
 */
public class OTTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 8172511483552411624L;

	/**
	 * Component.setEnabled routes through enable()/disable(), so setEnabled leaves this pane's
	 * enabled state unchanged.
	 */
	@Override
	public void enable() {
		// do nothing
	}
	
	@Override
	public void disable() {
		// do nothing
	}
}
