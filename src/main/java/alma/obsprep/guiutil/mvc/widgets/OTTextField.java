/*
 * Swing text field subclass that adds no behaviour of its own.
 */
package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTextField;

/**
 * 
 * A @see javax.swing.JTextField subclass.
 * 
 */
public class OTTextField extends JTextField {

	private static final long serialVersionUID = 6299254530925586329L;
}
