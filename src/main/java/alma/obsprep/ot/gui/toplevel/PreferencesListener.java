package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;

/** Told when the user's preferences have been read or changed. */
public interface PreferencesListener {
    /**
     * prefs is the set just read or changed.
     */
    void handlePreferencesChanged(ObsToolUserPrefs prefs);
}
