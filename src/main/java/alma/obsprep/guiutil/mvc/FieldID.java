/*
 * Identifies a model field by a string key and keeps the views that show it, so a field can lead
 * back to its model and to its combo boxes.
 */
package alma.obsprep.guiutil.mvc;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Names a model field and the views showing it; two IDs with the same key are equal, so models and
 * editors may each make their own.
 */
public class FieldID {

    /**
     * Shared by all instances; each no-argument construction takes the next number, giving keys
     * anonymous-field-ID-0, anonymous-field-ID-1 and so on.
     */
    private static int counter = 0;
    private String key;
    private Vector<View> views;

    public String getKey() {
        return key;
    }
    
    public FieldID() {
        this("anonymous-field-ID-" + (FieldID.counter++));
    }

    public FieldID(final Class<?> clasz, final String field) {
        // Example: a class named Target with field "ra" gives the key "Target.ra".
        this(clasz.getSimpleName() + "." + field);
    }

    public FieldID(final String newkey) {
        key = newkey;
        views = new Vector<View>();
    }

    public static void reset() {
    }

    public void addView(final View view) {
        // A view already in the list is skipped, so each view appears once.
        if (views.contains(view)) {
            return;
        }
        views.add(view);
    }

    void clear() {
        views.clear();
    }

    public static void clearRegistry() {
    }

    /**
     * Only the key takes part in equality and hashing; the view lists are never compared.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof FieldID && key.equals(((FieldID) other).key);
    }

    public int hashCode() {
        return key.hashCode();
    }

    public Model getModel() {
        // Uses the first view added; with no views, Vector.get throws
        // ArrayIndexOutOfBoundsException.
        View v = views.get(0);
        return v.getModel();
    }

    public JComboBox[] getComboBoxes() {
        ArrayList<JComboBox> ret = new ArrayList<JComboBox>();
        // Keeps, in view order, each view's component for this field that is a combo box; views
        // giving another component type or null are skipped.
        for (View v : views) {
            JComponent t = v.retrieve(this);
            if (t instanceof JComboBox) {
                ret.add((JComboBox)t);
            }
        }
        return ret.toArray(new JComboBox[ret.size()]);
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("FieldID[").append(this.key).append("]");
		return sb.toString();
    }
}
