package alma.obsprep.roledirectory;

import java.io.IOException;

/** Tells which operations the user may do. */
public interface RoleDirectory {
    /**
     * Callers must handle an IOException when asking about an operation.
     */
    boolean canExecute(OTOperation operation) throws IOException;
}
