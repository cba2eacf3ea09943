package calvovio.app.gears3navigation;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;

import java.util.Calendar;

import strings.StringLookup;

/**
 * The notification listener at the heart of the program. It reads the navigation app's
 * notifications into a ReportInfo and reports them to the watch: over Wear OS through
 * DataReporter, over the accessory link through the active agent, and as speech through
 * TextToSpeechHelper when voice is on. It also holds what the other parts share: preferences,
 * analytics, remote config, the speed tracker and the two accessory agents.
 */
public class NLService extends NotificationListenerService {
    private static final String tag = "NLService";
    /** Own key of the stored first-use time of the trial. */
    private static final String trialKey = "trialStartTime";

    public static NLService instance;
    public static SharedPreferences prefs;
    public static ConsumerServiceNew consumerAgent;
    public static ProviderServiceNew providerAgent;
    public static FirebaseAnalytics analytics;
    /**
     * Classic Analytics tracker. The program holds no tracking id to create one with, so it stays
     * null and every caller skips it.
     */
    public static Tracker globalTracker;
    public static FirebaseRemoteConfig remoteConfig;
    /** Percentage of app-rater prompts, from the remote config; 0 makes the rater use 60. */
    public static int delayLimit;
    public static SpeedTracker speedTracker;
    /** The last report read from the navigation app. */
    static ReportInfo lastReport;

    private final DataReporter reporter = new DataReporter();
    private TextToSpeechHelper speech;
    private String lastSpoken;

    /**
     * Takes the agent that requestAgent hands over and marks its role active. A consumer starts
     * looking for the watch at once; a provider waits for the watch to connect.
     */
    public SAAgentV2.RequestAgentCallback consumerCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.i(tag, "agent available " + agent);
            // A consumer always takes the mode, even when a provider arrived first.
            if (agent instanceof ConsumerServiceNew) {
                consumerAgent = (ConsumerServiceNew) agent;
                PrefFlags.consumerActive = true;
                DeliveryMode.mode = StringLookup.get(-460912524177925L);
                DeliveryMode.activeMode = agent.getClass().getSimpleName();
                // The consumer starts looking for the watch at once.
                consumerAgent.findPeers();
            } else if (agent instanceof ProviderServiceNew) {
                providerAgent = (ProviderServiceNew) agent;
                PrefFlags.providerActive = true;
                // A provider takes the mode only while no consumer is active.
                if (!PrefFlags.consumerActive) {
                    DeliveryMode.mode = StringLookup.get(-458399968309765L);
                    DeliveryMode.activeMode = agent.getClass().getSimpleName();
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.e(tag, "agent error " + errorCode + " " + message);
        }
    };

    public static NLService getInstance() {
        return instance;
    }

