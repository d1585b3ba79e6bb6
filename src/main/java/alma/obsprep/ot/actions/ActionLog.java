package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;

/** Writes one log line per user action, e.g. "Add SCHEDBLOCK to ObsProgram". */
public final class ActionLog {

    private ActionLog() {
    }

    public static void performed(String action, Object what, String preposition, BusinessObject target) {
        // A null target is logged as "nothing". what is logged through its toString.
        Log.logger(ActionLog.class).info(action + " " + what + " " + preposition + " "
                + (target == null ? "nothing" : target.getNameOrDefault()));
    }
}
