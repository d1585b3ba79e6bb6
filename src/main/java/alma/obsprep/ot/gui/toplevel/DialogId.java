/*
 * Names a message box by its id, and the description is the text shown for it. Each instance
 * registers itself with GUIUtilities when it is built. Equality, hashing and ordering use only the
 * id, so two instances with the same id but different descriptions count as equal.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.util.GUIUtilities;

/** Names a message box, so that the user can have it answered automatically. Equal by id. */
public class DialogId implements Comparable<DialogId> {
    private final String id;
    private final String description;

    public DialogId(String id) {
        // The description defaults to the id.
        this(id, id);
    }

    public DialogId(String id, String description) {
        this.id = id;
        this.description = description;
        // Registers on every construction, including when an instance with the same id already
        // exists.
        GUIUtilities.registerDialog(this);
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int compareTo(DialogId other) {
        return id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DialogId && id.equals(((DialogId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
