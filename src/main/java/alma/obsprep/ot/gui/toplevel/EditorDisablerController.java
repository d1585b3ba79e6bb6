package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * Makes the editors read-only and back: text fields stop being editable, buttons, combo boxes,
 * spinners and sliders are disabled. Only what it changed itself is changed back, so an editor's
 * own disabled widgets stay disabled; widgets an editor enables on purpose are left alone.
 */
public class EditorDisablerController {

    private final JTabbedPane editors;
    /**
     * Compared by reference, so the set tracks each component object once whatever its equals
     * does. Holds exactly what disable() switched off and nothing else.
     */
    private final Set<Component> changed = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
    /**
     * Weak keys: an exempted widget stays collectable once its editor drops it.
     */
    private final Set<Component> exempt = Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());

    public EditorDisablerController(JTabbedPane editors) {
        this.editors = editors;
    }

    public void setReadonly(boolean readonly) {
        // Everything switched off last time is restored before the next pass, even when going
        // read-only again. A second setReadonly(true) therefore walks the current widget tree
        // afresh and never records a widget twice.
        for (Component c : changed) {
            setWritable(c, true);
        }
        changed.clear();
        if (readonly) {
            disable(editors);
        }
    }

    /** The widget is not made read-only by this controller. */
    public void disableAutoDisable(Component c) {
        exempt.add(c);
    }

    private void disable(Container parent) {
        for (Component c : parent.getComponents()) {
            // An exempt container is skipped whole: the recursion below is never reached, so its
            // children stay as they are.
            if (exempt.contains(c)) {
                continue;
            }
            // Only widgets writable right now are switched and recorded, so a widget the editor
            // had disabled itself is not enabled on restore.
            if (isWritable(c)) {
                setWritable(c, false);
                changed.add(c);
            }
            // A spinner's inner field and arrow buttons are not walked; only the spinner itself is
            // switched.
            if (c instanceof Container && !(c instanceof JSpinner)) {
                disable((Container) c);
            }
        }
    }

    private static boolean isInput(Component c) {
        return c instanceof AbstractButton || c instanceof JComboBox || c instanceof JSpinner || c instanceof JSlider;
    }

    private static boolean isWritable(Component c) {
        // Text components count by their editable flag, everything else by enabled; labels and
        // plain panels are never touched.
        return c instanceof JTextComponent ? ((JTextComponent) c).isEditable() : isInput(c) && c.isEnabled();
    }

    private static void setWritable(Component c, boolean writable) {
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).setEditable(writable);
        } else {
            c.setEnabled(writable);
        }
    }
}
