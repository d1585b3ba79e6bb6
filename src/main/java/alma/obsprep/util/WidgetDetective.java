package alma.obsprep.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A developer aid: once on, every mouse click inside the frame prints the clicked widget's path
 * (class and component name of each container) to the console.
 */
public class WidgetDetective implements AWTEventListener {
    private final JFrame frame;
    private boolean on;

    public WidgetDetective(JFrame frame) {
        this.frame = frame;
    }

    public void on() {
        // The listener is registered at most once, so repeated on() calls still print each click
        // once.
        if (!on) {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
            on = true;
        }
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // The mouse mask also delivers presses, releases, enters and exits; only clicks are
        // printed.
        if (event.getID() != MouseEvent.MOUSE_CLICKED) {
            return;
        }
        Component c = (Component) event.getSource();
        // Clicks in other windows, such as dialogs with their own window, are ignored.
        if (SwingUtilities.getWindowAncestor(c) != frame && c != frame) {
            return;
        }
        System.out.println("WidgetDetective: " + path(c));
    }

    static String path(Component c) {
        String here = c.getClass().getSimpleName() + (c.getName() != null ? "[" + c.getName() + "]" : "");
        // The path runs from the outermost container down to the clicked widget.
        return c.getParent() == null ? here : path(c.getParent()) + " > " + here;
    }
}
