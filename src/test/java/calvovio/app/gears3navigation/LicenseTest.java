package calvovio.app.gears3navigation;

import static org.junit.Assert.*;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import strings.StringLookup;

/** The licence answer, from the check ConsumerServiceNew runs on every connection. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Test tracker. Its sentHits hold each reported hit as a field map.
     */
    private final Tracker tracker = new Tracker();

    @Before
    public void reset() {
        // Static agents, counters and flags would carry over between tests. The secure preferences
        // start null here.
        StandInWatch.reset();
        NLService.consumerAgent = null;
        NLService.globalTracker = tracker;
        ProviderServiceNew.securePreferences = null;
        ProviderServiceNew.analytics = null;
        LicenseCallback.retryCount = 0;
        PrefFlags.lastConnectionTime = 0;
        AdministrationActivity.awaitingWatchApp = false;
    }

    private boolean logged(String tag, String msg) {
        // Both tag and message must match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals(tag) && item.msg.equals(msg))
                return true;
        return false;
    }

    @Test
    public void connectionLicenceCheckEndsInDontAllow() {
        // Only onCreate runs. That alone opens the link and triggers the licence check.
        Robolectric.buildService(NLService.class).create();   // connects, then checks the licence
        // Exactly one link opened.
        assertEquals(1, StandInWatch.openLinkCount());
        // The logged message is a fixed text followed by the code 561.
        assertTrue(logged(StringLookup.decode(-132025403486725L), StringLookup.decode(-132008223617541L) + 561));
        assertEquals(0, LicenseCallback.retryCount);            // a refusal is not counted as a retry
        // the refusal is reported with attempt -1
        Map<String, String> hit = tracker.sentHits.get(0);
        assertEquals(StringLookup.decode(-133893714260485L), hit.get("category"));
        assertEquals(StringLookup.decode(-134086987788805L) + "-1", hit.get("action"));
    }

    @Test
    public void errorAndAllowReportTheirAttemptAndRetriesStopAtHiddenStrings() {
        NLService.analytics = FirebaseAnalytics.getInstance(app);
        // Called directly, so no connection or link is involved.
        LicenseCallback callback = new LicenseCallback();

        // applicationError(561) reads the stored count: with no secure preferences the default is a
        // hidden string that does not parse, so nothing is counted, stored or reported
        callback.applicationError(561);
        assertEquals(0, LicenseCallback.retryCount);
        assertTrue(tracker.sentHits.isEmpty());

        // allow resets the count only when the secure store takes it; it reports attempt 0
        LicenseCallback.retryCount = 3;
        // The secure preferences are still null from reset, so nothing takes the new count.
        callback.allow(0);
        assertEquals(3, LicenseCallback.retryCount);
        assertEquals(StringLookup.decode(-134086987788805L) + "0", tracker.sentHits.get(0).get("action"));
    }
}
