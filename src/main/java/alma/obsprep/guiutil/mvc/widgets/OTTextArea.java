/*
 * Wraps a monospaced text area in a scroll pane inside a vertically laid-out panel and reports
 * edits to listeners. Text reaches the area through setText, which also moves the caret back to
 * the start. When the editable area loses focus, or commitText is called, the same path runs with
 * notification on and fires an EDIT property change carrying the current text. The inner text area
 * keeps a back-reference to this panel, and enabling or disabling the panel switches whether the
 * area can be edited.
 */
package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.guiutil.ScrollWhenFocusedPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OTTextArea extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 5625589580685764087L;
	/**
	 * Property name of the change event fired when text is committed; listeners get the text as
	 * the old value and null as the new value.
	 */
	public static final String EDIT = "EditorUpdate";
	public static final String LAUNCH_EDITOR = "Launch Editor";
	public static final String COMMIT_CHANGES = "Commit Changes";

	private OTJTextArea jta = null;
	private JScrollPane jsp = null;
	protected Box buttons;

  public OTTextArea()  { 
	this("", false, "");
  }

  public OTTextArea(boolean wrap, String tooltip)  {
    this("", wrap, tooltip);
  }

  public OTTextArea(String text, boolean wrap, String tooltip) {
	  // Make this panel the root of its own focus traversal cycle
	  setFocusCycleRoot(true);
   
    FocusListener fl = new FocusListener() {
          public void focusGained(FocusEvent e)  { }
          public void focusLost(FocusEvent e) {
              // Read-only areas are skipped, so losing focus fires EDIT only for text the user
              // could have changed.
              if (jta.isEditable()) {
                  setText(getText(), true);
              }
            }
    };
   
    jta = new OTJTextArea(text);
    jta.setToolTipText(tooltip);
    jta.addFocusListener(fl);
    jta.setFont(new Font("Courier",   Font.PLAIN, 12));
    
    // Let the text area know its containing panel
    jta.setOTTextArea(this);
    
    jsp = new ScrollWhenFocusedPane(jta);
    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // With wrap on, long lines break at word boundaries instead of scrolling sideways, so the
    // horizontal bar is never shown.
    if (wrap) {
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
    } else {
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
    
    // Default size of the scroll pane
    jsp.setPreferredSize(new Dimension(100,100));
    jsp.setOpaque(true);
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(jsp);
  }
  
  public void setScriptEditingVisible(boolean aFlag) {
  }

  public void actionPerformed(ActionEvent event) {
  }

  public JTextArea getJTextArea() { 
    return jta; 
  }
  
  public String getText() {
	  return jta.getText();
  }
  
  public void scrollToTop()
  {
	  jta.setCaretPosition(0);
  }
  
  public void scrollToBottom()
  {
	  // Placing the caret after the last character makes the area scroll to the end.
	  jta.setCaretPosition(jta.getText().length());
  }
  
  public void setText(String text) {
	  setText(text, false);
  }
  
  public void setText(String text, boolean propchange) {
	  
	  jta.setText(text);
	  // move the scrollbar back to the top
	  scrollToTop();
      if (propchange) {
          // A null new value means the event is delivered even when the text equals the previous
          // text.
          firePropertyChange(EDIT, text, null);
      }
      
  }

  public void commitText() {
    setText(getText(), true);
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
	  // Only the editability of the inner area follows the flag; the inner area itself stays
	  // enabled, so its text can still be read and scrolled.
	  jta.setEditable(enabled);
      super.setEnabled(enabled);
  }
  
  public void setPreferredSize(int width, int height)
  {
	  // Sizes the scroll pane rather than the panel; the BoxLayout then derives the panel's
	  // preferred size from it.
	  jsp.setPreferredSize(new Dimension(width,height));
  }

  public static void main(String[] args) {
    
    // Demo text is an 80-character digit line followed by a line marking every tenth column, shown
    // in a 580-pixel-wide view.
    String text = "01234567890123456789012345678901234567890123456789012345678901234567890123456789";
    text = text + "\n";
    text = text +"0         1         2         3         4         5         6         7         ";

    OTTextArea otta = new OTTextArea();
    otta.setText(text);
    otta.setPreferredSize(580,100);
    
    JFrame frame = new JFrame("Test of OTTextArea");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(otta);
    frame.pack();
    frame.setVisible(true);
  }
}
