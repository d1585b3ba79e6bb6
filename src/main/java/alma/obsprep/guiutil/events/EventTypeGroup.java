package alma.obsprep.guiutil.events;

/** Several event types tested together, see Event.isType(EventTypeGroup). */
public class EventTypeGroup {
    private final EventType[] elements;

    public EventTypeGroup(EventType... elements) {
        // The array is kept as given, not copied; getElements hands out the same array.
        this.elements = elements;
    }

    public EventType[] getElements() {
        return elements;
    }
}
