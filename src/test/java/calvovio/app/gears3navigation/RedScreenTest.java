package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static strings.StringLookup.get;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The usage check with its red-screen notification, and the RedScreen intro. */
@RunWith(RobolectricTestRunner.class)
public class RedScreenTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Static flags survive between tests and are cleared so each starts with no red screen and
        // no check running.
        NLService.prefs = null;
        AdministrationActivity.isActive = false;
        AdministrationActivity.redScreenShown = false;
        AdministrationActivity.usageCheckStarted = false;
    }

    private AdministrationActivity screen(long secondsAgo) {
        prefs.edit().putString(get(-257777750946309L), "set").commit();
        AdministrationActivity activity = Robolectric.buildActivity(AdministrationActivity.class).create().start().get();
        // Runs the tasks posted while the screen started, before the clock is moved.
        shadowOf(Looper.getMainLooper()).idle();
        // Backdated after start, so startup code cannot overwrite it. For example, 121 puts the
        // start 121,000 ms in the past.
        AdministrationActivity.startTimeMillis = System.currentTimeMillis() - secondsAgo * 1000;
        return activity;
    }

    private static Duration nextPoll() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // Zero means nothing is scheduled. Otherwise the scheduled uptime minus the current uptime
        // gives the delay, such as 800 ms.
        return next.isZero() ? next : next.minusMillis(android.os.SystemClock.uptimeMillis());
    }

    @Test
    public void usageCheckAfter120sStopsAtNotificationManagerLookup() {
        // 121 s is past the 120 s threshold.
        screen(121).checkUsageAndPrompt();
        assertTrue(AdministrationActivity.usageCheckStarted);
        assertTrue(AdministrationActivity.redScreenShown);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(Duration.ZERO, nextPoll());
    }

    @Test
    public void usageCheckThresholds() {
        String noClose = get(-268296125854213L), activated = get(-268463629578757L);
        // Before 120 s: nothing shown, polled again in 800 ms.
        AdministrationActivity activity = screen(119);
        activity.checkUsageAndPrompt();
        assertFalse(AdministrationActivity.redScreenShown);
        assertEquals(Duration.ofMillis(800), nextPoll());

        // The next poll after 120 s, on a third activation: not shown, polled again.
        prefs.edit().putLong(activated, 2).commit();
        AdministrationActivity.startTimeMillis = System.currentTimeMillis() - 121_000;
        // Moving the clock 800 ms runs the scheduled poll rather than calling the check directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(AdministrationActivity.redScreenShown);
        assertEquals(Duration.ofMillis(800), nextPoll());

        // The no-close flag ends the polling.
        prefs.edit().putLong(activated, 0).putBoolean(noClose, true).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(AdministrationActivity.redScreenShown);
        assertEquals(Duration.ZERO, nextPoll());

        // Red screen off: the start time is reset and the polling goes on.
        prefs.edit().putBoolean(noClose, false).putBoolean(get(-270331940352517L), false).commit();
        activity.checkUsageAndPrompt();
        // A start time within 10 s of now shows it was reset.
        assertTrue(System.currentTimeMillis() - AdministrationActivity.startTimeMillis < 10_000);
        assertEquals(Duration.ofMillis(800), nextPoll());
    }

    @Test
    public void redScreenAllowDoneAndSkip() {
        prefs.edit().putBoolean(get(-486317255733765L), true).commit();
        RedScreen red = Robolectric.buildActivity(RedScreen.class).setup().get();
        Intent admin = shadowOf(app).getNextStartedActivity();
        assertEquals(AdministrationActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals(1, admin.getIntExtra(get(-486111097303557L), 0));

        // Allow: counted (read and written under different ids, so it stays 1), settings opened,
        // the usage clock restarted 5 s later.
        click(red, "Allow");
        // A second Allow still leaves the stored count at 1.
        click(red, "Allow");
        assertEquals(1, prefs.getLong(get(-481305028899333L), 0));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(get(-480828287529477L), settings.getAction());
        assertEquals(PackageFilter.packageName, settings.getStringExtra(get(-480592064328197L)));
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Zeroed so that a positive value after 5 s can only come from the delayed restart.
        AdministrationActivity.startTimeMillis = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AdministrationActivity.startTimeMillis > 0);

        // Done without the navigation app: store page for it, counted, closed.
        shadowOf(app).clearNextStartedActivities();
        click(red, "DONE");
        assertEquals(1, prefs.getLong(get(-486149752009221L), 0));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(get(-487476896903685L), store.getAction());
        assertEquals(get(-487378112655877L) + PackageFilter.packageName, store.getDataString());
        assertTrue(red.isFinishing());

        // Done with the navigation app installed: its fixed page.
        PackageInfo nav = new PackageInfo();
        nav.packageName = PackageFilter.packageName;
        shadowOf(app.getPackageManager()).installPackage(nav);
        // A new screen is needed because the first one has finished.
        RedScreen second = Robolectric.buildActivity(RedScreen.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        click(second, "DONE");
        assertEquals(get(-487747479843333L), shadowOf(app).getNextStartedActivity().getDataString());

        // Skip only closes.
        prefs.edit().clear().commit();
        RedScreen third = Robolectric.buildActivity(RedScreen.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        click(third, "SKIP");
        assertTrue(third.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void click(RedScreen screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT also matches text that only contains the label, in any case. This
        // keeps exact matches only.
        found.removeIf(v -> !label.contentEquals(((TextView) v).getText()));
        // Exactly one view must carry the label, and the label is the failure message.
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }
}
