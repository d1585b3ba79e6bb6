/*
 * Names a kind of event and fixes how EventManager delivers it: on the publishing thread, through
 * the background queue, or on the Swing event thread.
 */
package alma.obsprep.guiutil.events;

/**
 * Without equals or hashCode, two types with the same description are separate subscription keys.
 */
public class EventType {

    public static final int MODE_SYNC = 0;
    public static final int MODE_ASYNC = 1;
    public static final int MODE_EDT = 2;
    
    private String description;
    private int mode;
    
    public EventType(String description, int mode){
        this.mode = mode;
        this.description = description;
    }
    
    public EventType(String description) {
        // Delivery defaults to the publishing thread.
        this(description, EventType.MODE_SYNC);
    }
    
    public String toString() {
       return description;
    }
    
    public int getMode() {
        return mode;
    }
}
