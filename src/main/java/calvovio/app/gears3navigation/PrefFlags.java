package calvovio.app.gears3navigation;

import android.app.ActivityManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Static state of the notification listener and of the watch links, shared by the listener, the
 * accessory agents, the Wear OS listener and the screens, plus the helpers that send a command to
 * the connected watch.
 */
public class PrefFlags {
    /** A watch session is live: set when a link comes up or the Wear OS watch starts, cleared when it ends. */
    public static boolean active = false;
    /** Cleared by the Wear OS listener when the watch starts or stops. */
    public static boolean pending = false;
    public static boolean ready = false;
    public static boolean sessionLost = false;
    public static boolean connectionEstablished = false;
    /** When set, a link lost with reason 513 marks the session invalid. */
    public static boolean connectionCheckEnabled = false;
    public static boolean sessionValid = true;
    public static boolean dataSyncActive = false;
    public static boolean dataSyncPending = false;
    /** Which accessory agent NLService holds; the consumer is used first when both are. */
    public static boolean consumerActive = false;
    public static boolean providerActive = false;

    public static long lastConnectionTime = 0;
    public static long sessionStartTime = 0;
    public static long lastServiceRestartTime = 0;
    public static long lastAgentResetTime = 0;
    /**
     * First use of the program: NLService loads it from the preferences, where its first start
     * stored it; until then it is the time this class was loaded. ConsumerServiceNew's
     * checkTrialExpired measures the seven-day trial from it.
     */
    public static long trialStartTime = Calendar.getInstance().getTimeInMillis();
    public static long adminLaunchTime = 0;
    /** Start of the current navigation use, set by NLService on the first report after it was cleared. */
    public static long usageStartTime = 0;
    public static long agentRetryTime = 0;
    public static long agentRequestTime = 0;
    public static long messageSendTime = 0;
    public static long lastStartTime = 0;
    public static long companionDialogTime = 0;
    /** Time of the last command; for 10 s after it DataReporter sends whole reports. */
    public static long lastUpdateTime = 0;

    public static boolean appRaterDisabled = false;
    /** Set once NLService has its speed tracker, which then may receive location updates. */
    public static boolean locationRequested = false;
    public static boolean saveEnabled = false;
    public static boolean shareEnabled = false;
    /** Message kept by ProviderServiceNew when it had no link to send on. */
    public static HashMap<String, String> pendingMessage;

    /**
     * Sends a command to the connected watch. Over the accessory link the active agent gets the
     * command followed by the current settings; over Wear OS the watch gets the report given, or
     * the last one read from the navigation app, again (a ping when there is none yet). With now
     * set, the report goes at once and whole, past DataReporter's throttle and diff.
     */
    public static boolean sendCommand(Context c, ReportInfo report, String command, boolean now) {
        // A null command sends nothing, not even the report.
        if (command == null)
            return false;
        // Set before sending, so DataReporter's 10 s window already covers this send.
        lastUpdateTime = Calendar.getInstance().getTimeInMillis();
        // Without a report given, the last one read is sent again.
        if (report == null)
            report = NLService.lastReport;
        // DataReporter's last data and time are static, so clearing them here affects every
        // reporter.
        if (now) {
            DataReporter.lastSentData = null;
            DataReporter.lastRequestTime = 0;
        }
        DataReporter reporter = new DataReporter();
        boolean sent = false;
        if (report != null)
            sent = reporter.sendReport(c, report, null, DeliveryMode.productId);
        else
            reporter.sendPing(c);
        // toWatch is evaluated first, so the accessory link gets the command even when the Wear OS
        // send worked; true if either link sent.
        return toWatch(DeliveryMode.message(command, DeliveryMode.settingsJson(c)), report) || sent;
    }

    /**
     * These five names all do exactly what sendCommand does.
     */
    public static boolean sync(Context c, ReportInfo report, String command, boolean now) { return sendCommand(c, report, command, now); }

    public static boolean apply(Context c, ReportInfo report, String command, boolean now) { return sendCommand(c, report, command, now); }

    public static boolean update(Context c, ReportInfo report, String command, boolean now) { return sendCommand(c, report, command, now); }

    public static boolean processCommand(Context c, ReportInfo report, String command, boolean now) { return sendCommand(c, report, command, now); }

    public static boolean handleMessage(Context c, ReportInfo report, String command, boolean now) { return sendCommand(c, report, command, now); }

    /**
     * Hands a message to the active accessory agent, the consumer before the provider, as the
     * screens do. Returns whether the agent sent it.
     */
    static boolean toWatch(HashMap<String, String> message, ReportInfo report) {
        // A null message, such as one built without a head, counts as not sent.
        if (message == null)
            return false;
        try {
            // The consumer is used whenever it is active and held; the provider only otherwise.
            if (consumerActive && NLService.consumerAgent != null)
                return NLService.consumerAgent.sendMessage(message, report);
            if (providerActive && NLService.providerAgent != null)
                return NLService.providerAgent.sendMessage(message, report);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Whether the user has given this program notification access.
     */
    public static boolean isAccessEnabled(Context c) {
        // True only when this package is among the enabled listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(c).contains(c.getPackageName());
    }

    /**
     * Whether the notification listener is running, from the services the system lists as running.
     */
    public static boolean isServiceRunning(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the listener by class name among the services listed as running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NLService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}
