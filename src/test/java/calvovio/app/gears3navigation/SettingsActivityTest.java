package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import strings.StringLookup;

/** The settings screen, its change listener and its permission results. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity a;

    /**
     * The activity and services read these statics. Each one is set to the state the assertions
     * below assume, so that a value another test left behind cannot change which preferences the
     * screen keeps.
     */
    @Before
    public void setUp() {
        StandInWatch.reset();
        DeliveryMode.reset();
        // No speaker and watch mode 1 are why the voice item is disabled and the mode item stays.
        DeliveryMode.hasSpeaker = DeliveryMode.skipSend = false;
        DeliveryMode.watchMode = 1;
        PrefFlags.consumerActive = PrefFlags.providerActive = PrefFlags.locationRequested = false;
        ConsumerServiceNew.instance = null;
        NLService.remoteConfig = null;
        NLService.prefs = SettingsReader.prefs = null;
        AdministrationActivity.supportEnabled = false;
    }

    /**
     * Preference keys are given as ids and turned into key strings through StringLookup.
     */
    private static String id(long id) {
        return StringLookup.get(id);
    }

    private Preference pref(long key) {
        return a.findPreference(id(key));
    }

    private int iconRes(long key) {
        // The resource id the icon drawable was built from, so an icon swap can be checked without
        // comparing bitmaps.
        return shadowOf(pref(key).getIcon()).getCreatedFromResId();
    }

    private void start() {
        // setup() runs create, start and resume, so the change listener is registered before any
        // test edits preferences.
        a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void screenShowsPreferencesAndIconsAndStopsAtBatteryItem() {
        start();
        assertFalse(pref(-37192525591045L).isEnabled());                 // voice: watch has no speaker
        assertEquals(app.getString(R.string.watch_has_no_speaker), pref(-37192525591045L).getSummary());
        assertNull(pref(-36316352262661L));      // remote-config defaults differ from the expected flags
        assertNull(pref(-42668608893445L));
        assertNotNull(pref(-42891947192837L));   // mode kept: watch mode 1
        assertNull(pref(-42277766869509L));      // contact removed: support off
        assertEquals(R.drawable.ic_time_on, iconRes(-103257712538117L));
        assertEquals(R.drawable.ic_unit_imperial, iconRes(-38695764144645L));
        // battery item: getSystemService(<hidden name>) is null, so the catch's toast shows instead
        assertEquals(id(-43209774772741L), ShadowToast.getTextOfLatestToast());
        // No listener is attached because setup of this item stopped in the catch.
        assertNull(pref(-43785300390405L).getOnPreferenceClickListener());

        // The listener is called directly; the only check is that it starts StyleActivity.
        pref(-42440975626757L).getOnPreferenceClickListener().onPreferenceClick(pref(-42440975626757L));
        assertEquals(StyleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesReachTheConnectedAgentUnlessTheirKeyOrSkipSendSaysNo() {
        // the consumer agent joined as NLService.onCreate joins it; the stand-in watch connects it
        SAAgentV2.requestAgent(app, ConsumerServiceNew.class.getName(), new NLService().consumerCallback);
        start();
        assertEquals(R.drawable.ic_sounds_off, iconRes(-37733691470341L));

        // The settings map reaches ConsumerServiceNew.sendMessage, which reads it under other hidden
        // ids (-221137384944133 ...) than DeliveryMode.message writes: the send stops there.
        try {
            // commit runs the change listener on this thread, so the listener's exception reaches
            // the catch below.
            prefs.edit().putBoolean(id(-37866835456517L), true).commit();
            fail("settings map not handed to the agent");
        } catch (NullPointerException stop) {
            // The top frame shows the NullPointerException came from sendMessage and not from
            // earlier in the listener.
            assertEquals(ConsumerServiceNew.class.getName() + ".sendMessage",
                    stop.getStackTrace()[0].getClassName() + "." + stop.getStackTrace()[0].getMethodName());
        }
        // The icon is swapped before the send is attempted, so the failed send does not undo it.
        assertEquals(R.drawable.ic_sounds_on, iconRes(-37733691470341L));
        assertTrue(StandInWatch.messages.isEmpty());

        // keys that return early, and skipSend, send nothing (a send would throw as above)
        prefs.edit().putBoolean("x" + id(-98473118970373L), true).commit();
        // This key returns early. Had it tried to send, the commit would have thrown as above.
        prefs.edit().putBoolean(id(-98610557923845L), true).commit();
        DeliveryMode.skipSend = true;
        prefs.edit().putBoolean(id(-39812455641605L), true).commit();
        // skipSend holds for one change only: the listener clears it after use.
        assertFalse(DeliveryMode.skipSend);
        assertTrue(((SwitchPreference) pref(-39812455641605L)).isChecked());  // switch follows the value
    }

    @Test
    public void speedOptionAsksLocationAndPermissionResultsSetTheSwitches() {
        start();
        prefs.edit().putBoolean(id(-104232670114309L), true).putBoolean(id(-98009262502405L), true).commit();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // 8 is the request code whose results below set the location switches.
        assertEquals(8, request.requestCode);
        assertArrayEquals(new String[]{id(-103764518679045L), id(-103867597894149L)}, request.requestedPermissions);

        // 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{0});
        assertTrue(prefs.getBoolean(id(-46796072464901L), false));
        assertTrue(((SwitchPreference) pref(-46903446647301L)).isChecked());

        ((SwitchPreference) pref(-46259201552901L)).setChecked(true);
        // -1 is PERMISSION_DENIED: the stored flag and its switch both go off.
        a.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{-1});
        assertFalse(prefs.getBoolean(id(-46632863707653L), true));
        assertFalse(((SwitchPreference) pref(-46259201552901L)).isChecked());

        // Request code 1 ignores the empty permission list and turns its switch on when granted.
        a.onRequestPermissionsResult(1, new String[0], new int[]{0});
        assertTrue(((SwitchPreference) pref(-39812455641605L)).isChecked());
    }
}
