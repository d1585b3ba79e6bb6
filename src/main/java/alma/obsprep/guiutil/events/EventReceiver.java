package alma.obsprep.guiutil.events;

/** Gets the events it subscribed to at the EventManager. */
public interface EventReceiver {
    /**
     * Called once for each event delivered to this receiver.
     */
    void receiveEvent(Event e);
}
