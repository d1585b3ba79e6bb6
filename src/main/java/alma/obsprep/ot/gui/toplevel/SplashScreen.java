/*
 * Builds and immediately shows a borderless startup window, with an icon loaded through Icons in
 * the centre and one or two centred lines of text below it.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.ot.gui.resources.Icons;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** The window shown while the program starts: an image and two lines of text. */
public class SplashScreen extends JWindow {

    private static final long serialVersionUID = 1L;

    /**
     * The constructor both lays out and displays the window, so creating one is enough to show it;
     * nothing in this class hides or disposes of it.
     */
    public SplashScreen(String image, String text, String text2) {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        p.add(new JLabel(Icons.getIcon(image)), BorderLayout.CENTER);
        JPanel texts = new JPanel(new BorderLayout());
        texts.add(new JLabel(text, SwingConstants.CENTER), BorderLayout.NORTH);
        // A null second line is left out, so the text block is then only one label high.
        if (text2 != null) {
            texts.add(new JLabel(text2, SwingConstants.CENTER), BorderLayout.SOUTH);
        }
        p.add(texts, BorderLayout.SOUTH);
        setContentPane(p);
        pack();
        // Passing null centres the window on the screen, and this uses the size that pack() has
        // just computed.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
