package alma.obsprep.util.job;

import alma.hla.runtime.obsprep.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * An abstract implementation for Jobs, with some imposed structure. The Job is described
 * and the run() method can be used to check for exceptions while executing the job() method.
 *
 */
public abstract class AbstractJob implements JobMethod, Runnable
{
    /**
     * Default executor is inline, so go() runs job() on the calling thread and returns only after
     * it has finished.
     */
    public AbstractJob(String description, boolean isImportant) {
        this(description, isImportant, JobUtility.inline);
    }

    public AbstractJob(String description, boolean isImportant, Executor executor) {
        info.description = description;
        info.isImportant = isImportant;
        setExecutor(executor);
    }

    public class Info {
        public String description;
        public boolean isImportant;
    }
    public Info info =  new Info();

    private Executor exe;
    public void setExecutor(Executor executor) {
        exe = executor;
    }

    public AbstractJob go() {
        exe.execute(this);
        return this;
    }

    public Throwable exception;
    @Override
    public void run()  {
        try {
            exception = null;
            fireState(SwingWorker.StateValue.STARTED);
            job();
        }  catch (Throwable e) {
            exception = e;
            handle(e);
        } finally {
            fireState(SwingWorker.StateValue.DONE);
        }
    }

    protected void handle(Throwable exc) {
        String desc = info.description;
        if( desc == null ) {
            // Falls back to toString() so the log message never shows a null description.
            desc = this.toString();
        }
        String msg = "Problem executing job '"+desc + "': " + exc;
        if( info.isImportant ) {
            Log.logger(this).log(Level.WARNING, msg, exc);
        } else {
            Log.logger(this).log(Level.INFO, msg, exc);
        }
    }

    protected boolean stop;
    /**
     * Signal the job to stop executing.
     */
    public void stop() {
        // Only sets the flag; nothing here interrupts job(), so the job ends early only if job()
        // checks stop.
        stop = true;
    }


    /*
     * Observation/Notification of property change.
     */
    protected PropertyChangeSupport pcs =
            new PropertyChangeSupport(this) {
		private static final long serialVersionUID = -8641233302343963023L;

		/**
         * Call the super firepropertychange in the correct way for a swing application.
         * This means that the supers method is called immediately if we are allready
         * in the EventDispatchThread, or later if we are not.
         */
        @Override
        public void firePropertyChange(final PropertyChangeEvent evt) {
            // Listeners are always notified on the Swing event thread. Off that thread delivery is
            // deferred, and the Runnable re-enters this method on the event thread, where it
            // reaches super. The field change itself happens at once, so a deferred listener may
            // read a newer value than the event carries.
            if( SwingUtilities.isEventDispatchThread() ) {
                super.firePropertyChange(evt);
            } else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        pcs.firePropertyChange(evt);
                    }
                });
            }
        }
    };

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(pcl);
    }


    /*
     * Helper methods to model progress
     */
    protected int progress = 0;
    protected void fireProgress(int newProgress)  {
        int oldProgress = this.progress;
        this.progress = newProgress;
        // PropertyChangeSupport skips events whose old and new values are equal, so repeating the
        // same progress notifies no one.
        pcs.firePropertyChange("progress", oldProgress, newProgress);
    }

    /*
     * Helper methods to model state.
     */
    protected SwingWorker.StateValue state = SwingWorker.StateValue.PENDING;
    private void fireState(SwingWorker.StateValue newState) {
        SwingWorker.StateValue oldState = this.state;
        this.state = newState;
        pcs.firePropertyChange("state", oldState, newState);
    }

}
