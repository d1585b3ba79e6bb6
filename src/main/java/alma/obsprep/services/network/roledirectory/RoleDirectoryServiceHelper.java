package alma.obsprep.services.network.roledirectory;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.roledirectory.OTOperation;

import java.io.IOException;

/** The roles the window's read-only rules ask about. */
public class RoleDirectoryServiceHelper {

    /** @return whether the user is staff who may act for PIs, here on a project whose PI is someone else */
    public static boolean isContactScientist(ObsProject project) {
        // Before any login the username is "", but may is then false anyway.
        return may(OTOperation.RETRIEVE_AS_NON_PI)
                && !RoleDirectoryService.getUsername().equals(project.getCastorObject().getPI());
    }

    /** @return whether the user belongs to the Phase 2 group: the staff granted the advanced options */
    public static boolean isUserP2G() {
        return may(OTOperation.ENABLE_ADVANCED_OPTIONS);
    }

    /**
     * An IOException is logged and read as "not allowed", so a directory failure denies the role.
     */
    private static boolean may(OTOperation operation) {
        try {
            return RoleDirectoryService.canExecute(operation);
        } catch (IOException exc) {
            Log.logger(RoleDirectoryServiceHelper.class).warning("Role directory: " + exc.getMessage());
            return false;
        }
    }
}