    /**
     * Asks the system to bind the listener again, e.g. after boot or a settings change.
     */
    public static void rebindListener(Context c) {
        // requestRebind exists from API 24; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= 24)
            NotificationListenerService.requestRebind(new ComponentName(c, NLService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A SettingsReader that already has preferences keeps them.
        if (SettingsReader.prefs == null)
            SettingsReader.prefs = prefs;

        // The trial runs from the first start; the time is stored once and never moved.
        long trialStart = prefs.getLong(trialKey, 0);
        if (trialStart == 0) {
            trialStart = Calendar.getInstance().getTimeInMillis();
            prefs.edit().putLong(trialKey, trialStart).apply();
        }
        PrefFlags.trialStartTime = trialStart;
        // Keeps the current productId when none is stored.
        DeliveryMode.productId = prefs.getString(DeliveryMode.productKey, DeliveryMode.productId);

        speedTracker = new SpeedTracker();
        // Set only once speedTracker exists, so location updates find it.
        PrefFlags.locationRequested = true;
        analytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A key missing from the remote config gives 0, which the rater treats as 60.
        delayLimit = (int) remoteConfig.getLong(StringLookup.get(-274017022292485L));
        speech = new TextToSpeechHelper();
        speech.initialize(this);

        // Both agents go to the same callback, which tells them apart by class.
        SAAgentV2.requestAgent(getApplicationContext(), ConsumerServiceNew.class.getName(), consumerCallback);
        SAAgentV2.requestAgent(getApplicationContext(), ProviderServiceNew.class.getName(), consumerCallback);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set again on each connection, in case the listener was rebound.
        instance = this;
        scanActiveNotifications(false, false);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only the navigation app's notifications are read.
        if (sbn != null && PackageFilter.packageName.equals(sbn.getPackageName()))
            report(read(sbn), false, false);
    }

    /**
     * Reports every navigation notification that is showing now. whole sends them past
     * DataReporter's throttle and diff; silent leaves voice out.
     */
    public void scanActiveNotifications(boolean whole, boolean silent) {
        try {
            StatusBarNotification[] active = getActiveNotifications();
            // Without a list from the system there is nothing to scan.
            if (active == null)
                return;
            for (StatusBarNotification sbn : active) {
                if (PackageFilter.packageName.equals(sbn.getPackageName()))
                    report(read(sbn), whole, silent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ReportInfo read(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        ReportInfo ri = new ReportInfo();
        ri.source = sbn.getPackageName();
        ri.title = text(extras, Notification.EXTRA_TITLE);
        ri.mainText = text(extras, Notification.EXTRA_TEXT);
        ri.statusText = text(extras, Notification.EXTRA_SUB_TEXT);
        String bigText = text(extras, Notification.EXTRA_BIG_TEXT);
        // Big text equal to the main text is dropped, so it isn't sent twice.
        ri.firstDetail = bigText != null && !bigText.equals(ri.mainText) ? bigText : null;
        ri.secondDetail = text(extras, Notification.EXTRA_INFO_TEXT);
        ri.note = text(extras, Notification.EXTRA_SUMMARY_TEXT);
        ri.icon = largeIcon(n);
        ri.keepIconColors = ri.icon != null && hasColours(ri.icon);
        return ri;
    }

    private static String text(Bundle extras, String key) {
        CharSequence value = extras == null ? null : extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    private Bitmap largeIcon(Notification n) {
        Object large = n.extras == null ? null : n.extras.get(Notification.EXTRA_LARGE_ICON);
        // Some notifications keep the large icon as a Bitmap, others as an Icon.
        if (large instanceof Bitmap)
            return (Bitmap) large;
        // Icon and getLargeIcon exist only from API 23.
        if (Build.VERSION.SDK_INT < 23)
            return null;
        Icon icon = large instanceof Icon ? (Icon) large : n.getLargeIcon();
        Drawable d = icon == null ? null : icon.loadDrawable(this);
        if (d == null)
            return null;
        // A BitmapDrawable's own bitmap is used without redrawing.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
            return ((BitmapDrawable) d).getBitmap();
        // A drawable without an intrinsic size reports -1, so it is drawn at least 1x1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    /**
     * Whether a visible pixel is not grey: a coloured picture keeps its colours, a plain glyph
     * takes the watch's tint.
     */
    private static boolean hasColours(Bitmap b) {
        // Every second pixel in each direction is checked, a quarter of all; fully transparent
        // pixels are skipped.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int p = b.getPixel(x, y);
                if (Color.alpha(p) > 0 && (Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p)))
                    return true;
            }
        }
        return false;
    }

    private void report(ReportInfo ri, boolean whole, boolean silent) {
        lastReport = ri;
        // Set only on the first report after it was cleared, so the time marks the start of the
        // use.
        if (PrefFlags.usageStartTime == 0)
            PrefFlags.usageStartTime = Calendar.getInstance().getTimeInMillis();

        // Clearing the last data and time makes DataReporter send this report in full and at once.
        if (whole) {
            DataReporter.lastSentData = null;
            DataReporter.lastRequestTime = 0;
        }
        // The Wear OS report goes out whether or not an accessory link is open.
        reporter.sendReport(this, ri, null, DeliveryMode.productId);

        // The accessory link gets the report under the link's status head, with the keys the
        // Wear OS report uses; with no link open there is no head and nothing is built.
        if (DeliveryMode.connectionStatus != null) try {
            JSONObject json = new JSONObject();
            json.put(StringLookup.get(-465890391273989L), ri.title);
            json.put(StringLookup.get(-465873211404805L), ri.source);
            json.put(StringLookup.get(-465834556699141L), ri.statusText);
            json.put(StringLookup.get(-465314865656325L), ri.mainText);
            // The icon is resized to imageSize on its longer side; PNG is lossless, so the quality
            // value has no effect.
            if (ri.icon != null)
                json.put(StringLookup.get(-463644123378181L), ImageUtils.encode(ImageUtils.resize(ri.icon, DeliveryMode.imageSize, true), Bitmap.CompressFormat.PNG, 100));
            PrefFlags.toWatch(DeliveryMode.message(DeliveryMode.connectionStatus, json.toString()), ri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Voice: each new instruction is spoken once, to a file that goes to the watch.
        boolean voice = prefs != null && prefs.getBoolean(StringLookup.get(-37192525591045L), false);
        // The same main text is not spoken twice in a row; silent scans leave lastSpoken
        // unchanged.
        if (voice && !silent && ri.mainText != null && !ri.mainText.equals(lastSpoken)) {
            lastSpoken = ri.mainText;
            // With a title, the title and the text are spoken together, separated by a space.
            speech.speak(this, ri.title == null ? ri.mainText : ri.title + " " + ri.mainText, true);
        }
    }
}
