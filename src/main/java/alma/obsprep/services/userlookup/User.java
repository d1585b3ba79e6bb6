package alma.obsprep.services.userlookup;

/** A registered user of the observatory. */
public class User {
    /**
     * The uid exactly as a reply line gave it.
     */
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
