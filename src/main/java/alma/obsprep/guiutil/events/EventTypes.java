package alma.obsprep.guiutil.events;

/** The event types the program publishes. */
public final class EventTypes {
    /** A node of a project tree was selected (source: the node, data: its business object). */
    public static final EventType NODESELECTED = new EventType("NodeSelected");
    /** A project compartment became the active one (data: the compartment). */
    public static final EventType PROJECT_ACTIVATED = new EventType("ProjectActivated");

    /**
     * Not instantiable: the event types are shared constants.
     */
    private EventTypes() {
    }
}
