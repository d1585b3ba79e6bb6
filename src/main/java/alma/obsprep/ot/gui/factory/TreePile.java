package alma.obsprep.ot.gui.factory;

import alma.obsprep.ot.gui.toplevel.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** The trees of the open projects, one above the other, each under a title bar. */
public class TreePile extends JPanel {

    private static final long serialVersionUID = 1L;

    private final GuiFactory factory;
    /**
     * Identity maps key on the tree instance, so trees that are equal by equals still get separate
     * entries.
     */
    private final Map<JComponent, JPanel> headers = new IdentityHashMap<JComponent, JPanel>();
    private final Map<JComponent, JPanel> entries = new IdentityHashMap<JComponent, JPanel>();

    public TreePile(GuiFactory factory) {
        // One column with any number of rows, so every tree gets an equal share of the height.
        super(new GridLayout(0, 1));
        this.factory = factory;
    }

    /** Adds the tree below the others; a close action gives its title bar a close button. */
    public void addAtBottom(JComponent tree, Action closeAction) {
        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(new EmptyBorder(1, 2, 1, 2));
        // The title label starts as a space so the bar has a line's height before setTitle. It
        // must be added first, because setTitle takes component 0.
        header.add(new JLabel(" "), BorderLayout.CENTER);
        if (closeAction != null) {
            JButton close = new JButton(closeAction);
            // The button shows only the action's icon.
            close.setHideActionText(true);
            header.add(close, BorderLayout.EAST);
        }
        JPanel entry = new JPanel(new BorderLayout());
        entry.add(header, BorderLayout.NORTH);
        entry.add(factory.giveScrollPane(tree), BorderLayout.CENTER);
        headers.put(tree, header);
        entries.put(tree, entry);
        add(entry);
        // The pile is already on screen, so it must be laid out and painted again after a change.
        revalidate();
        repaint();
    }

    public void remove(JComponent tree) {
        // A tree that was never added removes nothing.
        JPanel entry = entries.remove(tree);
        headers.remove(tree);
        if (entry != null) {
            super.remove(entry);
            revalidate();
            repaint();
        }
    }

    /** A null colour keeps the default text colour. */
    public void setTitle(JComponent tree, String title, Color color) {
        JPanel header = headers.get(tree);
        if (header == null) {
            return;
        }
        // The title label is component 0, because addAtBottom adds it before the close button.
        JLabel label = (JLabel) header.getComponent(0);
        label.setText(title);
        // A fresh JLabel supplies the look and feel's default text colour.
        label.setForeground(color != null ? color : new JLabel().getForeground());
    }

    /** Marks the title bar of the tree with the colour; null takes the mark away. */
    public void setHighlighted(JComponent tree, Color color) {
        JPanel header = headers.get(tree);
        if (header == null) {
            return;
        }
        // The bar is opaque only while it has a colour; otherwise no background is painted and the
        // parent shows through.
        header.setOpaque(color != null);
        header.setBackground(color);
        header.repaint();
    }
}
