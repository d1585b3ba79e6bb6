package alma.obsprep.ot.gui.factory;

import javax.swing.JSplitPane;

/** The split pane of the main window's layouts; it is serialised when a perspective is stored. */
public class SplitPane extends JSplitPane {

    private static final long serialVersionUID = 1L;

    public SplitPane(int orientation) {
        super(orientation);
        // The panes are redrawn while the divider is dragged, not only when it is released.
        setContinuousLayout(true);
    }
}
