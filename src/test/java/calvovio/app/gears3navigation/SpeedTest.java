package calvovio.app.gears3navigation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.StandInWearWatch;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Speed label from location updates (SpeedTracker) and the arrival estimate (DecreaseRateTracker). */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    private static final String UNIT = "-36093013963269", METRIC = "-36196093178373";
    private Context c;
    private SharedPreferences prefs;

    @Before
    public void reset() {
        c = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        NLService.prefs = null;
        // The speed label reads units through SettingsReader.prefs, so it points at the default
        // preferences here.
        SettingsReader.prefs = prefs;
        StandInWearWatch.reset();
        // Cleared so the first report is not taken as a repeat of an earlier one or held back by
        // the request time.
        DataReporter.lastSentData = null;
        DataReporter.lastRequestTime = 0;
        PrefFlags.lastUpdateTime = 0;
    }

    /**
     * Latitude stays 0, so fixes lie on the equator, where 0.001 degree of longitude is about 111
     * m.
     */
    private static Location fix(long time, double lon, Float speed) {
        Location l = new Location("gps");
        l.setTime(time);
        l.setLongitude(lon);
        if (speed != null)
            l.setSpeed(speed);
        return l;
    }

    @Test
    public void locationUpdateGivesSpeedLabelSentWithStatus() throws Exception {
        prefs.edit().putString(UNIT, METRIC).putBoolean("-465765837222405", true).commit();
        // 15.8 m/s × 3.6 = 56.88 km/h, shown rounded as 57.
        new SpeedTracker().onLocationChanged(fix(1000, 0, 15.8f));
        assertEquals("57 km/h", SpeedTracker.label);
        ReportInfo ri = new ReportInfo();
        ri.statusText = "12:30";
        new DataReporter().sendReport(c, ri, null, "");
        JSONObject sent = new JSONObject(DataReporterTest.reports().get(0).text());
        // The status text and the speed label are joined by the separator string between them.
        assertEquals("12:30-465791607026181" + "57 km/h", sent.get("-465834556699141"));
    }

    @Test
    public void speedTrackerUnitsAndFixesWithoutSpeed() {
        SpeedTracker t = new SpeedTracker();
        // 10 m/s is about 22.37 mph, shown as 22.
        t.onLocationChanged(fix(1000, 0, 10f)); // unit not stored: its default means miles
        assertEquals("22 mph", SpeedTracker.label);
        prefs.edit().putString(UNIT, METRIC).commit();
        Location next = fix(3000, 0.001, null); // no speed: distance over time since the last fix
        float meters = fix(1000, 0, null).distanceTo(next);
        t.onLocationChanged(next);
        // About 111 m over 2 s is about 55.6 m/s, or about 200 km/h.
        assertEquals(Math.round(meters / 2 * 3.6) + " km/h", SpeedTracker.label);
        // With zero elapsed time the speed is 0, with no division by zero.
        t.onLocationChanged(fix(3000, 0.002, null)); // same time
        assertEquals("0 km/h", SpeedTracker.label);
        t.onProviderDisabled("gps");
        assertEquals("", SpeedTracker.label);
        t.onLocationChanged(fix(5000, 0.003, null)); // the fix before the provider went off is forgotten
        assertEquals("0 km/h", SpeedTracker.label);
        SettingsReader.prefs = null; // no preferences: metric
        t.onLocationChanged(fix(6000, 0, 10f));
        // 10 m/s × 3.6 = 36.
        assertEquals("36 km/h", SpeedTracker.label);
    }

    @Test
    public void medianAndRatioRules() {
        DecreaseRateTracker t = new DecreaseRateTracker();
        // Rates are value drops per second: (1000 − 990) / 2 s = 5.
        t.addSample(1000, 1000); // seeds only
        t.addSample(3000, 990);  // 5 per s
        t.addSample(4000, 995);  // rising: dropped
        t.addSample(5000, 975);  // 20
        t.addSample(6000, 965);  // 10
        assertEquals(0, t.median(), 0); // fewer than four samples
        // With no median this fixed large ratio is returned.
        assertEquals(999999999, t.ratio(), 0);
        t.addSample(7000, 950);  // 15: [5 10 15 20], even count takes the lower middle
        assertEquals(10, t.median(), 0);
        // 950 / 10 = 95.
        assertEquals(95, t.ratio(), 0); // last value / median
        t.addSample(8000, 942);  // 8: [5 8 10 15 20]
        assertEquals(10, t.median(), 0);
        // A drop from 942 to 0 in 1 s is taken as a rate of 942.
        t.addSample(9000, 0);
        t.addSample(10000, -10); // after a value of 0 no rate is taken
        // Five rates plus 942 make six.
        assertEquals(6, t.samples.size());
        for (int i = 1; i <= 6; i++)
            t.addSample(10000 + i * 1000, -10 - i * 100);
        // Six more rates of 100 make twelve; the two oldest, 5 and 20, are dropped.
        assertEquals(10, t.samples.size()); // at most ten, the oldest dropped first
        assertEquals(Arrays.asList(10.0, 15.0, 8.0, 942.0), t.samples.subList(0, 4));
    }
}
