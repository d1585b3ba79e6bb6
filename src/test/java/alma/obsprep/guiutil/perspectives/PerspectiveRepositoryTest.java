/*
 * Checks that a perspective, the layout of registered views in a pane, can be snapshotted under a
 * name and saved to a folder as serialised files. It can then be loaded into a fresh pane that
 * registered the same views under the same names and rebuilt with its split divider position. A
 * missing folder yields no perspectives, and an unknown name throws.
 */
package alma.obsprep.guiutil.perspectives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

public class PerspectiveRepositoryTest {

    @Test
    public void savedPerspectiveIsReadBackWithTheRegisteredViews() throws Exception {
        JLabel tree = new JLabel("tree");
        JLabel editor = new JLabel("editor");
        PerspectivePane pane = new PerspectivePane(
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new ViewPane(tree), new ViewPane(editor)));
        // Views are known by name, and the second pane registers the same components under the
        // same names so the loaded layout can put them back.
        pane.registerView(tree, "tree");
        pane.registerView(editor, "editor");
        ((JSplitPane) pane.getChild()).setDividerLocation(123);
        pane.snapshotPerspective("wide");
        File dir = Files.createTempDirectory("persp").toFile();
        pane.getRepository().saveToDirectory(dir.getPath());
        // Each perspective is saved as its own file named after it.
        assertTrue(new File(dir, "StoredPerspective_wide.ser").isFile());

        PerspectivePane again = new PerspectivePane(new ViewPane(new JLabel("start")));
        again.registerView(tree, "tree");
        again.registerView(editor, "editor");
        again.getRepository().loadFromDirectory(dir.getPath());
        // Loading replaces the pane's single starting view with the saved split, with the tree on
        // the left and the divider at 123.
        again.load("wide");
        JSplitPane split = (JSplitPane) again.getChild();
        assertEquals(123, split.getDividerLocation());
        assertSame(tree, ((ViewPane) split.getLeftComponent()).getComponent(0));
        assertEquals("wide", again.getPerspectiveName());
    }

    @Test
    public void folderThatDoesNotExistGivesNoPerspectives() throws Exception {
        PerspectiveRepository rep = new PerspectiveRepository();
        // A folder that does not exist is not an error; the repository just stays empty.
        rep.loadFromDirectory(new File(Files.createTempDirectory("persp").toFile(), "missing").getPath());
        assertEquals(0, rep.getPerspectiveNames().length);
    }

    @Test(expected = UndefinedPerspectiveException.class)
    public void unknownPerspectiveCannotBeLoaded() throws Exception {
        new PerspectivePane(new ViewPane(new JLabel("x"))).load("nothing");
    }
}
