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

import com.google.android.play.core.tasks.Task;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The app-rater prompt, its notification actions and the in-app review screen. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Locale locale = Locale.getDefault();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        PrefFlags.appRaterDisabled = false;
    }

    @After
    public void tearDown() {
        // Tests change the default locale. Restoring it keeps it from leaking into other tests.
        Locale.setDefault(locale);
    }

    @Test
    public void firstCallOnlyStoresDelay() {
        // While disabled, the call changes nothing: neither the usage start nor any preference.
        PrefFlags.appRaterDisabled = true;
        PrefFlags.usageStartTime = 5;
        AdministrationActivity.showAppRater(app);
        assertEquals(5, PrefFlags.usageStartTime);
        assertTrue(prefs.getAll().isEmpty());

        PrefFlags.appRaterDisabled = false;
        // Usage started 30 minutes ago.
        PrefFlags.usageStartTime = System.currentTimeMillis() - 30 * 60_000;
        AdministrationActivity.showAppRater(app);
        assertEquals(0, PrefFlags.usageStartTime);
        // The next prompt is about 14 days out, with 60 s of tolerance for the test's own run
        // time.
        assertEquals(14 * DAY, prefs.getLong(get(-273188093604357L), 0) - System.currentTimeMillis(), 60_000);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /**
     * Past the delay (stored under the id the check reads), on the manufacturer and language the
     * check names: shown only for 20 to 90 minutes of use and an even count of at least 8
     * activations. Shown puts the next prompt 40 days out; the notification then stops at the
     * NotificationManager lookup. With both store apps present a remote percentage of 0 becomes 60.
     */
    @Test
    public void promptRulesUsageMinutesAndActivations() {
        Robolectric.buildService(NLService.class).create();
        // Zeroed before the calls so the check after them shows the remote percentage is not
        // written here.
        NLService.delayLimit = 0;
        // Both store packages are installed, the condition for the 0 to 60 fallback.
        for (long id : new long[] {-274592547910149L, -274283310264837L}) {
            PackageInfo store = new PackageInfo();
            store.packageName = get(id);
            shadowOf(app.getPackageManager()).installPackage(store);
        }
        ShadowBuild.setManufacturer(get(-274639792550405L));
        Locale.setDefault(new Locale(get(-274605432812037L)));
        assertTrue(prompted(8, 20));
        assertTrue(prompted(10, 90));
        assertEquals(0, NLService.delayLimit); // the percentage falls back to 60 locally
        assertFalse(prompted(8, 19));
        assertFalse(prompted(8, 91));
        assertFalse(prompted(7, 30));
        assertFalse(prompted(6, 30));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    private boolean prompted(long activations, int minutes) {
        // Cleared first so each case starts without a stored next prompt. The delay end is 1 s in
        // the past, so it has passed.
        prefs.edit().clear().putLong(get(-272964755304965L), System.currentTimeMillis() - 1000)
                .putLong(get(-273475856413189L), activations).commit();
        // Just inside 90: the minutes are measured a moment after this line.
        PrefFlags.usageStartTime = System.currentTimeMillis() - minutes * 60_000L + (minutes == 90 ? 1000 : 0);
        AdministrationActivity.showAppRater(app);
        String next = get(-274798706340357L);
        if (prefs.contains(next))
            assertEquals(40 * DAY, prefs.getLong(next, 0) - System.currentTimeMillis(), 60_000);
        return prefs.contains(next);
    }

    @Test
    public void notificationActionStopsAtNotificationManagerLookup() {
        Robolectric.buildService(NLService.class).create();
        // Starting with empty preferences makes the contains check below meaningful.
        prefs.edit().clear().commit();
        Intent later = new Intent(app, ActionReceiver.class).putExtra(get(-249402564719109L), get(-249372499948037L));
        NullPointerException stop = assertThrows(NullPointerException.class, () -> new ActionReceiver().onReceive(app, later));
        assertEquals("onReceive", stop.getStackTrace()[0].getMethodName());
        assertFalse(prefs.contains(get(-249329550275077L)));
        // Nothing is broadcast before the failure.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void raterAsksPlayStoreForReviewAndClosesWhenItFails() {
        RaterActivity rater = Robolectric.buildActivity(RaterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = shadowOf(app).getNextStartedService();
        // The review request binds to this Play Store service action.
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", bind.getAction());
        // Robolectric never connects that service: the request stays open.
        assertFalse(rater.isFinishing());

        // Binding to that action is now refused, so the request fails and the rater screen
        // finishes.
        shadowOf(app).declareActionUnbindable(bind.getAction());
        RaterActivity refused = Robolectric.buildActivity(RaterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        // A finished review flow closes the rater screen.
        RaterActivity reviewed = Robolectric.buildActivity(RaterActivity.class).setup().get();
        // The task passed is null, so closing the screen does not depend on any task result.
        new RaterTaskListener(reviewed.new RaterActivityHandler() {
            @Override
            public void onComplete(Task task) {
            }
        }).onComplete(null);
        assertTrue(reviewed.isFinishing());
    }
}
