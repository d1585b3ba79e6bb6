/*
 * Checks the static event bus. Subscribers by event type and by source object both get a published
 * event, and type subscribers are called first. Asynchronous types are delivered on a separate
 * queue thread, and an unknown mode is refused at publish. Subscriptions are held statically, so
 * they stay in place across tests.
 */
package alma.obsprep.guiutil.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventManagerTest {

    @Test
    public void deliversByTypeAndBySourceUntilUnsubscribed() {
        final List<String> got = new ArrayList<String>();
        EventType saved = new EventType("Saved");
        Object source = new Object();
        EventReceiver r = e -> got.add(e.getType() + ":" + e.getData());
        Subscription byType = EventManager.subscribeByType(saved, r);
        EventManager.subscribeBySrc(source, e -> got.add("src:" + e.getData()));

        EventManager.publish(new Event(saved, source, "a"));
        assertEquals("[Saved:a, src:a]", got.toString());

        // Unsubscribing through a fresh instance works, so subscriptions live in shared static
        // state; only the by-type one goes, and the source subscriber still gets b.
        new EventManager().unsubscribe(byType);
        EventManager.publish(new Event(saved, source, "b"));
        assertEquals("[Saved:a, src:a, src:b]", got.toString());
    }

    @Test
    public void asyncEventsArriveOnTheEventQueueThread() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] thread = new String[1];
        EventType later = new EventType("Later", EventType.MODE_ASYNC);
        EventManager.subscribeByType(later, e -> {
            thread[0] = Thread.currentThread().getName();
            latch.countDown();
        });
        // Delivery comes on another thread, so the test waits up to five seconds on the latch
        // before checking the thread name.
        EventManager.publish(new Event(later, this, null));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("OT-EventQueue-0", thread[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownModeIsRefused() {
        // Mode 7 is unknown, and the refusal comes at publish, not when the EventType is built.
        EventManager.publish(new Event(new EventType("Odd", 7), this, null));
    }
}
