/*
 * Keeps one piece of shared state, the set of components marked as stretched. The two add methods
 * fill that set and removeLayoutComponent empties it. preferredLayoutSize and layoutContainer both
 * walk the visible components in container order, the first to add up the column's size and the
 * second to place each one. Minimum size is the same as preferred size, and maximum size is
 * unbounded.
 */
package alma.obsprep.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashSet;
import java.util.Set;

/**
 * Lays components out top to bottom, a gap apart, at their preferred size and left aligned;
 * components added with the constraint "Stretch Width" get the container's whole width.
 */
public class VerticalFlowLayout implements LayoutManager2 {
    public static final String STRETCH_WIDTH = "Stretch Width";
    private final int gap;
    /**
     * Filled only through the add methods. A component stays in it until the container removes it,
     * and a hidden component keeps its mark.
     */
    private final Set<Component> stretched = new HashSet<Component>();

    public VerticalFlowLayout(int gap) {
        this.gap = gap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (STRETCH_WIDTH.equals(constraints)) {
            stretched.add(comp);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name is passed on as the constraint, so adding a component through add(String,
        // Component) with the name "Stretch Width" also stretches it.
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        stretched.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        int n = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height;
                n++;
            }
        }
        // Gaps go only between visible components, so n components get n - 1 gaps. For example,
        // heights 20, 30 and 10 with gap 5 give 60 + 10 = 70 plus the insets, and no visible
        // components give the insets alone.
        return new Dimension(w + in.left + in.right, h + Math.max(0, n - 1) * gap + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // A component that is not stretched is cut to the inner width. Heights are never
                // shrunk, so in a container shorter than its preferred size the later components
                // run past the bottom.
                c.setBounds(in.left, y, stretched.contains(c) ? width : Math.min(d.width, width), d.height);
                y += d.height + gap;
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
