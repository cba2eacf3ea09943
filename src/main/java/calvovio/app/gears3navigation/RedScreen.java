package calvovio.app.gears3navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroCustomLayoutFragment;

/**
 * Single-slide intro in wizard mode. Done hands off to another screen and Skip just closes it;
 * both finish the activity.
 */
public final class RedScreen extends AppIntro {

    private String tag = u3.a_2.a(-487244968669701L);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(u3.a_2.a(-485990838219269L), u3.a_2.a(-486231356387845L));
    }

    public final void onClickButtonAllowNotifications(View view) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = preferences.edit();
            // A missing entry reads as 0, so the first tap stores 1.
            long counter = preferences.getLong(u3.a_2.a(-481103165436421L), 0) + 1;
            editor.putLong(u3.a_2.a(-481305028899333L), counter);
            editor.apply();
            Log.i(u3.a_2.a(-481180474847749L), u3.a_2.a(-480832582496773L) + Long.toString(counter));
        } catch (Exception ex) {
            Log.i(u3.a_2.a(-480845467398661L), ex.toString());
        }

        try {
            Handler handler = new Handler();
            // Stamps AdministrationActivity.startTimeMillis five seconds after the tap. The
            // settings screen below has already been started by the time this runs.
            handler.postDelayed(ResumeTimeSetter.instance, 5000);
        } catch (Exception ex) {
            Log.i(u3.a_2.a(-480802517725701L), ex.toString());
        }

        try {
            Intent intent = new Intent();
            // The action and extras depend on the API level: above O, exactly O, or 21 to 25.
            // Below 21 nothing is started.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                intent.setAction(u3.a_2.a(-480828287529477L));
                intent.putExtra(u3.a_2.a(-480592064328197L), PackageFilter.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                intent.setAction(u3.a_2.a(-480750978118149L));
                intent.putExtra(u3.a_2.a(-486905666253317L), PackageFilter.packageName);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(u3.a_2.a(-486995860566533L));
                intent.putExtra(u3.a_2.a(-486553478935045L), PackageFilter.packageName);
                // Throws NameNotFoundException if the package is absent. The catch below prints
                // it, and the tap then opens nothing.
                ApplicationInfo info = getPackageManager().getApplicationInfo(PackageFilter.packageName, 0);
                intent.putExtra(u3.a_2.a(-486742457496069L), info.uid);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(u3.a_2.a(-481154705043973L), u3.a_2.a(-481116050338309L));

        setWizardMode(true);

        try {
            Fragment redLayout = AppIntroCustomLayoutFragment.Companion.newInstance(R.layout.intro_custom_layout_red);
            // If building the slide fails, the error is only printed and the intro has no slides.
            addSlide(redLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(u3.a_2.a(-486708097757701L), u3.a_2.a(-486673738019333L));
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = preferences.edit();
            long counter = preferences.getLong(u3.a_2.a(-486222766453253L), 0) + 1;
            editor.putLong(u3.a_2.a(-486149752009221L), counter);
            editor.apply();
            Log.i(u3.a_2.a(-487949343306245L), u3.a_2.a(-488151206769157L) + Long.toString(counter));
        } catch (Exception ex) {
            Log.i(u3.a_2.a(-488164091671045L), ex.toString());
        }

        String packageName = PackageFilter.packageName;
        // When the package is installed, a fixed URI is opened. Otherwise one URI with the package
        // name appended is tried, then a second one on ActivityNotFoundException.
        boolean status = AdministrationActivity.isPackageInstalled(packageName, this);
        if (status) {

            Intent intent = new Intent(u3.a_2.a(-488121141998085L), Uri.parse(u3.a_2.a(-487747479843333L)));
            try {
                startActivity(intent);
            } catch (Exception ex) {
                Log.i(u3.a_2.a(-487700235203077L), u3.a_2.a(-487665875464709L));
            }
        } else {
            try {
                Intent intent = new Intent(u3.a_2.a(-487476896903685L), Uri.parse(u3.a_2.a(-487378112655877L) + PackageFilter.packageName));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // This fallback is not caught. If it also fails, the exception escapes and
                // finish() is not reached.
                Intent intent = new Intent(u3.a_2.a(-487545616380421L), Uri.parse(u3.a_2.a(-487171954225669L) + PackageFilter.packageName));
                startActivity(intent);
            }
        }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(u3.a_2.a(-486059557696005L), u3.a_2.a(-486025197957637L));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(u3.a_2.a(-486373090308613L), u3.a_2.a(-486338730570245L));

        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // An absent flag counts as false. While the flag stays set, every resume starts
            // AdministrationActivity again with the extra set to 1.
            boolean permissionRequest = preferences.getBoolean(u3.a_2.a(-486317255733765L), false);
            if (permissionRequest) {
                Intent intent = new Intent(this, AdministrationActivity.class);
                intent.putExtra(u3.a_2.a(-486111097303557L), 1);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    @Override
    protected void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
