package alma.obsprep.guiutil.mvc.widgets;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class OTJTextArea extends JTextArea
{
	private static final long serialVersionUID = -8973969957201143677L;

	// Keep a reference to the containing OTTextArea
	private OTTextArea area;
	
	// Hang on to the original background
	private Color _origBg = getBackground();
	
	public OTJTextArea()
	{
		super();
	}
	
	public OTJTextArea(String text)
	{
		super(text);
	}
	
	public void setOTTextArea(OTTextArea area)
	{
		this.area = area;
	}
	
	public OTTextArea getOTTextArea()
	{
		return this.area;
	}
	
	/**
	 * Disabling shows the look-and-feel colour under the key Obsprep.disabledBackground; enabling
	 * puts the captured original back.
	 */
	@Override
	public void setEnabled(boolean e)
	{
		// Publish a 'disabled' background color when disabling, and
		// return to normal when enabling...
		if (!e)
			setBackground(UIManager.getColor("Obsprep.disabledBackground"));
		else
			setBackground(_origBg);
		
		super.setEnabled(e);
	}
}
