package alma.obsprep.ot.gui.factory;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The scroll pane of the program's panels: scrolls in steps of 15 pixels. */
public class ScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public ScrollPane(JComponent view) {
        super(view);
        // One scroll unit is 15 pixels instead of the default of 1, for arrow clicks and wheel
        // steps.
        getVerticalScrollBar().setUnitIncrement(15);
        getHorizontalScrollBar().setUnitIncrement(15);
    }
}
