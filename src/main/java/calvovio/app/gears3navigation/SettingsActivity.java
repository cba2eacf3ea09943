/*
 * Builds and runs a settings screen. onPostCreate loads R.xml.pref_general, then hides, disables
 * or wires entries based on speaker support, remote config values, the support flag, the Android
 * version and the watch mode. It then registers a change listener on the default shared
 * preferences. On each change the listener refreshes the tinted icons, sends the full settings map
 * to whichever of the consumer or provider service is active, and handles certain keys with
 * permission requests, info dialogs or PrefFlags.apply calls. Permission results for request codes
 * 1 and 8 write a boolean back, sync its switch and resend the settings. onResume clears either
 * pending flag that is set and, after 500 ms, acts on a switch.
 */
package calvovio.app.gears3navigation;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;


public class SettingsActivity extends PreferenceActivity {

    /**
     * When true, onResume clears it and, 500 ms later, turns a switch on if it is off.
     */
    public static boolean pendingSwitchEnable = false;
    /**
     * When true, onResume clears it and, 500 ms later, either turns a switch on or, if it is
     * already on, asks for location permissions with request code 8.
     */
    public static boolean pendingPermissionCheck = false;
    private static String[] cachedKeys = new String[]{strings.StringLookup.lookup(-46452475081221L),
            strings.StringLookup.lookup(-48200526770693L)};
    /**
     * Set in onPostCreate and onResume. Permission requests made from the change listener and the
     * delayed tasks pass this instance, so their results reach its onRequestPermissionsResult.
     */
    public static SettingsActivity currentActivity;
    /**
     * True from onResume until onPause.
     */
    public static boolean isResumed = false;

    /**
     * Always returns true, so the early return in setupPreferences never fires and onBuildHeaders
     * never loads headers.
     */
    private static boolean isSupported(Context context) {

        return true;
    }

