/*
 * Keeps mouse-wheel scrolling inside the content only while that content has focus and its scroll
 * bar can still move. Otherwise the wheel event is re-dispatched to the parent, so an enclosing
 * scroll area moves instead. setViewportView decides whether this handling applies, and
 * processMouseWheelEvent reads that flag on each wheel event.
 */
package alma.obsprep.guiutil;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class ScrollWhenFocusedPane extends JScrollPane {
    
	private static final long serialVersionUID = 2888150978254187087L;

	/**
	 * True only when the current view is a JTable, JList, JTree or JTextArea; every other view
	 * gets the standard wheel handling.
	 */
	private boolean enableMagic;
    
    public ScrollWhenFocusedPane() {}
    
    public ScrollWhenFocusedPane(Component view) {
        super(view);
    }
    
    @Override
    public void setViewportView(Component view) {
        super.setViewportView(view);
        
        // Reset first so that replacing a table with, say, a plain panel turns the forwarding off
        // again.
        enableMagic = false;
        enableMagic |= view instanceof JTable;
        enableMagic |= view instanceof JList;
        enableMagic |= view instanceof JTree;
        enableMagic |= view instanceof JTextArea;
    }
    
    @Override
    protected void processMouseWheelEvent(MouseWheelEvent evt) {
        if(enableMagic) {
            // Component.class matches any component, so this is the nearest parent container.
            Component outerWidget = SwingUtilities.getAncestorOfClass(Component.class, this);
            Component innerWidget = getViewport().getView();
            
            if(!innerWidget.hasFocus()) {
                
                outerWidget.dispatchEvent(evt);
                
            } else {
            
                JScrollBar innerBar = getVerticalScrollBar();
                // Falls back to the horizontal bar when the vertical one is hidden, so content
                // that only scrolls sideways still decides by its own bar.
                if (!innerBar.isShowing()) {
                    innerBar = getHorizontalScrollBar();
                }
                
                
                boolean wheelUp = (evt.getWheelRotation() < 0);
                boolean atTop = (innerBar.getValue() == 0);
                // Example: with maximum 500 and visible amount 100, the bar is at the bottom when
                // its value is 400.
                boolean atBottom = (innerBar.getValue() == innerBar.getMaximum() - innerBar.getVisibleAmount());
                
                // hand the wheel event to the parent once the inner scroll bar hits its end
                if((wheelUp & atTop) || (!wheelUp & atBottom)) {
                    
                    outerWidget.dispatchEvent(evt);
                    
                } else {
                    
                    super.processMouseWheelEvent(evt);
                    
                }
            }
            
        } else {
            
            super.processMouseWheelEvent(evt);
            
        }
    }
    
}
