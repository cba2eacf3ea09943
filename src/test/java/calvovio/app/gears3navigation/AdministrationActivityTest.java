package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static strings.StringLookup.get;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sdk.accessory.StandInWatch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;


/** The main setup screen; the wait for notification access with agent retries. */
@RunWith(RobolectricTestRunner.class)
public class AdministrationActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private ShadowLooper looper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        looper = shadowOf(Looper.getMainLooper());
        // Static state outlives each test, and the activity reads it. Without these resets,
        // results depend on test order.
        StandInWatch.reset();
        NLService.instance = null;
        NLService.prefs = null;
        NLService.consumerAgent = null;
        ConsumerServiceNew.instance = null;
        PrefFlags.consumerActive = PrefFlags.providerActive = false;
        AdministrationActivity.introCompleted = AdministrationActivity.isActive = false;
        // Starting at now keeps the 90 s and 150 s limits unreached unless a test moves this back.
        AdministrationActivity.startTimeMillis = System.currentTimeMillis();
        PrefFlags.lastAgentResetTime = PrefFlags.agentRetryTime = PrefFlags.messageSendTime = 0;
    }

    /** The screen as after a first run: the "theme is set" preference present. */
    private AdministrationActivity started() {
        // Without this key the activity takes the first-run path, which throws in applyTheme.
        // Commit writes it before the activity is built.
        prefs.edit().putString(get(-257777750946309L), "set").commit();
        AdministrationActivity activity = Robolectric.buildActivity(AdministrationActivity.class).create().start().get();
        // Drops what create and start launched, so next() sees only what the test triggers.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Gives the class name for explicit intents, and "action data" for implicit ones such as a
        // store link. Gives null when nothing more was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    @Test
    public void screenStartsThenStopsAtHiddenLookups() {
        // First run: the theme lookup concatenates theme and suffix into keys ThemeColors lacks.
        AdministrationActivity.appContext = null;
        NullPointerException stop = assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(AdministrationActivity.class).create());
        // The top frame is checked so that a NullPointerException from any other method fails the
        // test.
        assertEquals("applyTheme", stop.getStackTrace()[0].getMethodName());
        assertNotNull(AdministrationActivity.appContext);

        // Later runs: layout built, Intro opened while the listener is not running, RedScreen
        // after 90 s, then onResume stops at the PowerManager lookup in updateInstructions.
        AdministrationActivity.startTimeMillis = System.currentTimeMillis() - 91_000;
        prefs.edit().putString(get(-257777750946309L), "set").commit();
        var controller = Robolectric.buildActivity(AdministrationActivity.class).create().start();
        assertNotNull(controller.get().findViewById(R.id.textView));
        assertNotNull(controller.get().findViewById(R.id.imageViewFeature));
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        stop = assertThrows(NullPointerException.class, controller::resume);
        assertEquals("updateInstructions", stop.getStackTrace()[0].getMethodName());
        assertSame(controller.get(), AdministrationActivity.instance);
        Intent red = shadowOf(app).getNextStartedActivity();
        assertEquals(RedScreen.class.getName(), red.getComponent().getClassName());
        // The extra must be exactly 1. The default 0 would mean the extra is missing.
        assertEquals(1, red.getIntExtra(get(-255991044551173L), 0));
    }

    @Test
    public void menuOpensSettingsAndStyle() {
        AdministrationActivity activity = started();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Exactly two items, settings and style.
        assertEquals(2, menu.size());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next());
        shadowOf(activity).clickMenuItem(R.id.action_style);
        assertEquals(StyleActivity.class.getName(), next());
    }

    @Test
    public void setupDialogButtonsOpenStoreOrClose() {
        AdministrationActivity activity = started();
        activity.showInstallDialog(3);
        click(AdministrationActivity.installDialog, "Install");
        // An implicit intent: the action, a space, then data built from two joined parts.
        assertEquals(get(-271208113680901L) + " " + get(-270834451526149L) + get(-271525941260805L), next());
        click(AdministrationActivity.installDialog, "Ignore");
        assertFalse(AdministrationActivity.installDialog.isShowing());

        // Set first to show that showing the dialog clears the pending flag.
        AdministrationActivity.updateCompanionPending = true;
        activity.showUpdateCompanionDialog();
        assertFalse(AdministrationActivity.updateCompanionPending);
        click(AdministrationActivity.companionDialog, "Install");
        assertFalse(AdministrationActivity.companionDialog.isShowing());
        assertEquals(get(-265293943714309L) + " " + get(-265487217242629L), next());
    }

    @Test
    public void giveAccessPollsUntilListenerRunsThenRetriesAgent() {
        // Without an accessory link, only the listener check drives the agent retry.
        StandInWatch.setAttached(false);
        Robolectric.buildService(NLService.class).create();
        AdministrationActivity activity = started();

        activity.onClickButtonGiveAccess(null);
        // The data is null, so the access screen is opened by its action alone.
        assertEquals(get(-269125054542341L) + " null", next());
        // For 1.6 s the listener is not among the running services, and polling starts nothing.
        looper.idleFor(Duration.ofMillis(1600));
        assertNull(next());

        ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
        listener.service = new ComponentName(app, NLService.class);
        // The listener is now reported running. The next poll reopens this screen with CLEAR_TOP
        // and starts the agent retry.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(listener));
        looper.idleFor(Duration.ofMillis(900));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AdministrationActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(PrefFlags.agentRetryTime > 0 && PrefFlags.messageSendTime > 0);
        String count = get(-275984117314053L);
        assertEquals(1, prefs.getLong(count, 0));

        // The count is read under another id than it is written, so the retries go on every 6 s.
        PrefFlags.agentRetryTime = 0;
        looper.idleFor(Duration.ofSeconds(6));
        assertTrue(PrefFlags.agentRetryTime > 0);
        assertEquals(1, prefs.getLong(count, 0));
    }

    @Test
    public void retryRulesFollowCountTimeAndRole() {
        AdministrationActivity activity = started();
        // Runs what create and start posted, so the scheduled-time checks below see only the
        // retry's own tasks.
        looper.idle();
        String count = get(-275984117314053L);

        // After 150 s nothing is tried any more.
        AdministrationActivity.startTimeMillis = System.currentTimeMillis() - 150_000;
        activity.retryAgentConnection();
        assertEquals(0, PrefFlags.agentRetryTime + PrefFlags.messageSendTime);
        // ZERO means no task is queued, so nothing was rescheduled.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        // No role active: retried and rescheduled in 6 s, but not counted.
        AdministrationActivity.startTimeMillis = System.currentTimeMillis();
        activity.retryAgentConnection();
        assertTrue(PrefFlags.agentRetryTime > 0);
        assertFalse(prefs.contains(count));
        // The next task time minus now is the 6 s retry delay.
        assertEquals(Duration.ofSeconds(6), looper.getNextScheduledTaskTime().minusMillis(SystemClock.uptimeMillis()));

        // Second try with a linked consumer: no retry nor reschedule, the message once more and
        // counted. The message never reaches the watch: sendMessage reads other keys than it has.
        Robolectric.buildService(NLService.class).create();
        assertTrue(PrefFlags.consumerActive && StandInWatch.openLinkCount() > 0);
        StandInWatch.messages.clear();
        // A stored count of 1 under the id the retry reads makes this call the second try.
        prefs.edit().putLong(get(-275756484047365L), 1).commit();
        PrefFlags.agentRetryTime = PrefFlags.messageSendTime = 0;
        // Saved to show that the retry queues no new task.
        Duration last = looper.getLastScheduledTaskTime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.retryAgentConnection();
        assertEquals(0, PrefFlags.agentRetryTime);
        assertTrue(PrefFlags.messageSendTime > 0);
        assertTrue(StandInWatch.messages.isEmpty());
        assertEquals(2, prefs.getLong(count, 0));
        assertEquals(last, looper.getLastScheduledTaskTime());
    }

    private static void click(AlertDialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings and ignores case, so only exact labels are kept,
        // and exactly one must remain.
        found.removeIf(v -> !label.contentEquals(((TextView) v).getText()));
        // Passing the label as the message names the button when it is missing.
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }
}
