/*
 * A Swing action that, when fired, asks the main window's controller to activate the pane layout
 * named at construction; the event itself is ignored.
 */
package alma.obsprep.ot.actions;

import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the main window to one of its pane layouts. */
public class SetPerspective extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ObservingToolController controller;
    private final String name;

    public SetPerspective(ObservingToolController controller, String name) {
        this.controller = controller;
        this.name = name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The name is passed unchanged and is not checked here.
        controller.activatePerspective(name);
    }
}
