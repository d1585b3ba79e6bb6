package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;

/** A part of the program that keeps settings in the user's preferences. */
public interface PreferencesReadWrite {
    /**
     * Takes this part's settings from prefs.
     */
    void readPreferences(ObsToolUserPrefs prefs);

    /**
     * Puts this part's current settings into prefs.
     */
    void writePreferences(ObsToolUserPrefs prefs);
}
