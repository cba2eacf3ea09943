package calvovio.app.gears3navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;

import strings.StringLookup;

/** The accessory link in the consumer role, as NLService.onCreate requests it. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerAgentTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86_400_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void reset() {
        StandInWatch.reset();
        NLService.consumerAgent = null;
        NLService.lastReport = null;
        PrefFlags.lastConnectionTime = PrefFlags.lastAgentResetTime = DeliveryMode.lastPeerCheckTime = 0;
        PrefFlags.connectionCheckEnabled = PrefFlags.active = PrefFlags.connectionEstablished = false;
        PrefFlags.sessionValid = true;
        AdministrationActivity.running = AdministrationActivity.trialExpired = AdministrationActivity.awaitingWatchApp = false;
        AdministrationActivity.stateUpdated = true;
    }

    /**
     * The agent exists only once NLService.onCreate has requested it.
     */
    private static ConsumerServiceNew start() {
        Robolectric.buildService(NLService.class).create();
        return NLService.consumerAgent;
    }

    private File file(String name) throws Exception {
        // Written to the cache folder because the agent deletes the file after sending it.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("voice".getBytes());
        }
        return f;
    }

    @Test
    public void linkFromNLServiceConnectsSendsFileAndReceives() throws Exception {
        ConsumerServiceNew agent = start();
        // Creating NLService opens exactly one link.
        assertEquals(1, StandInWatch.openLinkCount());
        assertTrue(PrefFlags.consumerActive && PrefFlags.connectionEstablished && PrefFlags.active);
        assertEquals(StringLookup.a(-222833897026053L), DeliveryMode.connectionStatus);
        // The watch's product name is stored under productKey.
        assertEquals("StandInWatch", prefs.getString(DeliveryMode.productKey, null));

        File voice = file("turn.amr");                     // the file reaches the watch
        // A positive result means the transfer started. With no peer the result is -1, as shown
        // further down.
        assertTrue(agent.sendFile(voice.getPath()) > 0);
        assertEquals("turn.amr", StandInWatch.files.get(0).getName());
        assertFalse(voice.exists());                       // deleted once sent

        PrefFlags.active = DeliveryMode.hasWatch = false;  // data from the watch: live again, run as command
        PrefFlags.lastUpdateTime = 0;
        StandInWatch.sendToPhone("ping".getBytes());
        assertTrue(PrefFlags.active && DeliveryMode.hasWatch && PrefFlags.lastUpdateTime > 0);
    }

    @Test
    public void commandReachesSendMessageAndStopsAtItsKeys() {
        ConsumerServiceNew agent = start();
        // PrefFlags -> toWatch -> sendMessage, which reads its map under other hidden ids
        // than DeliveryMode.message writes, and stops there with a NullPointerException
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // sendCommand catches the failure and prints it to System.err, so that stream is captured.
        // The finally block restores it for later tests.
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            // False means the command was not delivered.
            assertFalse(PrefFlags.sendCommand(app, null, "refresh", false));
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("ConsumerServiceNew.sendMessage("));
        assertTrue(StandInWatch.messages.isEmpty());
        // the status message posted for 2 s after connecting stops the same way, uncaught
        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        // The top frame must be sendMessage, not the code that posted the message.
        assertEquals("sendMessage", stop.getStackTrace()[0].getMethodName());

        // under the keys it reads, the first value less its last char + the tail go on channel 0
        HashMap<String, String> map = new HashMap<>();
        map.put(StringLookup.a(-221137384944133L), "head;");
        map.put(StringLookup.a(-221060075532805L), "head;");
        map.put(StringLookup.a(-221257644028421L), "ab");
        map.put(StringLookup.a(-227459576803845L), "body");
        assertTrue(agent.sendMessage(map, null));
        assertEquals(StandInWatch.CHANNEL_ID, StandInWatch.messages.get(0).channelId);
        assertEquals("headbody", StandInWatch.messages.get(0).text());
        // After the link is lost with reason 521, a send returns false.
        StandInWatch.loseLink(521);
        assertFalse(agent.sendMessage(map, null));
    }

    @Test
    public void connectionCountNeedsFiveSecondsAndLoss513NeedsCheckAndFiveSeconds() throws Exception {
        ConsumerServiceNew agent = start();
        String countKey = StringLookup.a(-223143134671365L);
        assertEquals(1, prefs.getLong(countKey, 0));    // read under -222958451077637, so never past 1

        PrefFlags.connectionCheckEnabled = true;
        // Removed so that any new count shows.
        prefs.edit().remove(countKey).commit();
        StandInWatch.loseLink(513);                       // lost within 5 s: still valid
        assertTrue(PrefFlags.sessionValid);
        assertFalse(PrefFlags.active);
        assertNull(DeliveryMode.connectionStatus);
        assertEquals(-1, agent.sendFile(file("a.amr").getPath()));   // no peer: search, reconnect
        assertEquals(1, StandInWatch.openLinkCount());
        assertFalse(prefs.contains(countKey));            // reconnect within 5 s: not counted

        // The connection moves 6 s into the past, over the 5 s limit.
        PrefFlags.lastConnectionTime -= 6000;
        StandInWatch.loseLink(521);                       // other reasons: still valid
        assertTrue(PrefFlags.sessionValid);
        agent.findPeers();
        assertEquals(1, prefs.getLong(countKey, 0));      // 6 s later: counted

        PrefFlags.connectionCheckEnabled = false;
        PrefFlags.lastConnectionTime -= 6000;
        StandInWatch.loseLink(513);                       // check off: still valid
        assertTrue(PrefFlags.sessionValid);
        agent.findPeers();
        // The check is on again and more than 5 s have passed, so reason 513 now ends the session.
        PrefFlags.connectionCheckEnabled = true;
        PrefFlags.lastConnectionTime -= 6000;
        StandInWatch.loseLink(513);
        assertFalse(PrefFlags.sessionValid);
    }

    @Test
    public void checkConnectionStateResetsAfter15sElseSearchesAfter10s() {
        ConsumerServiceNew agent = start();
        StandInWatch.loseLink(512);
        long now = System.currentTimeMillis();
        // The last check was 9 s ago, under the 10 s search limit.
        DeliveryMode.lastPeerCheckTime = now - 9000;
        agent.checkConnectionState();                     // unset reset time becomes now; 9 s: nothing
        // At or after now because the call ran after now was taken.
        assertTrue(PrefFlags.lastAgentResetTime >= now);
        assertTrue(DeliveryMode.lastPeerCheckTime >= now);
        assertEquals(0, StandInWatch.openLinkCount());

        DeliveryMode.lastPeerCheckTime = now - 11000;
        agent.checkConnectionState();                     // 11 s: peer search by the same agent
        assertEquals(1, StandInWatch.openLinkCount());
        assertSame(agent, NLService.consumerAgent);

        // The reset moves 16 s back, past the 15 s limit.
        PrefFlags.lastAgentResetTime = now - 16000;
        agent.checkConnectionState();                     // 16 s: released, requested again for NLService
        assertNotSame(agent, NLService.consumerAgent);
        assertTrue(PrefFlags.lastAgentResetTime >= now);
        assertEquals(1, StandInWatch.openLinkCount());
    }

    @Test
    public void watchAppWaitEndsAfter10sAndStopsAtHiddenNotificationService() {
        ConsumerServiceNew agent = start();
        boolean[] finished = {false};
        // Never done, so only the 10 s limit can end the wait. finish records that it was called.
        AdministrationActivity.waitingActivity = new AdministrationActivity.WaitingScreen() {
            public boolean isDone() { return false; }
            public void finish() { finished[0] = true; }
        };
        AdministrationActivity.awaitingWatchApp = true;
        AdministrationActivity.watchAppInstalled = false;
        // 9 s, under the 10 s limit.
        AdministrationActivity.waitStartTime = System.currentTimeMillis() - 9000;
        agent.findPeers();                                // 9 s: still waiting
        assertTrue(AdministrationActivity.awaitingWatchApp && !finished[0]);

        // Built but not created, so it only receives the Intro start.
        AdministrationActivity admin = Robolectric.buildActivity(AdministrationActivity.class).get();
        AdministrationActivity.instance = admin;
        AdministrationActivity.waitStartTime = System.currentTimeMillis() - 11000;
        // getSystemService(<hidden name>) gives null, so the notification step throws
        NullPointerException stop = assertThrows(NullPointerException.class, agent::findPeers);
        assertTrue(stop.getMessage().contains("NotificationManager.createNotificationChannel"));
        assertTrue(finished[0] && AdministrationActivity.watchAppInstalled && !AdministrationActivity.awaitingWatchApp);
        // The Intro start is posted, so the looper runs 100 ms to let it happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intro = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
        // These two flags exactly, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intro.getFlags());
    }

    @Test
    public void trialExpiresAfterSevenDaysOnly() {
        // As the program joins it: NLService loads the stored first use, the watch app is
        // missing (1794) and that peer search runs the trial check
        prefs.edit().putLong("trialStartTime", System.currentTimeMillis() - 8 * DAY).commit();
        StandInWatch.appInstalled = false;
        start();
        assertTrue(AdministrationActivity.trialExpired);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdministrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StringLookup.a(-224766632309253L), started.getStringExtra(StringLookup.a(-224749452440069L)));

        AdministrationActivity.trialExpired = false;
        // Six days, inside the 7-day trial.
        PrefFlags.trialStartTime = System.currentTimeMillis() - 6 * DAY;
        ConsumerServiceNew.checkTrialExpired();           // six days: not expired
        PrefFlags.trialStartTime = System.currentTimeMillis() - 8 * DAY;
        AdministrationActivity.awaitingWatchApp = true;
        ConsumerServiceNew.checkTrialExpired();           // never while the watch app is awaited
        assertFalse(AdministrationActivity.trialExpired);
        assertNull(shadowOf(app).getNextStartedActivity());

        AdministrationActivity.awaitingWatchApp = false;
        AdministrationActivity.instance = Robolectric.buildActivity(AdministrationActivity.class).get();
        AdministrationActivity.running = true;            // screen running: told directly
        ConsumerServiceNew.checkTrialExpired();
        // With the screen running, a dialog shows the message instead of the screen being started
        // again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.trialExpired), shadowOf(dialog).getMessage().toString());
    }
}
