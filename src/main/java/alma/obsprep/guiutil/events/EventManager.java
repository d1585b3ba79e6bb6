/*
 * Acts as a publish/subscribe hub shared through static state. Receivers register under an
 * EventType or under a source object, and each published event goes to both groups. The event
 * type's mode picks the delivery path: at once on the caller's thread, later on the Swing event
 * thread, or through a queue drained by one daemon thread. The subscription map is locked for
 * every read and write, and delivery iterates over copies, so receivers may subscribe or
 * unsubscribe while handling an event.
 */
package alma.obsprep.guiutil.events;

import alma.obsprep.util.job.ObsprepThreadGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class EventManager {
    
    /**
     * Keys are EventType instances or source objects, matched by their equals and hashCode.
     */
    private static Map<Object, Set<EventReceiver>> subscriptions = new HashMap<Object, Set<EventReceiver>>();
    
    /**
     * Unbounded first-in, first-out list handing events from publishers to the handler thread.
     */
    static class AsyncQueue {
        private List<Event> l = new ArrayList<Event>();
        
        public synchronized void add(Event e) {
            l.add(e);
            notifyAll();
        }
        
        public synchronized Event getNext() {
            // Waits only once, so after a notify or an interrupt the list can still be empty; null
            // is then returned and the caller's loop tries again.
            if (l.isEmpty()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (!l.isEmpty()) {
                Event e = l.get(0);
                l.remove(0);
                return e;
            }
            return null;
        }
    }
    
    private static AsyncQueue queue = new AsyncQueue();
    /**
     * Single daemon thread that delivers queued events in arrival order until halt is called.
     */
    private static class AsyncHandlerThread extends Thread {
        AsyncHandlerThread() {
            super(ObsprepThreadGroup.getInstance(), null, "OT-EventQueue-" + "0");
            super.setDaemon(true);
        }
        private boolean shouldRun = true;
        public void halt() {
            shouldRun = false;
            // The interrupt wakes the thread if it is blocked in getNext, so it returns to the
            // loop and sees shouldRun is false.
            interrupt();
        }
        
        @Override
        public void run() {
            while (shouldRun) {
                Event e = queue.getNext();
                if (e != null) {
                    publishInternal(e);
                }
            }
        }
    }
    private static AsyncHandlerThread aht = null;

    public static void publish(Event e) {
        publish(e, e.getType().getMode());
    }

    private static void publish(Event e, int mode) {
        //This mode is taken from the event type

        switch (mode) {
            case EventType.MODE_SYNC: {
                EventManager.publishInternal(e);
                break;
            }

            case EventType.MODE_EDT: {

                final Event event = e;
                //Handle Event on EDT
                Runnable r = new Runnable() {
                    public void run() {
                         EventManager.publishInternal(event);
                    }
                };
                SwingUtilities.invokeLater(r);

                break;
            }

            case EventType.MODE_ASYNC: {
                // Created on the first asynchronous publish, so programs that publish only
                // synchronous or Swing-thread events start no extra thread.
                if (aht == null) {
                    aht = new AsyncHandlerThread();
                    aht.start();
                }
                queue.add(e);
                break;

            }

            default: {
                throw new IllegalArgumentException("unknown mode argument: " + mode);
            }
        }
    }

    /**
     * A receiver subscribed to both the type and the source gets the event twice, type subscribers
     * first.
     */
    private static void publishInternal(Event e) {

        /*assign Event to both objects*/
        Set<EventReceiver> s = snapshot(e.getType());
        publishToSet(s, e);

        s= snapshot(e.getSource());
        publishToSet(s, e);
    }

    /**
     * Copies the set under the lock, or returns an empty set for an unknown key, so delivery runs
     * without the lock and ignores changes made meanwhile.
     */
    private static Set<EventReceiver> snapshot(Object o) {
        synchronized (subscriptions) {
            Set<EventReceiver> s = subscriptions.get(o);
            return s == null ? new HashSet<EventReceiver>() : new HashSet<EventReceiver>(s);
        }
    }

    private static void publishToSet(Set<EventReceiver> receivers, Event e) {
        //get all receivers
        Iterator<EventReceiver> it = receivers.iterator();
        while(it.hasNext()) {
            EventReceiver rec = it.next();
            rec.receiveEvent(e);
        }
    }

    /**
     * Registering the same receiver twice under one key adds nothing, because the value is a set.
     */
    private static Subscription subscribe(Object o, EventReceiver receiver){
        synchronized (subscriptions) {
            Set<EventReceiver> s = getList(o);
            s.add(receiver);
        }
        return new KeyedSubscription(o, receiver);
    }

    /** A subscription that knows the type or source it was made for. */
    private static class KeyedSubscription extends Subscription {
        final Object key;

        KeyedSubscription(Object key, EventReceiver receiver) {
            super(receiver);
            this.key = key;
        }
    }

    public static Subscription subscribeBySrc(Object source, EventReceiver receiver){
        return subscribe(source, receiver);
    }

    public static Subscription subscribeByType(EventType type, EventReceiver receiver){
        return subscribe(type, receiver);
    }

    /**
     * Looking up an unknown key creates and stores an empty set.
     */
    private static Set<EventReceiver> getList(Object o){
        Set<EventReceiver> s = subscriptions.get(o);
        if(s == null)
        {
            s = new HashSet<EventReceiver>();
            subscriptions.put(o, s);
        }
        return s;
    }

    /**
     * The subscription must be one returned by subscribeBySrc or subscribeByType, since its key is
     * read from KeyedSubscription; get() yields the receiver to remove.
     */
    public void unsubscribe(Subscription sub){
        synchronized (subscriptions) {
            getList(((KeyedSubscription) sub).key).remove(sub.get());
        }
    }

    /**
     * Asks the asynchronous handler, if one was started, to leave its loop at the next check.
     */
    public static void finish() {
        if (aht != null) {
            aht.halt();
        }
    }
}
