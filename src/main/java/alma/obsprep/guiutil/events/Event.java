/*
 * Carries an event type, the object that raised it and an optional payload, which EventManager
 * routes both to subscribers of that type and to subscribers of that source.
 */
package alma.obsprep.guiutil.events;

public class Event {
    private EventType type = null;
    private Object src = null;
    private Object data = null;

    public Event(EventType type, Object src, Object data){
        this.type = type;
        this.src = src;
        this.data = data;
    }
    /**
     * @return Returns the data.
     */
    public Object getData() {
        return data;
    }

    /**
     * @return Returns the src.
     */
    public Object getSource() {
        return src;
    }

    public EventType getType() {
        return type;
    }

    /**
     * Compares by identity, so only the same EventType instance matches, not another one with an
     * equal description.
     */
    public boolean isType(EventType eventType) {
        if(this.type == eventType)
            return true;
        return false;
    }

    /**
     * True when the type is one of the group's elements, again by identity; an empty group never
     * matches.
     */
    public boolean isType(EventTypeGroup group) {
        EventType[] elements = group.getElements();
        for (int i = 0; i < elements.length; i++) {
            EventType et = elements[i];
            if(this.type == et)
                return true;
        }
        return false;
    }


    /**
     * Joins a mode marker, the type description, the payload and the source with colons, e.g.
     * "(A)Saved:doc:editor"; a null payload or source leaves an empty field, and an unknown mode
     * gives "(?)".
     */
    public String toString() {
        final Object data = this.getData();
        final Object source = this.getSource();
        String mode = "(?)";
        switch (getType().getMode()) {
            case EventType.MODE_SYNC: mode = "(S)"; break;
            case EventType.MODE_ASYNC: mode = "(A)"; break;
            case EventType.MODE_EDT: mode = "(E)"; break;
        }
        return mode + getType().toString()
                + ":" + (data != null ? data.toString() : "") 
                + ":" + (source != null ? source.toString() : "");
    }
}
