package calvovio.app.gears3navigation;

import android.content.SharedPreferences;

/**
 * Reads the numeric settings that are sent to the watch. A ListPreference stores its value as a
 * String, other screens store a plain int, so both forms are read.
 */
public class SettingsReader {
    /**
     * While this is null, every read returns the caller's default.
     */
    public static SharedPreferences prefs;

    /**
     * Returns def when the preferences are not set up yet, the key is absent or the stored text is
     * not a number.
     */
    public static int read(String key, int def) {
        if (prefs == null)
            return def;
        try {
            // A value stored as an int makes getString throw ClassCastException, which falls
            // through to getInt below. The trim lets " 5 " read as 5.
            return Integer.parseInt(prefs.getString(key, Integer.toString(def)).trim());
        } catch (ClassCastException ex) {
            // A stored value of yet another type makes getInt throw as well, and that exception is
            // not caught here.
            return prefs.getInt(key, def);
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
