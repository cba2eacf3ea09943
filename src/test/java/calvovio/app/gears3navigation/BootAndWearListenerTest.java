package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.StandInWearWatch;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import strings.LocalLog;
import strings.StringLookup;

/** Boot -> AutoStartUp -> listener rebound, and messages from a Wear OS watch. */
@RunWith(RobolectricTestRunner.class)
public class BootAndWearListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        StandInWatch.reset();
        StandInWearWatch.reset();
        NLService.instance = null;
        NLService.lastReport = null;
        PrefFlags.consumerActive = PrefFlags.providerActive = false;
        PrefFlags.lastUpdateTime = 0;
    }

    private static String id(long id) {
        return StringLookup.get(id);
    }

    @Test
    public void bootStartsAutoStartUpOnlyForItsActionAndThatRebindsTheListener() {
        BootComplete receiver = new BootComplete();
        // An unrelated action starts nothing.
        receiver.onReceive(app, new Intent("other.action"));
        receiver.onReceive(app, new Intent());                // null action: caught and logged
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, new Intent(id(-214312681910789L)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoStartUp.class.getName(), started.getComponent().getClassName());

        // Read first because earlier tests may have raised the count already. Exactly one more is
        // expected.
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        Robolectric.buildService(AutoStartUp.class, started).create();
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());
    }

    @Test
    public void watchMessagesOnItsPathSetFlagsCountAndSendCommand() throws InterruptedException {
        StandInWatch.setAttached(false);                      // no accessory link: Wear OS only
        Robolectric.buildService(NLService.class).create();
        // Cleared after NLService starts so only messages caused by the listener below are
        // checked.
        StandInWearWatch.reset();
        ListenerService listener = Robolectric.buildService(ListenerService.class).create().get();
        String path = id(-171105310913029L);

        // watch started: active, not pending, and the command goes out (a ping: no report yet)
        PrefFlags.pending = true;
        listener.onMessageReceived(StandInWearWatch.messageToPhone(path, id(-170499720524293L).getBytes()));
        assertTrue(PrefFlags.active);
        assertFalse(PrefFlags.pending);
        assertTrue(PrefFlags.lastUpdateTime > 0);
        // The command goes out on another thread. This waits up to 5 s, in 250 steps of 20 ms.
        for (int i = 0; i < 250 && StandInWearWatch.messages.isEmpty(); i++)
            Thread.sleep(20);
        assertEquals(LocalLog.decode(-469317775176197L), StandInWearWatch.messages.get(0).path);
        // Each message on this path adds one to the counter.
        assertEquals(1, prefs.getInt(id(-168034409296389L), 0));

        // watch stopped: neither flag. The counter is read under -170615684641285 but written under
        // -168034409296389, so here it never rises past 1 (read under the written id it would be 2).
        PrefFlags.pending = true;
        listener.onMessageReceived(StandInWearWatch.messageToPhone(path, id(-170972166926853L).getBytes()));
        assertFalse(PrefFlags.active || PrefFlags.pending);
        assertEquals(1, prefs.getInt(id(-168034409296389L), 0));

        // any other text leaves the flags and still counts
        prefs.edit().remove(id(-168034409296389L)).commit();
        PrefFlags.active = PrefFlags.pending = true;
        listener.onMessageReceived(StandInWearWatch.messageToPhone(path, "other".getBytes()));
        assertTrue(PrefFlags.active && PrefFlags.pending);
        assertEquals(1, prefs.getInt(id(-168034409296389L), 0));

        // another path goes to the superclass: no flags, no counter
        prefs.edit().clear().commit();
        PrefFlags.active = PrefFlags.pending = true;
        listener.onMessageReceived(StandInWearWatch.messageToPhone("other/path", id(-170972166926853L).getBytes()));
        assertTrue(PrefFlags.active && PrefFlags.pending);
        assertTrue(prefs.getAll().isEmpty());
    }
}
