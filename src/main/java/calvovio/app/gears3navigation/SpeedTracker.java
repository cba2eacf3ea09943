package calvovio.app.gears3navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

/**
 * Receives location updates (SettingsActivity registers it once location is granted) and keeps
 * the current speed as text for the watch, in the unit chosen in the settings.
 */
public class SpeedTracker implements LocationListener {
    /**
     * Current speed with its unit, e.g. "57 km/h"; empty until the first fix.
     */
    public static String label = "";

    public LocationManager locationManager;

    /**
     * Null before the first fix and after the provider is disabled, and the distance fallback is
     * skipped while it is null.
     */
    private Location lastLocation;

    @Override
    public void onLocationChanged(Location location) {
        // Fixes without a speed get it from the distance to the previous fix.
        double metersPerSecond = 0;
        if (location.hasSpeed()) {
            metersPerSecond = location.getSpeed();
        } else if (lastLocation != null && location.getTime() > lastLocation.getTime()) {
            // Example: 50 m between fixes 2000 ms apart gives 50 / 2.0 = 25 m/s. The time check
            // keeps the divisor above zero, so equal or older timestamps leave 0.
            metersPerSecond = lastLocation.distanceTo(location) / ((location.getTime() - lastLocation.getTime()) / 1000.0);
        }
        // Stored even when the fix had its own speed, so the next fix without one measures from
        // here.
        lastLocation = location;

        // NLService's preferences are used first. With neither set, the unit stays metric.
        SharedPreferences prefs = NLService.prefs != null ? NLService.prefs : SettingsReader.prefs;
        boolean metric = true;
        if (prefs != null) {
            // Same key, default and metric value as the unit item of SettingsActivity.
            String unit = prefs.getString(strings.StringLookup.lookup(-36093013963269L), strings.StringLookup.lookup(-36239042851333L));
            metric = unit.equals(strings.StringLookup.lookup(-36196093178373L));
        }
        if (metric)
            label = Math.round(metersPerSecond * 3.6) + " km/h";
        else
            label = Math.round(metersPerSecond * 2.2369363) + " mph";
        Log.i("SpeedTracker", "speed " + label);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // No fixes come while the provider is off, so the last speed is no longer current.
        label = "";
        lastLocation = null;
    }

    /**
     * On first start, stores the unit of the user's country: miles where roads are signed in mph
     * (US, UK, Liberia, Myanmar), kilometres elsewhere. A unit already stored is kept.
     */
    public static void initDefaultUnitPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = strings.StringLookup.lookup(-36093013963269L);
        if (prefs.contains(key))
            return;
        String country = Locale.getDefault().getCountry();
        // An empty country code, from a locale without a country, gives kilometres.
        boolean miles = country.equals("US") || country.equals("GB") || country.equals("LR") || country.equals("MM");
        // The metric value is the one SettingsActivity compares with; any other value means miles
        // there, as its own default does.
        prefs.edit().putString(key, miles ? strings.StringLookup.lookup(-36239042851333L) : strings.StringLookup.lookup(-36196093178373L)).apply();
    }
}
