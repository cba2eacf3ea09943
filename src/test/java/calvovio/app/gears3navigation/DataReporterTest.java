package calvovio.app.gears3navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.android.gms.wearable.StandInWearWatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** DataReporter's rules: diff, throttle, guide text modes, icon. Hidden keys are the ids DataReporter uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataReporterTest {
    /**
     * Keys of the JSON report fields read by these tests.
     */
    static final String TITLE = "-465890391273989", GUIDE = "-465314865656325", ICON = "-463644123378181";
    private Context c;
    private SharedPreferences prefs;
    private final DataReporter reporter = new DataReporter();

    /** Joins DataReporter's send threads, then gives the messages on its report path (pings go on another). */
    static List<StandInWearWatch.Message> reports() throws InterruptedException {
        // Sends run on WearableSendThread instances. Each is joined, capped at 5 s, so their
        // messages are in before the list is read. A thread still running after 5 s leaves its
        // message out.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof WearableSendThread)
                t.join(5000);
        List<StandInWearWatch.Message> list = new ArrayList<>();
        // Only report-path messages are kept, so pings sent on other paths never count.
        for (StandInWearWatch.Message m : StandInWearWatch.messages)
            if (m.path.equals("-463420785078789"))
                list.add(m);
        return list;
    }

    @Before
    public void reset() {
        // All of this is static state that would carry over between tests. Each test starts with
        // no previous report, no throttle, no recent command, 64 px icons and its own preferences.
        StandInWearWatch.reset();
        DataReporter.lastSentData = null;
        DataReporter.lastRequestTime = 0;
        PrefFlags.lastUpdateTime = 0;
        DeliveryMode.imageSize = 64;
        c = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SettingsReader.prefs = prefs;
    }

    private static ReportInfo info(String title, String main) {
        ReportInfo ri = new ReportInfo();
        ri.title = title;
        ri.mainText = main;
        return ri;
    }

    private boolean send(ReportInfo ri, String model, boolean whole) {
        // With no previous data to diff against, the next report goes out whole.
        if (whole)
            DataReporter.lastSentData = null;
        // Zeroing the request time keeps the throttle from refusing back-to-back sends.
        DataReporter.lastRequestTime = 0;
        return reporter.sendReport(c, ri, null, model);
    }

    private JSONObject last() throws Exception {
        List<StandInWearWatch.Message> r = reports();
        // The newest report is the last one on the path.
        return new JSONObject(r.get(r.size() - 1).text());
    }

    @Test
    public void diffSendsOnlyChangedFieldsAsText() throws Exception {
        assertTrue(send(info("A", "x"), "", false));
        JSONObject whole = last();
        assertEquals(-1, whole.get("-465332045525509")); // settings default to -1
        assertFalse("unchanged data is not resent", send(info("A", "x"), "", false));

        // Settings read through SettingsReader: list (text), int, and non-number (stays -1).
        prefs.edit().putString("-465267621016069", " 3 ").putInt("-462733590311429", 5).putString("-462669165801989", "x").commit();
        assertTrue(send(info("B", "x"), "", false));
        JSONObject diff = last();
        // Three fields: the title and two settings. The non-number setting is still -1, so it is
        // unchanged and left out.
        assertEquals(3, diff.length());
        assertEquals("B", diff.get(TITLE));
        // The list setting is stored under one key and sent under another. Its value " 3 " arrives
        // trimmed, as text, and the int 5 arrives as "5".
        assertEquals("3", diff.get("-465332045525509"));
        assertEquals("5", diff.get("-462729295344133"));

        // Within 10 s of a command, and for the one model id never diffed, the whole report goes again.
        PrefFlags.lastUpdateTime = System.currentTimeMillis();
        assertTrue(send(info("B", "x"), "", false));
        // A diff would hold no fields, since nothing changed. Matching the first whole report's
        // length shows everything was sent.
        assertEquals(whole.length(), last().length());
        PrefFlags.lastUpdateTime = 0;
        assertTrue(send(info("B", "x"), "-466027830227461", false));
        assertEquals(whole.length(), last().length());
    }

    @Test
    public void throttleAndNavDataSwitch() throws Exception {
        assertTrue(reporter.sendReport(c, info("A", "x"), null, ""));
        // 100 ms since the last request is inside the 0.3 s window, so the send is refused. 1500
        // ms is outside it.
        DataReporter.lastRequestTime = System.currentTimeMillis() - 100; // under 0.3 s
        assertFalse(reporter.sendReport(c, info("B", "x"), null, ""));
        DataReporter.lastRequestTime = System.currentTimeMillis() - 1500;
        assertTrue(reporter.sendReport(c, info("B", "x"), null, ""));
        assertEquals("B", last().get(TITLE));
        prefs.edit().putBoolean("-463605468672517", false).commit(); // navigation data off
        // The send still answers true, but no report is posted, so the count stays at the 2
        // already sent.
        assertTrue(send(info("C", "x"), "", false));
        assertEquals(2, reports().size());
    }

    private Object guide(String mode, String first, String second, String note) throws Exception {
        ReportInfo ri = info("T", "L");
        ri.firstDetail = first;
        ri.secondDetail = second;
        ri.note = note;
        return guide(mode, ri);
    }

    private Object guide(String mode, ReportInfo ri) throws Exception {
        // A null mode leaves the preference as it was, which in the first check is unset.
        if (mode != null)
            prefs.edit().putString("-466169564148229", mode).commit();
        // A whole report puts the guide field in even when its value equals the last one sent.
        assertTrue(send(ri, "", true));
        return last().opt(GUIDE);
    }

    @Test
    public void guideTextModes() throws Exception {
        String none = "-465495254282757", main = "-465422239838725", both = "-465512434151941";
        assertEquals(none, guide(null, "F", "S", null)); // not set
        assertEquals(none, guide("-465490959315461", "F", "S", "N")); // off
        assertEquals("L", guide(main, "F", "S", null));
        assertEquals("L-465405059969541N", guide(main, "F", "S", "N")); // a note wins
        assertEquals("L-465619808334341F", guide("-465383585133061", "F", "S", null));
        assertEquals("L", guide("-465383585133061", null, "S", null));
        assertEquals("L-465563973759493S", guide("-465636988203525", "F", "S", null));
        assertEquals("F-465228966310405S", guide(both, "F", "S", null));
        assertEquals("S", guide(both, null, "S", null));
        assertEquals("F", guide(both, "F", null, null));
        assertEquals(none, guide(both, null, null, null));
        // 24 characters or more: 23 characters plus a suffix.
        assertEquals("L-465117297160709F-4653-465366405263877", guide("-465177426702853", "F", "S", null));
        // Exactly 23 characters pass unchanged. The next check's 24 are cut to 23 plus the suffix.
        assertEquals("12345678901234567890123", guide(main, info("T", "12345678901234567890123")));
        assertEquals("12345678901234567890123-465366405263877", guide(main, info("T", "123456789012345678901234")));
        // The joined mode leaves out a missing detail with its separator.
        assertEquals("L-465117297160709F", guide("-465177426702853", "F", null, null));
    }

    @Test
    public void iconSizeAndTint() throws Exception {
        ReportInfo ri = info("T", "L");
        // A 40×40 plain gray glyph, so the scaling and the tint are both visible.
        ri.icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ri.icon.eraseColor(Color.GRAY);
        prefs.edit().putInt("-463695662985733", Color.RED).commit();
        Bitmap sent = icon(ri);
        assertEquals(64, sent.getWidth()); // DeliveryMode.imageSize
        // Pixel (10, 10) lies inside the glyph at both the 64 and 20 px sizes.
        assertEquals(Color.RED, sent.getPixel(10, 10)); // a plain glyph takes the tint
        ri.keepIconColors = true;
        assertEquals(Color.GRAY, icon(ri).getPixel(10, 10));
        prefs.edit().putString("-465984880554501", "-463472324686341").commit(); // small-title mode
        // Small-title mode sends 20 px icons whatever DeliveryMode.imageSize says.
        assertEquals(20, icon(ri).getWidth());
    }

    private Bitmap icon(ReportInfo ri) throws Exception {
        assertTrue(send(ri, "", true));
        // The icon travels as Base64 PNG text without line breaks.
        byte[] png = Base64.decode(last().getString(ICON), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
