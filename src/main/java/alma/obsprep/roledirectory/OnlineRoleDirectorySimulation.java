/*
 * Answers yes to every operation without any network call or cache use.
 */
package alma.obsprep.roledirectory;

import java.io.IOException;

public class OnlineRoleDirectorySimulation extends OnlineRoleDirectory {

    @Override
    public boolean canExecute(OTOperation any) throws IOException {
        return true;
    }

}
