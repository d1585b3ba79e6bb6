package alma.obsprep.guiutil.mvc;

import alma.obsprep.guiutil.mvc.verifiers.Verifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A form for a model. Widgets are bound to fields with initEvents: user edits go through the
 * controller (widgetUpdated, then the model's update), model changes come back through update().
 * Subclasses create their widgets in build(), which runs inside this constructor.
 */
public abstract class Editor extends View implements ModelStatusSubscriber {
    private static final long serialVersionUID = 1L;

    /** Client properties put on every bound widget. */
    public static final String FIELD_ID = "fieldId";
    public static final String EDITOR = "editor";
    /** Client property of a text field holding the Verifier run before its value is passed on. */
    public static final String FOCUSLOST_VERIFIER = "FOCUSLOST_VERIFIER";
    private static final String UI_LABELS = "Editor.uiLabels";
    private static final Color INVALID_BACKGROUND = new Color(255, 200, 200);

    private final Model model;
    /**
     * Keeps the order in which widgets were bound, which is the order
     * getUserRestrictedEditableComponents returns them in. Binding a field again replaces its
     * widget.
     */
    private final Map<FieldID, JComponent> widgets = new LinkedHashMap<FieldID, JComponent>();
    private final List<JComponent[]> labeledWidgets = new ArrayList<JComponent[]>();
    protected final List<View> subViews = new ArrayList<View>();
    /**
     * True while update() writes a model value into a widget. The combo box listener then does not
     * send that value back as a user edit.
     */
    private boolean updating;

    /**
     * build() runs inside this constructor, before the constructor body and the field initializers
     * of any subclass. build must not rely on fields a subclass sets there.
     */
    public Editor(Model model) {
        this.model = model;
        build();
        // Subscribed only after build, so change notices only ever reach widgets that are already
        // bound.
        model.subscribe((ModelStatusSubscriber) this);
    }

    /** Creates and lays out the widgets. */
    protected abstract void build();

    public Model getModel() {
        return model;
    }

    public Controller getController() {
        return model.getController();
    }

    public boolean isMultipage() {
        return this instanceof MultipageView;
    }

    public boolean isSubViewsEmpty() {
        return subViews.isEmpty();
    }

    public List<View> getSubViews() {
        return subViews;
    }

    public JComponent retrieve(FieldID fid) {
        return widgets.get(fid);
    }

    /** The widgets a user restriction may disable; by default all bound widgets. */
    public List<JComponent> getUserRestrictedEditableComponents() {
        // A new list on each call; changing it leaves the bindings as they are.
        return new ArrayList<JComponent>(widgets.values());
    }

    /** Binds the widget to the field. */
    protected void initEvents(JComponent c, final FieldID fid) {
        widgets.put(fid, c);
        fid.addView(this);
        c.putClientProperty(FIELD_ID, fid);
        c.putClientProperty(EDITOR, this);
        if (c instanceof JTextComponent) {
            // Text components pass their value on when they lose focus. A JTextField also does so
            // on Enter, so the same value can be sent twice.
            c.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    updateField(fid);
                }
            });
        }
        if (c instanceof JTextField) {
            ((JTextField) c).addActionListener(e -> updateField(fid));
        } else if (c instanceof AbstractButton) {
            ((AbstractButton) c).addActionListener(e -> updateField(fid));
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).addActionListener(e -> {
                // setSelectedItem in update() fires this listener as well; without this check the
                // model's own value would come back as an edit.
                if (!updating) {
                    updateField(fid);
                }
            });
        }
    }

    /** Passes the widget's current value of the field to the controller, if its verifier accepts it. */
    public void updateField(FieldID fid) {
        JComponent c = widgets.get(fid);
        if (c == null) {
            return;
        }
        // A rejected value is not passed on. The verifier has already reported the field invalid
        // to the model.
        Verifier v = (Verifier) c.getClientProperty(FOCUSLOST_VERIFIER);
        if (v != null && !v.verify()) {
            return;
        }
        getController().widgetUpdated(this, fid, widgetValue(c));
    }

    private Object widgetValue(JComponent c) {
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        } else if (c instanceof AbstractButton) {
            return ((AbstractButton) c).isSelected();
        } else if (c instanceof JComboBox) {
            Object s = ((JComboBox<?>) c).getSelectedItem();
            // The label shown in the combo box is mapped back to its model value; a label with no
            // mapping is passed as it is.
            return s == null ? null : getUILabelToBOMapping(c, s.toString());
        } else if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        // Widgets of any other type pass null.
        return null;
    }

    /** Converts a widget value before the model gets it; subclasses override. */
    public Object widgetUpdated(FieldID fid, Object value) {
        return value;
    }

    public Object widgetModified(FieldID fid, Object value) {
        return value;
    }

    /** Shows a field's new value in its widget. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void update(FieldID fid, Object value) {
        JComponent c = widgets.get(fid);
        if (c == null) {
            return;
        }
        String text = value == null ? "" : value.toString();
        updating = true;
        try {
            // Null shows as empty text and leaves a button unselected, because only Boolean.TRUE
            // selects a button.
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText(text);
            } else if (c instanceof AbstractButton) {
                ((AbstractButton) c).setSelected(Boolean.TRUE.equals(value));
            } else if (c instanceof JComboBox) {
                // A model value that has a UI label is shown by that label; otherwise the value
                // itself is selected.
                Map<String, String> labels = uiLabels(c);
                ((JComboBox) c).setSelectedItem(labels.containsKey(text) ? labels.get(text) : value);
            } else if (c instanceof JLabel) {
                ((JLabel) c).setText(text);
            }
        } finally {
            // Cleared in finally, so a setter that throws does not leave the combo box listener
            // muted for good.
            updating = false;
        }
    }

    /** Has the model publish all its fields again. */
    public void refresh() {
        model.publish();
    }

    /** Passes the value of the focused widget of this editor on, before the editor is left. */
    public void finalizeUserEdits() {
        Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Only a widget bound by this editor counts. Focus in another editor or in an unbound
        // widget is ignored.
        if (f instanceof JComponent && ((JComponent) f).getClientProperty(EDITOR) == this) {
            updateField((FieldID) ((JComponent) f).getClientProperty(FIELD_ID));
        }
    }

    @Override
    public void modelChanged(Model m, FieldID fid, Object value) {
        update(fid, value);
    }

    @Override
    public void fieldInvalid(Model m, FieldID fid, String message) {
        JComponent c = retrieve(fid);
        if (c != null) {
            c.setBackground(INVALID_BACKGROUND);
            c.setToolTipText(message);
        }
    }

    @Override
    public void fieldValid(Model m, FieldID fid) {
        JComponent c = retrieve(fid);
        if (c != null) {
            // Restores the look-and-feel default, not whatever background the widget had before it
            // was marked invalid.
            c.setBackground(UIManager.getColor(c instanceof JTextComponent ? "TextField.background" : "Panel.background"));
        }
    }

    protected void addLabeledWidget(JLabel label, JComponent widget) {
        labeledWidgets.add(new JComponent[] { label, widget });
    }

    /** Lays the labeled widgets out in two columns, labels left. */
    protected void layoutLabeledWidgets() {
        // Replaces the panel's layout. Rows follow the order of the addLabeledWidget calls, so
        // call this after all of them.
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 4, 2, 4);
        for (int row = 0; row < labeledWidgets.size(); row++) {
            gc.gridy = row;
            gc.gridx = 0;
            gc.weightx = 0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.WEST;
            add(labeledWidgets.get(row)[0], gc);
            gc.gridx = 1;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            add(labeledWidgets.get(row)[1], gc);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> uiLabels(JComponent combo) {
        // The mapping is stored on the combo box itself and created empty on first use.
        Map<String, String> m = (Map<String, String>) combo.getClientProperty(UI_LABELS);
        if (m == null) {
            m = new HashMap<String, String>();
            combo.putClientProperty(UI_LABELS, m);
        }
        return m;
    }

    /** The combo box shows uiLabel for the model value boValue. */
    protected void createUILabelMapping(JComboBox<?> combo, String boValue, String uiLabel) {
        uiLabels(combo).put(boValue, uiLabel);
    }

    /** @return the model value shown as uiLabel in the combo box (uiLabel itself if not mapped) */
    protected String getUILabelToBOMapping(JComponent combo, String uiLabel) {
        // Searches by label. If two model values share a label, the first one in HashMap order
        // wins, and that order is unspecified.
        for (Map.Entry<String, String> e : uiLabels(combo).entrySet()) {
            if (e.getValue().equals(uiLabel)) {
                return e.getKey();
            }
        }
        return uiLabel;
    }

    /** @return the label the combo box shows for the model value boValue (boValue itself if not mapped) */
    protected String getBOMappingToUILabel(JComponent combo, String boValue) {
        String label = uiLabels(combo).get(boValue);
        return label == null ? boValue : label;
    }

    protected void setVerifier(JComponent field, String key, Verifier verifier) {
        field.putClientProperty(key, verifier);
    }

    protected void setEnabled(JComponent c, boolean enabled) {
        c.setEnabled(enabled);
    }
}
