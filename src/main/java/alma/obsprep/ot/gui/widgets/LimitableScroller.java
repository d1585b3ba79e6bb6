package alma.obsprep.ot.gui.widgets;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** A scroll pane that is as high as its view, but not higher than a limit. */
public class LimitableScroller extends JScrollPane {
    private static final long serialVersionUID = 1L;
    /**
     * Integer.MAX_VALUE means no limit.
     */
    private int heightLimit = Integer.MAX_VALUE;

    public LimitableScroller(Component view) {
        super(view);
    }

    /**
     * revalidate makes the layout ask for the new preferred size.
     */
    public void setHeightLimit(int limit) {
        heightLimit = limit;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Only a view taller than the limit is cut. Only then is width added for the scroll bar,
        // so shorter views get no extra width.
        if (d.height > heightLimit) {
            // room for the vertical scroll bar beside the view
            d.width += getVerticalScrollBar().getPreferredSize().width;
            d.height = heightLimit;
        }
        return d;
    }
}