    /**
     * Each section has its own try/catch, so a missing or miscast preference in one section only
     * logs and later sections still run. The voice switch code and the battery lookup sit outside
     * any local try. An exception there escapes to onPostCreate's catch and skips the rest of
     * setup.
     */
    private void setupPreferences() {

        if (!this.isSupported(this))
            return;

        addPreferencesFromResource(R.xml.pref_general);

        Log.i(strings.StringLookup.lookup(-35444473901573L), strings.StringLookup.lookup(-35410114163205L));

        // If no preference has this key, voice_switch is null. The first call on it then throws
        // into onPostCreate's catch.
        SwitchPreference voice_switch = (SwitchPreference) findPreference(strings.StringLookup.lookup(-37192525591045L));

        // There are four outcomes. With a speaker and ready == 1, TTS is initialised and the
        // normal subtitle is shown. With a speaker and ready == -1, the "language not supported"
        // text is shown. With a speaker and any other ready value, the summary from the XML is
        // kept. With no speaker, the switch is disabled.
        if (DeliveryMode.hasSpeaker) {
            if (TextToSpeechHelper.ready == 1) {
                new TextToSpeechHelper().initialize(getBaseContext());
                voice_switch.setSummary(getApplicationContext().getString(R.string.pref_voice_subtitle));
            }
            if (TextToSpeechHelper.ready == -1) {
                voice_switch.setSummary(getApplicationContext().getString(R.string.language_not_supported));
            }
        } else {
            voice_switch.setEnabled(false);
            voice_switch.setSummary(getApplicationContext().getString(R.string.watch_has_no_speaker));
        }

        Log.i(strings.StringLookup.lookup(-37325669577221L),
                strings.StringLookup.lookup(-37291309838853L) + TextToSpeechHelper.ready + strings.StringLookup.lookup(-36956302389765L) + DeliveryMode.hasSpeaker + strings.StringLookup.lookup(-36900467814917L) + DeliveryMode.hasWatch);

        // Remove preferences that the remote config does not enable
        try {

            strings.StringLookup.lookup(-37089446375941L);
            strings.StringLookup.lookup(-37098036310533L);

            // These looked-up values are the defaults used when NLService.remoteConfig is null.
            // Otherwise each flag is replaced by the remote string for its key.
            String firstFlag = strings.StringLookup.lookup(-37106626245125L);
            String secondFlag = strings.StringLookup.lookup(-37046496702981L);
            String thirdFlag = strings.StringLookup.lookup(-37055086637573L);

            FirebaseRemoteConfig remoteConfig = NLService.remoteConfig;
            if (remoteConfig != null) {

                remoteConfig.getString(strings.StringLookup.lookup(-37063676572165L));
                NLService.remoteConfig.getString(strings.StringLookup.lookup(-36668539580933L));
                firstFlag = NLService.remoteConfig.getString(strings.StringLookup.lookup(-36625589907973L));
                secondFlag = NLService.remoteConfig.getString(strings.StringLookup.lookup(-36797388599813L));
                thirdFlag = NLService.remoteConfig.getString(strings.StringLookup.lookup(-36402251608581L));

            }

            // A matching flag keeps the preference through the empty branch; any other value
            // removes it from the screen. An exception here skips the remaining flag checks, so
            // later preferences stay on screen.
            if (firstFlag.equals(strings.StringLookup.lookup(-36307762328069L))) {

            } else {
                Preference firstPref = findPreference(strings.StringLookup.lookup(-36316352262661L));
                getPreferenceScreen().removePreference(firstPref);
            }

            if (secondFlag.equals(strings.StringLookup.lookup(-36449496248837L))) {

            } else {
                Preference secondPref = findPreference(strings.StringLookup.lookup(-42711558566405L));
                getPreferenceScreen().removePreference(secondPref);
            }

            if (thirdFlag.equals(strings.StringLookup.lookup(-42660018958853L))) {

            } else {
                Preference thirdPref = findPreference(strings.StringLookup.lookup(-42668608893445L));
                getPreferenceScreen().removePreference(thirdPref);
            }

        } catch (Exception kk) {
            Log.i(strings.StringLookup.lookup(-42758803206661L), kk.toString());
        }


        try {
            // The cast to PreferenceScreen and the listener call throw if the key is missing or of
            // another type. The catch then only logs.
            PreferenceScreen style = (PreferenceScreen) findPreference(strings.StringLookup.lookup(-42440975626757L));
            style.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning false leaves the click unconsumed, so the preference's default
                    // click handling also runs.
                    Intent i = new Intent(SettingsActivity.this, StyleActivity.class);
                    startActivity(i);
                    return false;
                }
            });

        } catch (Exception kk) {
            Log.i(strings.StringLookup.lookup(-42380846084613L), kk.toString());
        }

        try {
            // The settings intent depends on the SDK level. Above O it uses one action, the
            // package extra and FLAG_ACTIVITY_NEW_TASK. On O exactly it uses another action with
            // the package extra. On 21 to 25 it adds the package and uid extras. Below 21 it
            // returns without starting anything.
            PreferenceScreen appSettings = (PreferenceScreen) findPreference(strings.StringLookup.lookup(-42337896411653L));
            appSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    try {

                        Intent intent = new Intent();

                        // The checks go from newest to oldest. For example, SDK 28 takes the first
                        // branch, 26 the second and 23 the third.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                            intent.setAction(strings.StringLookup.lookup(-100015012229637L));
                            intent.putExtra(strings.StringLookup.lookup(-99521090990597L), PackageFilter.packageName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

                            intent.setAction(strings.StringLookup.lookup(-99662824911365L));
                            intent.putExtra(strings.StringLookup.lookup(-99443781579269L), PackageFilter.packageName);

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            intent.setAction(strings.StringLookup.lookup(-99035759686149L));

                            intent.putExtra(strings.StringLookup.lookup(-99160313737733L), PackageFilter.packageName);

                            // Only the 21–25 branch also passes the uid, looked up for
                            // PackageFilter.packageName. If that package is not installed, the
                            // lookup throws NameNotFoundException, the catch prints it, and
                            // nothing opens.
                            intent.putExtra(strings.StringLookup.lookup(-100998559740421L), getPackageManager().getApplicationInfo(PackageFilter.packageName, 0).uid);

                        } else {
                            return true;
                        }

                        // A failure here, such as no activity handling the action, is caught below
                        // and only printed.
                        startActivity(intent);

                    } catch (Exception kk) {

                        kk.printStackTrace();

                    }

                    // Returning true marks the click as handled, including when starting the
                    // activity failed.
                    return true;

                }
            });
        } catch (Exception bbb) {
            Log.i(strings.StringLookup.lookup(-42505400136197L), bbb.toString());
        }


        try {
            // When support is off, the entry is removed from the screen and also from its group.
            // removePreference on a PreferenceGroup only detaches direct children, so an entry
            // nested in the group needs the second call.
            if (!AdministrationActivity.supportEnabled) {
                Log.i(strings.StringLookup.lookup(-42531169939973L), strings.StringLookup.lookup(-42148917850629L) + AdministrationActivity.supportEnabled);
                // contactEntry is found before any removal, so the same object is passed to both
                // removePreference calls.
                Preference contactEntry = findPreference(strings.StringLookup.lookup(-42277766869509L));
                getPreferenceScreen().removePreference(contactEntry);
                PreferenceGroup group = (PreferenceGroup) findPreference(strings.StringLookup.lookup(-41826795303429L));
                if (group != null) {
                    group.removePreference(contactEntry);
                }
            } else {
                // Support is on, so the entry gets a click listener that builds a send intent and
                // shows a chooser.
                PreferenceScreen contactPreference = (PreferenceScreen) findPreference(strings.StringLookup.lookup(-41805320466949L));
                contactPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        String languageToLoad = Locale.getDefault().toString();

                        Intent i = new Intent(strings.StringLookup.lookup(-100964200002053L));
                        i.setType(strings.StringLookup.lookup(-101140293661189L));
                        i.putExtra(strings.StringLookup.lookup(-101058689282565L), new String[]{strings.StringLookup.lookup(-100685027127813L)});
                        i.putExtra(strings.StringLookup.lookup(-100878300656133L), strings.StringLookup.lookup(-100444508959237L));
                        // The text extra embeds the default locale's display country and display
                        // language, both upper-cased, between looked-up fragments. For example,
                        // Locale.US gives UNITED STATES and ENGLISH.
                        i.putExtra(strings.StringLookup.lookup(-100603422749189L), strings.StringLookup.lookup(-100165336084997L) + Locale.getDefault().getDisplayCountry().toUpperCase() + strings.StringLookup.lookup(-100096616608261L) + Locale.getDefault().getDisplayLanguage().toUpperCase() + strings.StringLookup.lookup(-100212580725253L));
                        startActivity(Intent.createChooser(i, strings.StringLookup.lookup(-97137384141317L)));

                        return false;

                    }
                });
            }
        } catch (Exception kk) {
            Log.i(strings.StringLookup.lookup(-43828250063365L), kk.toString());
        }
        //Battery optimization
        PreferenceScreen battery_optimization = (PreferenceScreen) findPreference(strings.StringLookup.lookup(-43785300390405L));
        // battery_optimization is looked up outside this try. If it is null on API 23+, the first
        // call on it throws here, and the catch shows a long toast and logs.
        try {
            // isIgnoringBatteryOptimizations exists only from API 23. Below that, the branch
            // further down removes the entry from the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String packageName = getApplicationContext().getPackageName();
                PowerManager pm = (PowerManager) getApplicationContext().getSystemService(strings.StringLookup.lookup(-43944214180357L));
                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                    Log.i(strings.StringLookup.lookup(-43901264507397L), strings.StringLookup.lookup(-43875494703621L));
                    battery_optimization.setEnabled(false);
                    battery_optimization.setSummary(getApplicationContext().getString(R.string.pref_dozewhitelist_done));
                } else {

                    // The state is read once at setup and read again on each click. A whitelist
                    // granted after the screen was built is then shown as done, and the system
                    // screen is not opened again.
                    battery_optimization.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // This re-reads the same power state as the setup check, because the
                            // user may have changed it between setup and this click.
                            String packageName = getApplicationContext().getPackageName();
                            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(strings.StringLookup.lookup(-97133089174021L));
                            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                                Log.i(strings.StringLookup.lookup(-97090139501061L), strings.StringLookup.lookup(-97064369697285L));
                                battery_optimization.setEnabled(false);
                                battery_optimization.setSummary(getApplicationContext().getString(R.string.pref_dozewhitelist_done));
                            } else {
                                Log.i(strings.StringLookup.lookup(-97188923748869L), strings.StringLookup.lookup(-96888276038149L));
                                // The intent's data URI is a looked-up prefix followed by this
                                // app's package name.
                                Intent intent2 = new Intent(strings.StringLookup.lookup(-96987060285957L), Uri.parse(strings.StringLookup.lookup(-98936975438341L) + getPackageName()));
                                startActivity(intent2);

                            }

                            // Returning false leaves the click unconsumed, as in the style
                            // listener.
                            return false;

                        }

                    });
                }
            } else {
                Log.i(strings.StringLookup.lookup(-43450292941317L), strings.StringLookup.lookup(-43699401044485L));
                getPreferenceScreen().removePreference(battery_optimization);
            }
        } catch (Exception jj) {
            Toast.makeText(this, strings.StringLookup.lookup(-43209774772741L), Toast.LENGTH_LONG).show();
            Log.i(strings.StringLookup.lookup(-43295674118661L), jj.toString());

        }

        // With watchMode 0 the mode preference is removed. Any other value leaves it on screen.
        if (DeliveryMode.watchMode == 0) {
            try {
                Log.i(strings.StringLookup.lookup(-43321443922437L), strings.StringLookup.lookup(-43016501244421L));
                Preference modePreference = findPreference(strings.StringLookup.lookup(-42891947192837L));
                getPreferenceScreen().removePreference(modePreference);
            }
            catch (Exception kk) {
                Toast.makeText(this, strings.StringLookup.lookup(-43037976080901L), Toast.LENGTH_LONG).show();
                Log.i(strings.StringLookup.lookup(-40649974264325L), kk.toString());
            }

        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Boolean storedFlag = prefs.getBoolean(strings.StringLookup.lookup(-40675744068101L), true);
        }

    }

    /**
     * For each known key, the stored value picks a drawable for the matching preference. A null
     * preference, for example one removed in setupPreferences, is skipped. An exception or
     * OutOfMemoryError stops the remaining icon updates. The tint pass after the try still runs
     * over every icon already set.
     */
    public void updatePreferenceIcons() {

        Log.i(strings.StringLookup.lookup(-103094503780869L), strings.StringLookup.lookup(-103330726982149L));

        try {

            // The getBoolean and getString defaults below decide the icon when a key has never
            // been stored. For example, an empty store shows the time-on, speed-off, sound-off and
            // autostart-on icons.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Boolean time_on = true;
            Boolean speed_on = false;
            String eta_mode;

            // The time icon defaults to "on" because the getBoolean default is true.
            Preference time = findPreference(strings.StringLookup.lookup(-103257712538117L));
            time_on = prefs.getBoolean(strings.StringLookup.lookup(-102884050383365L), true);
            if (time != null) {
                if (time_on)
                    time.setIcon(getResources().getDrawable(R.drawable.ic_time_on));
                else
                    time.setIcon(getResources().getDrawable(R.drawable.ic_time_off));
            }

            Preference eta = findPreference(strings.StringLookup.lookup(-103077323911685L));
            // eta_mode is matched against five looked-up values. A value that matches none leaves
            // the preference's current icon unchanged.
            eta_mode = prefs.getString(strings.StringLookup.lookup(-102969949729285L), strings.StringLookup.lookup(-102536158032389L));
            if (eta != null) {

                if (eta_mode.equals(strings.StringLookup.lookup(-102772381233669L)))
                    eta.setIcon(getResources().getDrawable(R.drawable.ic_eta_on));
                else if (eta_mode.equals(strings.StringLookup.lookup(-102802446004741L)))
                    eta.setIcon(getResources().getDrawable(R.drawable.ic_eta_off));
                else if (eta_mode.equals(strings.StringLookup.lookup(-102759496331781L)))
                    eta.setIcon(getResources().getDrawable(R.drawable.ic_eta_distance));
                else if (eta_mode.equals(strings.StringLookup.lookup(-102669302018565L)))
                    eta.setIcon(getResources().getDrawable(R.drawable.ic_eta_time));
                else if (eta_mode.equals(strings.StringLookup.lookup(-102372949275141L)))
                    eta.setIcon(getResources().getDrawable(R.drawable.ic_eta_time_distance));

            }

            Preference speed = findPreference(strings.StringLookup.lookup(-102295639863813L));
            speed_on = prefs.getBoolean(strings.StringLookup.lookup(-102471733522949L), false);
            if (speed != null) {
                if (speed_on)
                    speed.setIcon(getResources().getDrawable(R.drawable.ic_speed_on));
                else
                    speed.setIcon(getResources().getDrawable(R.drawable.ic_speed_off));
            }

            Preference themes = findPreference(strings.StringLookup.lookup(-38343576826373L));
            // Unlike ETA and vibration, any theme value that matches none of the three gets the
            // generic ic_themes icon.
            String theme = prefs.getString(strings.StringLookup.lookup(-38214727807493L), strings.StringLookup.lookup(-38240497611269L));
            if (themes != null) {
                if (theme.equals(strings.StringLookup.lookup(-38468130877957L)))
                    themes.setIcon(getResources().getDrawable(R.drawable.ic_theme_digital));
                else if (theme.equals(strings.StringLookup.lookup(-38433771139589L)))
                    themes.setIcon(getResources().getDrawable(R.drawable.ic_theme_lollipop));
                else if (theme.equals(strings.StringLookup.lookup(-38412296303109L)))
                    themes.setIcon(getResources().getDrawable(R.drawable.ic_theme_neon));
                else
                    themes.setIcon(getResources().getDrawable(R.drawable.ic_themes));
            }

            Preference notif_vibration = findPreference(strings.StringLookup.lookup(-38356461728261L));
            String mode;
            // There are four vibration values. An unmatched value keeps the current icon.
            mode = prefs.getString(strings.StringLookup.lookup(-37957029769733L), strings.StringLookup.lookup(-38090173755909L));
            if (notif_vibration != null) {
                if (mode.equals(strings.StringLookup.lookup(-38098763690501L)))
                    notif_vibration.setIcon(getResources().getDrawable(R.drawable.ic_vibration_short));
                else if (mode.equals(strings.StringLookup.lookup(-37763756241413L)))
                    notif_vibration.setIcon(getResources().getDrawable(R.drawable.ic_vibration_off));
                else if (mode.equals(strings.StringLookup.lookup(-37785231077893L)))
                    notif_vibration.setIcon(getResources().getDrawable(R.drawable.ic_vibration_long));
                else if (mode.equals(strings.StringLookup.lookup(-37793821012485L)))
                    notif_vibration.setIcon(getResources().getDrawable(R.drawable.ic_vibration_pattern));
            }

            Preference notif_sound = findPreference(strings.StringLookup.lookup(-37733691470341L));
            // state is reused for the next five boolean preferences. Each read supplies its own
            // default, and autostart is the only one defaulting to true.
            Boolean state = false;
            state = prefs.getBoolean(strings.StringLookup.lookup(-37866835456517L), false);
            if (notif_sound != null) {
                if (state)
                    notif_sound.setIcon(getResources().getDrawable(R.drawable.ic_sounds_on));
                else
                    notif_sound.setIcon(getResources().getDrawable(R.drawable.ic_sounds_off));
            }

            Preference auto = findPreference(strings.StringLookup.lookup(-37467403497989L));
            // Autostart defaults to true, so with no stored value it shows the "on" icon.
            state = prefs.getBoolean(strings.StringLookup.lookup(-37617727353349L), true);
            if (auto != null) {
                if (state)
                    auto.setIcon(getResources().getDrawable(R.drawable.ic_autostart_on));
                else
                    auto.setIcon(getResources().getDrawable(R.drawable.ic_autostart_off));
            }

            Preference dim = findPreference(strings.StringLookup.lookup(-39365779042821L));
            state = prefs.getBoolean(strings.StringLookup.lookup(-39511807930885L), false);
            if (dim != null) {
                if (state)
                    dim.setIcon(getResources().getDrawable(R.drawable.ic_dim));
                else
                    dim.setIcon(getResources().getDrawable(R.drawable.ic_brightness));
            }

            Preference pip_top = findPreference(strings.StringLookup.lookup(-39039361528325L));
            state = prefs.getBoolean(strings.StringLookup.lookup(-39202570285573L), false);
            if (pip_top != null) {
                if (state)
                    pip_top.setIcon(getResources().getDrawable(R.drawable.ic_top_on));
                else
                    pip_top.setIcon(getResources().getDrawable(R.drawable.ic_top_off));
            }

            Preference rotate = findPreference(strings.StringLookup.lookup(-39022181659141L));
            state = prefs.getBoolean(strings.StringLookup.lookup(-38618454733317L), false);
            if (rotate != null) {
                if (state)
                    rotate.setIcon(getResources().getDrawable(R.drawable.ic_rotate));
                else
                    rotate.setIcon(getResources().getDrawable(R.drawable.ic_locked));
            }

            Preference unit = findPreference(strings.StringLookup.lookup(-38695764144645L));
            // Only the one looked-up value selects the metric icon. Any other value, including a
            // default that differs from it, selects the imperial icon.
            String unit_value = prefs.getString(strings.StringLookup.lookup(-36093013963269L), strings.StringLookup.lookup(-36239042851333L));
            if (unit != null) {
                if (unit_value.equals(strings.StringLookup.lookup(-36196093178373L)))
                    unit.setIcon(getResources().getDrawable(R.drawable.ic_unit_metric));
                else
                    unit.setIcon(getResources().getDrawable(R.drawable.ic_unit_imperial));
            }

        } catch (Exception jj) {
            jj.printStackTrace();
        } catch (OutOfMemoryError kk) {
            kk.printStackTrace();
        }

        // Tinting runs after every setIcon call above, so the newly set drawables are tinted too.
        int tintColor = getResources().getColor(R.color.colorText);

        // The walk starts at the root screen, so icons of nested groups are tinted too.
        tintPreferenceIcons(getPreferenceScreen(), tintColor);
    }

    /**
     * Walks the tree depth-first. Each preference's own icon is tinted first, then the children
     * are visited if it is a PreferenceGroup. Exceptions and OutOfMemoryError are caught at each
     * level, so a failure stops the walk below that node only.
     */
    private static void tintPreferenceIcons(Preference preference, int tintColor) {
        try {
            Drawable icon = preference.getIcon();
            if (icon != null) {
                Log.i(strings.StringLookup.lookup(-36153143505413L), strings.StringLookup.lookup(-35839610892805L));
                DrawableCompat.setTint(icon, tintColor);
            }

            // Only groups have children. A plain Preference ends the recursion.
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) preference;
                for (int i = 0; i < group.getPreferenceCount(); i++) {
                    tintPreferenceIcons(group.getPreference(i), tintColor);
                }
            }
        } catch (Exception kk) {
            kk.printStackTrace();
        } catch (OutOfMemoryError kk) {
            kk.printStackTrace();
        }
    }

    /**
     * Builds the full settings map and hands it to the active transport. The consumer service is
     * checked first, so if both flags are true only the consumer receives it. With neither flag
     * set, or a null map, nothing is sent.
     */
    public void sendSettingsToService() {

        // SettingsReader.prefs is filled here when null, so it is set before the settings map is
        // built.
        if (SettingsReader.prefs == null)
            SettingsReader.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A null map means nothing is sent and nothing is logged.
        HashMap<String, String> settings = DeliveryMode.buildSettingsMap(getApplicationContext());

        if (settings != null) {

            // When the flag is set but getInstance returns null, the map is dropped and only a log
            // line is written.
            if (PrefFlags.consumerActive) {

                ConsumerServiceNew consumerService = ConsumerServiceNew.getInstance();


                // The second argument is passed as null for both services.
                if (consumerService != null)
                    consumerService.sendMessage(settings, null);
                else
                    Log.i(strings.StringLookup.lookup(-40293491978757L), strings.StringLookup.lookup(-39958484529669L));
            } else if (PrefFlags.providerActive) {

                ProviderServiceNew providerService = ProviderServiceNew.getInstance();

                if (providerService != null)
                    providerService.sendMessage(settings, null);
                else
                    Log.i(strings.StringLookup.lookup(-40108808385029L), strings.StringLookup.lookup(-40048678842885L));
            }

        }
    }

    /**
     * A named inner base type for the anonymous listener below. It adds no members of its own.
     */
    abstract class SettingsDialogOwner implements SharedPreferences.OnSharedPreferenceChangeListener {}

    /**
     * Kept in a field because SharedPreferences does not hold a strong reference to registered
     * listeners. It is registered in onPostCreate and unregistered in onDestroy.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SettingsDialogOwner() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Order per change: key filters, icon refresh, a further filter, optional send, switch
            // sync and skipSend reset, then the key-specific reactions below.
            Log.i(strings.StringLookup.lookup(-98898320732677L), strings.StringLookup.lookup(-98885435830789L) + key);

            // Keys containing the first fragment, or any of the next three, return before the
            // icons are refreshed. Those changes trigger no send and no later reactions.
            if (key.contains(strings.StringLookup.lookup(-98473118970373L))) {
                return;
            } else if (key.contains(strings.StringLookup.lookup(-98670687465989L)) || key.contains(strings.StringLookup.lookup(-98627737793029L)) || key.contains(strings.StringLookup.lookup(-98640622694917L))) {
                return;
            } else {
                updatePreferenceIcons();
            }

            // Keys containing this fragment return after the icon refresh. No settings are sent
            // for them.
            if (key.contains(strings.StringLookup.lookup(-98610557923845L))) {
                return;
            }

            // skipSend suppresses a single send and is reset further down. An early return above
            // leaves it unchanged, so it then carries over to the next change.
            if (DeliveryMode.skipSend == false)
                sendSettingsToService();


            // Scans every stored key for a SwitchPreference whose key equals the changed key, and
            // sets its checked state from the stored value. This keeps the switch in step when the
            // value was written through an editor, as in onRequestPermissionsResult.
            for (String key1 : prefs.getAll().keySet()) {
                Preference preference = findPreference(key1);

                if (preference == null) {
                    continue;
                }
                // Only the changed key can match. For example, after an editor writes false for a
                // switch's key, that switch is unchecked here. A key absent from storage reads as
                // true.
                if (preference.getKey().equals(key) && preference instanceof SwitchPreference) {
                    Boolean newvalue = prefs.getBoolean(key, true);
                    ((SwitchPreference) preference).setChecked(newvalue);
                }
            }

            // This reset runs after the send check, so one skipSend=true blocks exactly one send
            // that reaches this point.
            DeliveryMode.skipSend = false;

            // This key, or keys containing either of the next fragments, trigger a PrefFlags.apply
            // call. A failure is only printed.
            if (key.equals(strings.StringLookup.lookup(-98567608250885L))) {
                try {

                    PrefFlags.apply(getApplicationContext(), null, strings.StringLookup.lookup(-98150996423173L), false);


                } catch (Exception kk) {
                    kk.printStackTrace();
                }
            }

            if (key.contains(strings.StringLookup.lookup(-98391514591749L)) || key.contains(strings.StringLookup.lookup(-98348564918789L))) {

                try {

                    PrefFlags.apply(getApplicationContext(), null, strings.StringLookup.lookup(-98309910213125L), false);

                } catch (Exception kk) {
                    kk.printStackTrace();
                }

            }


            // The listener is rebound only when this boolean is true and NLService.instance
            // exists.
            if (key.equals(strings.StringLookup.lookup(-98275550474757L))) {
                if (prefs.getBoolean(strings.StringLookup.lookup(-97858938647045L), false)) {

                    if (NLService.instance != null) {
                        if (NLService.instance != null) {
                            NLService.rebindListener(getBaseContext());

                        }
                    }
                }
            }

            // For this key the speed summary is refreshed first. Then, if the boolean is on,
            // location permissions are requested with code 8, and onRequestPermissionsResult
            // handles the answer.
            if (key.equals(strings.StringLookup.lookup(-98009262502405L))) {

                // The summary is refreshed before any permission request, so it first reflects the
                // permissions held before the request.
                updateSpeedSummary();

                if (prefs.getBoolean(strings.StringLookup.lookup(-104232670114309L), false)) {

                    int basePermission = ContextCompat.checkSelfPermission(getApplicationContext(), strings.StringLookup.lookup(-104357224165893L));
                    int newerPermission = ContextCompat.checkSelfPermission(getApplicationContext(), strings.StringLookup.lookup(-103910547567109L));

                    // On Android 10 and later two permissions are requested when the second one is
                    // missing, whatever the first one's state. Before 10 only the first is
                    // requested, and only if it is missing. If everything needed is granted, no
                    // request is made.
                    if (newerPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        String[] permissionRequest = { strings.StringLookup.lookup(-103764518679045L), strings.StringLookup.lookup(-103867597894149L) };
                        ActivityCompat.requestPermissions(currentActivity,
                                permissionRequest,
                                8);

                    } else if (basePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                        String[] permissionRequest = { strings.StringLookup.lookup(-103377971622405L) };
                        ActivityCompat.requestPermissions(currentActivity,
                                permissionRequest,
                                8);

                    }


                }

            }


            if (key.equals(strings.StringLookup.lookup(-105405196186117L))) {
                if (prefs.getBoolean(strings.StringLookup.lookup(-105534045204997L), false)) {


                    try {
                        // The three info dialogs below share a pattern. Each is non-cancelable,
                        // uses SettingsActivity.this as its context, and has one positive button
                        // whose SettingsNoOpClickListener is built with this anonymous listener,
                        // not the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder.setTitle(strings.StringLookup.lookup(-105113138409989L));

                        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                        final View dialogView = inflater.inflate(R.layout.herewego, null);
                        builder.setView(dialogView)
                                .setCancelable(false)
                                .setPositiveButton(strings.StringLookup.lookup(-105087368606213L), new SettingsNoOpClickListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception kk) {
                        kk.printStackTrace();
                    }

                }
            }

            if (key.equals(strings.StringLookup.lookup(-105091663573509L))) {
                String rotate_value = prefs.getString(strings.StringLookup.lookup(-105237692461573L), strings.StringLookup.lookup(-104808195731973L));
                // The rotate dialog appears only when the boolean is true. Switching it off shows
                // nothing.
                if (prefs.getBoolean(strings.StringLookup.lookup(-104816785666565L), false)) {

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder.setTitle(getApplicationContext().getString(R.string.pref_rotate_title));

                        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                        final View dialogView = inflater.inflate(R.layout.rotate, null);
                        builder.setView(dialogView)
                                .setCancelable(false)
                                .setPositiveButton(strings.StringLookup.lookup(-104962814554629L), new SettingsNoOpClickListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();

                    } catch (Exception kk) {
                        kk.printStackTrace();
                    }
                }
            }

            if (key.equals(strings.StringLookup.lookup(-104915569914373L))) {
                String value = prefs.getString(strings.StringLookup.lookup(-104533317825029L), strings.StringLookup.lookup(-104718001418757L));
                // sup is looked up only after the key matches. If the key is missing or not a
                // switch, the call below throws, and this listener has no outer catch.
                SwitchPreference sup = (SwitchPreference) findPreference(strings.StringLookup.lookup(-104679346713093L));
                // Any value other than the two looked-up values forces the switch on. setChecked
                // persists a changed value, which calls this listener again with the switch's key.
                if (!value.equals(strings.StringLookup.lookup(-102055121695237L)) && !value.equals(strings.StringLookup.lookup(-102068006597125L))) {

                    sup.setChecked(true);

                }

            }

            if (key.equals(strings.StringLookup.lookup(-102025056924165L))) {
                Boolean value = prefs.getBoolean(strings.StringLookup.lookup(-102218330452485L), true);
                String unit = prefs.getString(strings.StringLookup.lookup(-101775948820997L), strings.StringLookup.lookup(-101960632414725L));
                // When the boolean is off and the unit value is neither of the two looked-up
                // values, the ETA list is set to a fixed value. setValue persists it, which calls
                // this listener again for the ETA key and refreshes its icon.
                if (!value && !unit.equals(strings.StringLookup.lookup(-101921977709061L)) && !unit.equals(strings.StringLookup.lookup(-101883323003397L))) {
                    Preference eta_pref = findPreference(strings.StringLookup.lookup(-101909092807173L));
                    ListPreference lp = (ListPreference) eta_pref;
                    // The cast to ListPreference throws if the ETA key is missing or of another
                    // type.
                    lp.setValue(strings.StringLookup.lookup(-101526840717829L));
                }
            }

            if (key.equals(strings.StringLookup.lookup(-101488186012165L))) {
                if (prefs.getBoolean(strings.StringLookup.lookup(-101582675292677L), false)) {

                    try {
                        // The force-foreground dialog uses the same non-cancelable one-button
                        // pattern as the dialogs above.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder.setTitle(SettingsActivity.this.getBaseContext().getResources().getString(R.string.pref_force_foreground_title));

                        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                        final View dialogView = inflater.inflate(R.layout.force_foreground, null);
                        builder.setView(dialogView)
                                .setCancelable(false)
                                .setPositiveButton(strings.StringLookup.lookup(-101402286666245L), new SettingsNoOpClickListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception kk) {
                        kk.printStackTrace();
                    }

                }

            }

        }

    };

    /**
     * Picks one of three summaries for the switch. The speed subtitle is shown when it is on, the
     * first permission is granted, the second is not, and the SDK is 29 or higher. A looked-up
     * text is shown when it is on in any other case. The disclaimer is shown when it is off.
     */
    protected void updateSpeedSummary() {

        SwitchPreference autostart_switch = (SwitchPreference) findPreference(strings.StringLookup.lookup(-35818136056325L));
        if (autostart_switch != null) {
            int basePermission = ContextCompat.checkSelfPermission(this, strings.StringLookup.lookup(-35994229715461L));
            int newerPermission = ContextCompat.checkSelfPermission(this, strings.StringLookup.lookup(-35547553116677L));
            // For example, on Android 10 with the switch on, the first permission granted and the
            // second denied, the subtitle is shown. On Android 9 the same grants give the
            // looked-up text.
            if (autostart_switch.isChecked() && basePermission == PackageManager.PERMISSION_GRANTED && newerPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                autostart_switch.setSummary(getApplicationContext().getString(R.string.pref_speed_subtitle));
            } else {
                // This is reached when the Android 10+ partial-grant case does not apply.
                if (autostart_switch.isChecked()) {
                    autostart_switch.setSummary(strings.StringLookup.lookup(-35607682658821L));
                } else {
                    autostart_switch.setSummary(getApplicationContext().getString(R.string.pref_speed_disclaimer));
                }
            }
        }
    }

    /**
     * isSupported always returns true, so no headers are ever added here.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {

        // The condition is negated, so headers would only load if isSupported returned false.
        if (!isSupported(this)) {

            loadHeadersFromResource(R.xml.pref_headers, target);
        }

    }

    /**
     * Cleared here so isResumed is true only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Unregistering here pairs with the registration in onPostCreate, so a destroyed instance
     * stops reacting to changes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same default SharedPreferences instance and listener field are used as for the
        // registration.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * setupPreferences runs here and not in onCreate, so the underlying activity setup is finished
     * first. The listener is registered afterwards and unregistered in onDestroy.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Set before setupPreferences so any permission request made during or after setup targets
        // this instance.
        SettingsActivity.currentActivity = this;

        // Setup failures only log. The listener is still registered below, so change handling
        // works even after a partial setup.
        try {
            setupPreferences();
        } catch (Exception kk) {
            Log.i(strings.StringLookup.lookup(-103180403126789L), kk.toString());
        }

        // Registration comes after setup. Changes made while building the screen therefore do not
        // reach the listener.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        } catch (Exception kk) {

            Log.i(strings.StringLookup.lookup(-103137453453829L), kk.toString());

        }

    }

    /**
     * Only grantResults[0] decides each case. For example, on Android 10+ two permissions are
     * requested with code 8, and only the first one's result counts. Any requestCode, including an
     * unknown one, still resends settings and refreshes the summary at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        try {
            // For code 1, a grant turns the switch on. A denial stores false under its key and
            // turns the switch off.
            if (requestCode == 1) {
                // An empty grantResults, as happens when a request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SwitchPreference s = (SwitchPreference) findPreference(strings.StringLookup.lookup(-39812455641605L));
                    if (!s.isChecked())
                        s.setChecked(true);
                } else {

                    // Writing false through the editor fires the change listener, which also syncs
                    // the switch. The explicit setChecked below covers the state before that
                    // callback runs.
                    Log.i(strings.StringLookup.lookup(-41594867069445L), strings.StringLookup.lookup(-41573392232965L));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean(strings.StringLookup.lookup(-41680766415365L), false);

                    editor.apply();

                    SwitchPreference s = (SwitchPreference) findPreference(strings.StringLookup.lookup(-41281334456837L));
                    if (s.isChecked()) {

                        s.setChecked(false);
                    }
                }
            }

            // For code 8, a grant optionally starts location updates, stores true and checks the
            // switch. A denial stores false and unchecks it.
            if (requestCode == 8) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(strings.StringLookup.lookup(-41414478443013L), strings.StringLookup.lookup(-41393003606533L));

                    // Location updates start only when PrefFlags.locationRequested is set and the
                    // checked permission is held on API 23+. Below 23 this only logs.
                    if (PrefFlags.locationRequested) {
                        boolean permissionGranted = false;
                        // The SDK check comes first because checkSelfPermission is only consulted
                        // on API 23+.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(), strings.StringLookup.lookup(-41002161582597L)) == PackageManager.PERMISSION_GRANTED) {
                            permissionGranted = true;
                        } else {
                            Log.i(strings.StringLookup.lookup(-41113830732293L), strings.StringLookup.lookup(-40817477988869L));
                        }

                        if (permissionGranted) {
                            Log.i(strings.StringLookup.lookup(-40924852171269L), strings.StringLookup.lookup(-40903377334789L));
                            // A missing LocationManager is created lazily. If
                            // NLService.speedTracker is null, this throws into the outer catch and
                            // skips the writes below.
                            if (NLService.speedTracker.locationManager == null)
                                NLService.speedTracker.locationManager = (LocationManager) getSystemService(strings.StringLookup.lookup(-47212684292613L));

                            // Updates are requested at most every 1000 ms and after at least 1 m
                            // of movement, and go to NLService.speedTracker.
                            NLService.speedTracker.locationManager.requestLocationUpdates(strings.StringLookup.lookup(-47191209456133L), 1000L, 1.0F, NLService.speedTracker);

                        }
                    }
                    Log.i(strings.StringLookup.lookup(-47208389325317L), strings.StringLookup.lookup(-47169734619653L));

                    // This write runs whether or not location updates were started above.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    SharedPreferences.Editor editor = prefs.edit();

                    // Storing true fires the change listener for this key. That key's handlers in
                    // the listener may run again.
                    editor.putBoolean(strings.StringLookup.lookup(-46796072464901L), true);

                    editor.apply();

                    SwitchPreference s = (SwitchPreference) findPreference(strings.StringLookup.lookup(-46903446647301L));
                    if (!s.isChecked())
                        s.setChecked(true);



                } else {

                    // The denial path mirrors code 1's denial: false is stored, then the switch is
                    // unchecked if needed.
                    Log.i(strings.StringLookup.lookup(-46546964361733L), strings.StringLookup.lookup(-46508309656069L));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean(strings.StringLookup.lookup(-46632863707653L), false);

                    editor.apply();

                    SwitchPreference s = (SwitchPreference) findPreference(strings.StringLookup.lookup(-46259201552901L));
                    if (s.isChecked()) {

                        s.setChecked(false);
                    }
                }
            }

            // This runs after either request code, so the service gets the values just written.
            sendSettingsToService();

            updateSpeedSummary();

        } catch (Exception kk) {
            kk.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // currentActivity is refreshed on each resume, so later permission requests target the
        // foreground instance.
        SettingsActivity.currentActivity = this;
        this.isResumed = true;

        // The flag is cleared before the task is posted, so each set flag is handled by one resume
        // only.
        if (SettingsActivity.pendingSwitchEnable) {
            // A Handler created here posts to the main thread. The 500 ms delay lets the resume
            // finish before the switch is touched.
            SettingsActivity.pendingSwitchEnable = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SwitchPreference preference = (SwitchPreference) findPreference(strings.StringLookup.lookup(-94311295660549L));
                        if (!preference.isChecked())
                            preference.setChecked(true);
                    } catch (Exception kk) {
                        kk.printStackTrace();
                    }
                }
            }, 500);
        }

        // This flag is cleared before posting as well. Its task either turns the switch on or, if
        // it is already on, requests missing permissions.
        if (SettingsActivity.pendingPermissionCheck) {
            SettingsActivity.pendingPermissionCheck = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SwitchPreference preference = (SwitchPreference) findPreference(strings.StringLookup.lookup(-94118022132229L));
                        // Turning the switch on persists the value and fires the change listener.
                        // The permission branch below runs only when it was already on.
                        if (!preference.isChecked()) {
                            preference.setChecked(true);
                        } else {

                            // Same version rules as in the listener. On Android 10+ both
                            // permissions are requested when the second is missing. Before 10 only
                            // the first is requested.
                            int basePermission = ContextCompat.checkSelfPermission(getApplicationContext(), strings.StringLookup.lookup(-94019237884421L));
                            int newerPermission = ContextCompat.checkSelfPermission(getApplicationContext(), strings.StringLookup.lookup(-93847439192581L));

                            if (newerPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                String[] permissionRequest = { strings.StringLookup.lookup(-93907568734725L), strings.StringLookup.lookup(-93460892135941L) };
                                ActivityCompat.requestPermissions(currentActivity,
                                        permissionRequest,
                                        8);

                            } else if (basePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                                String[] permissionRequest = { strings.StringLookup.lookup(-99911933014533L) };
                                ActivityCompat.requestPermissions(currentActivity,
                                        permissionRequest,
                                        8);

                            }

                        }
                    } catch (Exception kk) {
                        kk.printStackTrace();
                    }
                }
            }, 500);
        }

        // Both refreshes run on every resume, so permission or preference changes made while
        // paused show on return.
        updateSpeedSummary();

        updatePreferenceIcons();

    }

}
