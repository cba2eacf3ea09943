package calvovio.app.gears3navigation;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import com.google.android.gms.wearable.StandInWearWatch;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A navigation notification posted to NLService reaches the Wear OS watch as DataReporter's JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearForwardingTest {

    @Before
    public void reset() {
        StandInWearWatch.reset();
        StandInWatch.reset();
        AdministrationActivity.awaitingWatchApp = false;
        NLService.prefs = null;
        DataReporter.lastSentData = null;
        DataReporter.lastRequestTime = 0;
        SettingsReader.prefs = null;
        // With imageSize 64, a 128×96 icon is expected back at 64×48.
        DeliveryMode.imageSize = 64;
    }

    @Test
    public void navigationNotificationReachesWatchAsJson() throws Exception {
        // create() runs onCreate, which the forwarding path needs.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        PrefFlags.lastUpdateTime = 0; // the accessory link's connect command is over 10 s old
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, "Main St");
        n.extras.putCharSequence(Notification.EXTRA_TEXT, "Turn left");
        // 128×96 keeps a 4:3 ratio, so the height check below shows that the aspect is kept.
        n.extras.putParcelable(Notification.EXTRA_LARGE_ICON, Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888));
        String pkg = PackageFilter.packageName;
        // The package is PackageFilter.packageName, so the filter lets this notification through.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);

        service.onNotificationPosted(sbn);
        List<StandInWearWatch.Message> reports = DataReporterTest.reports();
        assertEquals(1, reports.size());
        // The report goes to StandInWearWatch.NODE_ID.
        assertEquals(StandInWearWatch.NODE_ID, reports.get(0).nodeId);
        JSONObject json = new JSONObject(reports.get(0).text());
        assertEquals("Main St", json.getString(DataReporterTest.TITLE));
        assertEquals(pkg, json.getString("-465873211404805"));
        byte[] png = Base64.decode(json.getString(DataReporterTest.ICON), Base64.NO_WRAP);
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(64, icon.getWidth()); // scaled to DeliveryMode.imageSize
        // 96 × 64 / 128 = 48.
        assertEquals(48, icon.getHeight());

        // Resetting the request time leaves sameness as the only reason the second post is
        // skipped.
        DataReporter.lastRequestTime = 0;
        service.onNotificationPosted(sbn); // unchanged: not sent again
        assertEquals(1, DataReporterTest.reports().size());
    }
}
