/*
 * Covers the two ways an AbstractJob runs. A job made with false runs its job() inside go(), and
 * its STARTED and DONE state changes reach listeners on the Swing event thread. A job handed
 * JobUtility.otqueue runs on that queue's thread, and an exception thrown by job() is kept in the
 * exception field, not thrown out of go().
 */
package alma.obsprep.util.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class AbstractJobTest {

    @Test
    public void inlineJobRunsAtOnceAndReportsItsStatesOnTheEventThread() throws Exception {
        // One-element arrays let the anonymous job and the lambdas write results the test reads
        // afterwards.
        final boolean[] ran = new boolean[1];
        // Synchronized because listeners are called on the event thread while the test thread
        // reads the list.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        AbstractJob job = new AbstractJob("count", false) {
            @Override
            public void job() {
                ran[0] = true;
            }
        };
        job.addPropertyChangeListener(e -> seen.add(e.getPropertyName() + "=" + e.getNewValue()
                + (SwingUtilities.isEventDispatchThread() ? "@EDT" : "")));
        // Runs job() inline, so ran[0] is already true when go returns.
        job.go();
        assertTrue(ran[0]);
        // Waits for an empty task on the event thread, so both state events queued there are
        // delivered before the list is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("[state=STARTED@EDT, state=DONE@EDT]", seen.toString());
        assertNull(job.exception);
    }

    @Test
    public void queuedJobRunsOnTheJobQueueAndKeepsItsFailure() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] thread = new String[1];
        AbstractJob job = new AbstractJob("fail", true, JobUtility.otqueue) {
            @Override
            public void job() throws Exception {
                thread[0] = Thread.currentThread().getName();
                throw new IllegalStateException("no data");
            }
        };
        job.addPropertyChangeListener(e -> {
            // String.valueOf compares the new value as text whatever type it has, and a null value
            // cannot match.
            if ("DONE".equals(String.valueOf(e.getNewValue()))) {
                done.countDown();
            }
        });
        job.go();
        // Bounded wait so a job that never finishes fails the test after 5 s instead of hanging
        // it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("OT-JobQueue-0", thread[0]);
        assertEquals("no data", job.exception.getMessage());
    }
}
