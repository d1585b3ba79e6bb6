/*
 * Shows a dialog with an indeterminate progress bar while an observed task runs, driven by changes
 * of its "state" property. A STARTED state arms a one-shot Swing timer. If DONE arrives before the
 * timer fires, the timer is stopped and no dialog ever appears, so short tasks show nothing.
 * Otherwise the timer builds the dialog, and DONE later disposes it. All timer and dialog handling
 * runs on the event dispatch thread.
 */
package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.util.job.AbstractJob;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * A progress dialog without a known end: it pops up a while after the "state" property of the
 * observed task turns STARTED, and closes when it turns DONE.
 */
public class IndeterminateProgressMonitor implements PropertyChangeListener {
    private final Component parent;
    private final Object message;
    private final Dialog.ModalityType modality;
    private final JLabel note;
    /**
     * Delay in milliseconds between STARTED and the dialog; a change only affects timers created
     * afterwards.
     */
    private int millisToPopup = 500;
    private Timer timer;
    private JDialog dialog;

    /** Monitors the job, titled with its description. */
    public IndeterminateProgressMonitor(Component parent, AbstractJob job) {
        this(parent, job.info.description, " ");
        job.addPropertyChangeListener(this);
    }

    /**
     * Unlike the job constructor, this one does not register itself; the caller must add it as a
     * property change listener of the task.
     */
    public IndeterminateProgressMonitor(Component parent, Object message, String note) {
        this(parent, message, note, Dialog.ModalityType.MODELESS);
    }

    public IndeterminateProgressMonitor(Component parent, Object message, String note,
            Dialog.ModalityType modality) {
        this.parent = parent;
        this.message = message;
        this.modality = modality;
        this.note = new JLabel(note);
    }

    public void setMillisToPopup(int millis) {
        millisToPopup = millis;
    }

    public void setNote(String text) {
        note.setText(text);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!"state".equals(evt.getPropertyName())) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            // Events fired on a worker thread are re-posted, so the timer and dialog fields are
            // only read and written on the event dispatch thread.
            SwingUtilities.invokeLater(() -> propertyChange(evt));
            return;
        }
        // The timer == null test ignores a repeated STARTED while a timer exists, so at most one
        // dialog is pending.
        if (evt.getNewValue() == SwingWorker.StateValue.STARTED && timer == null) {
            timer = new Timer(millisToPopup, e -> popup());
            timer.setRepeats(false);
            timer.start();
        } else if (evt.getNewValue() == SwingWorker.StateValue.DONE) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            if (dialog != null) {
                dialog.dispose();
                dialog = null;
            }
        }
    }

    private void popup() {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(new JLabel(String.valueOf(message)), BorderLayout.NORTH);
        p.add(bar, BorderLayout.CENTER);
        p.add(note, BorderLayout.SOUTH);
        // A null parent or a Window is used directly as the owner; any other component contributes
        // its window ancestor.
        Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner, "Progress...", modality);
        // The window's close button does nothing, so only DONE removes the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.add(p);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }
}
