package calvovio.app.gears3navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.HashMap;

import strings.StringLookup;

/**
 * State of the watch and of the delivery to it: which agent delivers (mode), what the watch is
 * and can do, its screen, and the status of the accessory link; plus the messages built for the
 * link. A message is a map of two parts as the agents' sendMessage joins them: a head and a body.
 */
public class DeliveryMode {
    /**
     * Which agent delivers spoken files, set by NLService when an agent becomes available;
     * SpeechFileListener compares it.
     */
    public static String mode = "";
    /** Name of the agent that delivers, for the debug log. */
    public static String activeMode = "";
    /**
     * Never set or read in the classes shown.
     */
    public static boolean hasSpeaker = false;
    /** A watch is connected: set when one connects or sends, cleared when the link is reset. */
    public static boolean hasWatch = false;
    /** Size in px of the icon sent to the watch. */
    public static int imageSize = 64;
    /** Suppresses one settings send of SettingsActivity. */
    public static boolean skipSend = false;
    /**
     * NLService loads it from the preferences under productKey; it stays empty when none is
     * stored.
     */
    public static String productId = "";
    /** Cleared by ProviderServiceNew when it had no link to send on. */
    public static boolean enabled = true;
    /** The command that tells the watch the red screen is shown (the one AdministrationActivity sends then). */
    public static String redScreenCommand = StringLookup.get(-255458468606469L);

    /** Watch screen; the agents load it from the preferences on each connection, with these defaults. */
    public static int watchWidth = 360;
    public static int watchHeight = 360;
    public static int watchMode = 1;
    public static int watchDensity = 410;

    /** Head and body of the status message of the open accessory link; null when there is none. */
    public static String connectionStatus;
    public static String connectionDetail;
    public static int lastLostReason = 0;
    public static long lastPeerCheckTime = 0;

    /** Own key under which the product id of the last connected watch is kept. */
    static final String productKey = "productId";

    /**
     * Back to no open link: called when an agent's session ends.
     */
    public static void reset() {
        connectionStatus = null;
        connectionDetail = null;
        // The watch counts as gone along with the link.
        hasWatch = false;
    }

    /**
     * Keeps the product id of the watch that connected. A null id keeps the one stored.
     */
    public static void saveProductId(Context c, String id) {
        // A connection marks the watch present even when it gives no id.
        hasWatch = true;
        if (id != null)
            prefs(c).edit().putString(productKey, id).apply();
    }

    /**
     * Same as saveProductId.
     */
    public static void saveDevice(Context c, String id) { saveProductId(c, id); }

    /**
     * The status message sent 2 s after a link opens; null when no link is open.
     */
    public static HashMap<String, String> buildStatusMessage(Context c) {
        // c is not used; a null detail becomes an empty body.
        return connectionStatus == null ? null : message(connectionStatus, connectionDetail);
    }

    /**
     * Same as buildStatusMessage.
     */
    public static HashMap<String, String> buildPayload(Context c) { return buildStatusMessage(c); }

    /**
     * The settings for the watch (every stored preference, style included) under the link's status
     * head; null when no link is open.
     */
    public static HashMap<String, String> buildSettingsMap(Context c) {
        // The settings replace the detail as the body; the head is the same as in the status
        // message.
        return connectionStatus == null ? null : message(connectionStatus, settingsJson(c));
    }

    /**
     * Reads a message from the watch: a watch is there, and its text is the command the phone
     * runs in answer.
     */
    public static String handleReceivedData(Context c, String data) {
        hasWatch = true;
        // A null message stays null; anything else is trimmed.
        return data == null ? null : data.trim();
    }

    /**
     * Same as handleReceivedData.
     */
    public static String decodeMessage(Context c, String data) { return handleReceivedData(c, data); }

    /**
     * A message of the link: head and body under the two keys that AdministrationActivity's
     * message uses. Null without a head.
     */
    static HashMap<String, String> message(String head, String body) {
        // Without a head nothing is built, and toWatch then sends nothing.
        if (head == null)
            return null;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(StringLookup.get(-276709966787077L), head);
        // The body is never null, so the agent always gets two strings.
        map.put(StringLookup.get(-276357779468805L), body == null ? "" : body);
        return map;
    }

    /**
     * The stored preferences as JSON text.
     */
    static String settingsJson(Context c) {
        // SettingsReader's preferences come first, then NLService's, then the default ones.
        SharedPreferences p = SettingsReader.prefs != null ? SettingsReader.prefs : prefs(c);
        // Every stored key goes into the JSON, not just the settings shown on screen.
        return new JSONObject(p.getAll()).toString();
    }

    static SharedPreferences prefs(Context c) {
        return NLService.prefs != null ? NLService.prefs : PreferenceManager.getDefaultSharedPreferences(c);
    }
}
