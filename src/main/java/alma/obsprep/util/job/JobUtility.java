package alma.obsprep.util.job;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Some helpful pre-defined jobs
 *
 */
public class JobUtility
{
    /**
     * The inline execution simply runs its job in the thread from which the
     * go() method is called.
     */
    public static Executor inline = new InlineExecution();
    /**
     * Runs synchronously in the caller's thread; there is no queueing or thread switch.
     */
    static class InlineExecution implements Executor {
        public void execute(Runnable r) {
            r.run();
        }

    }

    /**
     * Jobs queue placing jobs on the swing event thread.
     */
    public static Executor swing = new SwingQueue();
    static class SwingQueue implements Executor {
        public void execute(Runnable r) {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Separate queue
     */
    public static Executor otqueue = new OTJobQueue();
    /**
     * A single core thread, so every job on this queue, delayed ones included, runs one at a time
     * and may wait behind a long job.
     */
    static class OTJobQueue extends CustomExecutor {
        public OTJobQueue() {
            super(1, "OT-JobQueue-0");
        }
    }

    /**
     * A queued which waits for one second before running the job.
     */
    public static Executor oneSecondLater = new OneSecondLater();
    static class OneSecondLater implements Executor {
        /**
         * The cast holds because otqueue is always created as an OTJobQueue.
         */
        public void execute(Runnable r) {
            ((OTJobQueue)otqueue).schedule(r, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A queued which waits for five seconds before running the job.
     */
    public static Executor fiveSecondsLater = new FiveSecondsLater();
    static class FiveSecondsLater implements Executor {
        public void execute(Runnable r) {
            ((OTJobQueue)otqueue).schedule(r, 5000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A powerful Executor implemented by a DelayQueue.
     */
    public static class CustomExecutor extends
            ScheduledThreadPoolExecutor {
        volatile Thread latestThread;

        public CustomExecutor(int corePoolSize, final String queueName) {
            super(corePoolSize);
            setThreadFactory(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                   Thread thread = new Thread(ObsprepThreadGroup.getInstance(), r, queueName);
                   // Daemon threads do not keep the JVM alive at exit.
                   thread.setDaemon(true);
                   // Every thread from this factory gets the same name; only the most recently
                   // created one is kept here.
                   CustomExecutor.this.latestThread = thread;
                   return thread;
                }
            });

        }

        public void execute(Runnable r) {
            super.execute(r);
        }
    }
    public static CustomExecutor createCustomExecutor(int corePoolSize, String queueName) {
        return new CustomExecutor(corePoolSize, queueName);
    }
}
