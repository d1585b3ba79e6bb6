/*
 * A modal HTML dialog that shows either the About text with the program's versions or the release
 * notes. The constructor builds the versions paragraph, the text pane and the OK button.
 * showDialog and showReleaseNotes load an HTML resource through read and pass it to show, which
 * sets the title, text and size and then opens the dialog.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.util.MiscUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Shows the program's versions with the About text, or the release notes. */
public class AboutDialog extends GuiFactory.Dialog {

    private static final long serialVersionUID = 1L;

    /**
     * MiscUtils.findResource looks up the texts in this relative folder.
     */
    static final File TEXTS = new File("alma/obsprep/ot/gui/resources");

    private final String versions;
    private final JEditorPane text = new JEditorPane();

    public AboutDialog(String userVersion, String almaVersion, String patchVersion) {
        super();
        // For example, the arguments X, Y and Z give "<p>Version X (release Y, patch Z)</p>".
        versions = "<p>Version " + userVersion + " (release " + almaVersion + ", patch " + patchVersion + ")</p>";
        setModal(true);
        text.setEditable(false);
        text.setContentType("text/html");
        JButton ok = new JButton("OK");
        // OK only hides the dialog. Because it is modal, the setVisible(true) call in show returns
        // at that point.
        ok.addActionListener(e -> setVisible(false));
        JPanel south = new JPanel();
        south.add(ok);
        add(new JScrollPane(text), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        setDefaultButton(ok);
    }

    public void showDialog() {
        // The versions appear only where the text contains the marker; if the marker is missing,
        // the About text is shown without them.
        show("About", read("about.html").replace("<!--versions-->", versions), new Dimension(450, 300));
    }

    public void showReleaseNotes() {
        show("Release Notes", read("releasenotes.html"), new Dimension(600, 450));
    }

    /** @return the text of the resource in the texts folder */
    static String read(String name) {
        URL url = MiscUtils.findResource(TEXTS, name);
        if (url == null) {
            // A missing resource is shown as a message in the pane instead of failing.
            return "<p>" + name + " not found</p>";
        }
        try (InputStream in = url.openStream()) {
            // The resource is read whole and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "<p>" + name + " cannot be read: " + e + "</p>";
        }
    }

    private void show(String title, String html, Dimension size) {
        setTitle(title);
        text.setText(html);
        // Moves the caret to the start so the pane opens scrolled to the top.
        text.setCaretPosition(0);
        setSize(size);
        setVisible(true);
    }
}
