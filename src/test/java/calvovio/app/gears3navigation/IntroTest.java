package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import strings.StringLookup;

/** The intro wizard (slides by device state, reset flags, done opens the navigation app). */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /** Never Intro as a static type: loaded outside the sandbox it clashes with the final Activity.isResumed. */
    private static final Class<? extends Activity> INTRO = Intro.class;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // These statics outlive a test. They are cleared so each intro starts as not completed and
        // with no usage check running.
        AdministrationActivity.instance = null;
        AdministrationActivity.introCompleted = AdministrationActivity.usageCheckStarted = false;
    }

    private static String id(long id) {
        return StringLookup.get(id);
    }

    private static Button button(View view, String text) {
        // getText gives a CharSequence, so contentEquals compares the text rather than the object.
        if (view instanceof Button && text.contentEquals(((Button) view).getText()))
            return (Button) view;
        // Depth-first search that returns the first match, or null if no button has the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses the stand-in's NEXT until DONE shows, then DONE; answers the number of slides. */
    private static int runThrough(Activity intro) {
        View root = intro.getWindow().getDecorView();
        // Counts the slide already shown. Each NEXT adds one. If NEXT or DONE is not in the tree,
        // this throws NullPointerException.
        int slides = 1;
        for (; button(root, "DONE").getVisibility() != View.VISIBLE; slides++)
            button(root, "NEXT").performClick();
        button(root, "DONE").performClick();
        return slides;
    }

    @Test
    public void introShowsFirstSlideAndDoneFinishesIt() {
        // Flags are set to non-default values so the test can see whether the intro resets them.
        prefs.edit().putBoolean(id(-469747271905797L), false).putLong(id(-467144521724421L), 7).commit();
        Activity intro = Robolectric.buildActivity(INTRO).setup().get();

        // no notification access: the access slide comes first and the stored flags are reset
        assertEquals(View.VISIBLE, intro.findViewById(R.id.buttonAccess).getVisibility());
        assertTrue(prefs.getBoolean(id(-469747271905797L), false));
        assertEquals(0, prefs.getLong(id(-467144521724421L), -1));
        assertTrue(AdministrationActivity.introCompleted);
        assertSame(intro, AdministrationActivity.introScreen);

        // access, gestures, last (battery and power-save slides stop at getSystemService(<hidden name>))
        assertEquals(3, runThrough(intro));
        assertTrue(intro.isFinishing());
        assertFalse(AdministrationActivity.introCompleted);
        // Only the intent started by DONE is expected here, so the next started activity is that
        // one.
        Intent open = shadowOf(app).getNextStartedActivity();   // navigation app missing: its store page
        assertEquals(id(-479754545705477L), open.getAction());
        assertEquals(id(-479930639364613L) + PackageFilter.packageName, open.getDataString());
    }

    @Test
    public void slidesAndDoneFollowAccessGesturesFlagAndInstalledApp() {
        // Listing NLService among the enabled listeners grants notification access before the
        // intro starts.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        prefs.edit().putBoolean(id(-473857555608069L), true).putLong(id(-467144521724421L), 7).commit();
        PackageInfo navigation = new PackageInfo();
        navigation.packageName = PackageFilter.packageName;
        // With the navigation package installed, DONE opens its fixed page instead of the store.
        shadowOf(app.getPackageManager()).installPackage(navigation);

        Activity intro = Robolectric.buildActivity(INTRO).setup().get();
        assertNull(intro.findViewById(R.id.buttonAccess));          // access done: summary slide
        assertEquals(7, prefs.getLong(id(-467144521724421L), -1));   // flags kept
        assertEquals(2, runThrough(intro));                          // no gestures slide
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(id(-480398790799877L), open.getAction());
        assertEquals(id(-480025128645125L), open.getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void slideKeyFollowsTheSlideShown() throws Exception {
        FragmentActivity intro = (FragmentActivity) Robolectric.buildActivity(INTRO).setup().get();
        button(intro.getWindow().getDecorView(), "NEXT").performClick();
        // The per-slide checks compare this key, taken from the new slide's text.
        Field key = INTRO.getDeclaredField("currentSlide");
        key.setAccessible(true);
        // The key must equal the shown fragment's toString.
        assertEquals(intro.getSupportFragmentManager().getFragments().get(0).toString(), key.get(intro));
    }
}
