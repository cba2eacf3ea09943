package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.google.android.gms.wearable.StandInWearWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import strings.LocalLog;
import strings.StringLookup;

/** The style screen (themes, colour picker, font picker, sync to the watch). */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // instance and prefs are static and set by onCreate, so a screen from another test would
        // otherwise be seen.
        StyleActivity.instance = null;
        StyleActivity.prefs = null;
        // The theme test leaves this true, so it is cleared before each test.
        StyleActivity.themeApplying = false;
        NLService.lastReport = null;
        PrefFlags.consumerActive = PrefFlags.providerActive = false;
        PrefFlags.lastUpdateTime = 0;
        StandInWearWatch.reset();
    }

    private static String id(long id) {
        return StringLookup.get(id);
    }

    /**
     * The resource id the view's drawable was built from.
     */
    private static int imageRes(StyleActivity a, int viewId) {
        return shadowOf(((ImageView) a.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenShowsStoredThemeAndFont() {
        // Stored theme and font, which onCreate should show on the overlay and the first font
        // button.
        prefs.edit().putString(id(-1295188931077L), id(-5779134788101L))
                .putString(id(-7608790856197L), id(-7733344907781L)).commit();
        StyleActivity a = Robolectric.buildActivity(StyleActivity.class).setup().get();

        // onCreate registers the screen as the static instance.
        assertSame(a, StyleActivity.instance);
        assertEquals(R.drawable.theme_simple, imageRes(a, R.id.imageViewThemeOverlay));
        assertEquals(R.drawable.font_lobster, imageRes(a, R.id.fontButton0));
        assertTrue(a.findViewById(R.id.colorButton0A).hasOnClickListeners());
        assertTrue(a.findViewById(R.id.themeButton0).hasOnClickListeners());
    }

    @Test
    public void themeAndColourButtonsStopAtHiddenStrings() {
        StyleActivity a = Robolectric.buildActivity(StyleActivity.class).setup().get();

        // The theme name plus its suffix (other ids) is no key of ThemeColors' table: the colour
        // map is null and applyTheme stops before storing anything.
        try {
            a.findViewById(R.id.themeButton0).performClick();
            fail("theme applied");
        } catch (NullPointerException stop) {
            assertEquals("applyTheme", stop.getStackTrace()[0].getMethodName());
        }
        // The flag is set before the point where applyTheme stopped.
        assertTrue(StyleActivity.themeApplying);
        // Nothing is stored for the theme.
        assertFalse(prefs.contains(id(-5727595180549L)));

        // The preset colours are hidden-string ids, which Color.parseColor refuses: no picker opens.
        try {
            a.findViewById(R.id.colorButton0A).performClick();
            fail("colour picker shown");
        } catch (IllegalArgumentException stop) {
            assertEquals("parseColor", stop.getStackTrace()[0].getMethodName());
        }
        // The picker parses every colour before it builds a dialog, so a bad colour leaves no
        // dialog behind.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fontPickerStoresTheFontAndSendsTheSyncCommand() throws InterruptedException {
        StyleActivity a = Robolectric.buildActivity(StyleActivity.class).setup().get();

        a.findViewById(R.id.fontButton0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Choosing a font closes the picker, stores the choice and starts the sync.
        picker.findViewById(R.id.fontPickerButton1).performClick();

        assertFalse(picker.isShowing());
        // The font is stored under a key made of two ids joined together.
        assertEquals(id(-1406858080773L), prefs.getString(id(-5856444199429L) + id(-5263738712581L), null));
        // The sync sets the update time.
        assertTrue(PrefFlags.lastUpdateTime > 0);
        // with no report yet, the sync pings the Wear OS watch (on DataReporter's sender thread)
        for (int i = 0; i < 250 && StandInWearWatch.messages.isEmpty(); i++)
            Thread.sleep(20);
        // The loop above waits at most 250 × 20 ms = 5 s for the sender thread.
        assertEquals(LocalLog.decode(-469317775176197L), StandInWearWatch.messages.get(0).path);
    }
}
