/*
 * Wraps another Action so that all its menu items and buttons can be shown or hidden together.
 * addComponent registers a component and applies the current visibility at once, so a component
 * added after setVisible(false) also starts hidden. actionPerformed passes each event unchanged to
 * the wrapped action.
 */
package alma.obsprep.ot.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/** An action that knows its menu items and buttons, so that it can hide them all. */
public class OTAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final Action delegate;
    private final List<JComponent> components = new ArrayList<JComponent>();
    private boolean visible = true;

    public OTAction(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }

    public void addComponent(JComponent c) {
        components.add(c);
        c.setVisible(visible);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        for (JComponent c : components) {
            c.setVisible(visible);
        }
    }
}
