package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;

import javax.swing.AbstractAction;

/**
 * Opens a project file dropped on the program: the drop is a path, or text whose first line is
 * a path or a file: URL (as file managers drop files). The project becomes the primary one.
 */
public class ImportDrop extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ObservingToolGui gui;
    private final String drop;

    public ImportDrop(ObservingToolGui gui, String drop) {
        this.gui = gui;
        this.drop = drop;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the first line of the drop counts. "file:/p/a.aot\r\nfile:/p/b.aot" gives
        // "file:/p/a.aot". Trimming first keeps a leading newline from making the first line
        // empty; an all-blank drop gives "", which is not a file.
        String s = drop.trim().split("\\s*[\r\n]")[0];
        ObsProject p;
        File f;
        try {
            // URI.create and File(URI) throw IllegalArgumentException for a malformed or non-file
            // URL, and the catch below reports it.
            f = s.startsWith("file:") ? new File(URI.create(s)) : new File(s);
            if (!f.isFile()) {
                GUIUtilities.error(null, "Not a project file: " + s);
                return;
            }
            p = ImpexFactory.importObsProject(f.toURI().toURL());
        } catch (Exception exc) {
            GUIUtilities.error(null, "Cannot open " + s, exc);
            return;
        }
        // The file is read before asking, so a failed import leaves the current project as it was.
        if (gui.primaryProjectCompartment() != null && gui.isProjectModified(gui.getPrimaryProject())
                && !GUIUtilities.confirm(null, "The current project has unsaved changes. Discard them?")) {
            return;
        }
        gui.setPrimaryProject(p, f, false);
        gui.flagStatus(p);
    }
}
