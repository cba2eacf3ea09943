/*
 * Handles taps on notification actions. It cancels notification 2, then branches on a string
 * extra. Each branch writes future timestamps into default shared preferences, and some also open
 * a URL. It records the choice through trackEvent and finally sends a broadcast. One Editor, taken
 * from NLService.instance's application context, serves every branch, so each branch calls apply
 * itself; the closing broadcast goes out whichever branch ran, including none.
 */
package calvovio.app.gears3navigation;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import strings.StringLookup;

public class ActionReceiver extends BroadcastReceiver{

    /**
     * Sends one analytics event: a log line, then a Bundle mapping event to eventName for
     * NLService.analytics, then a Google Analytics event hit with eventName as its action, but
     * only when NLService.globalTracker is set. Any exception is printed and swallowed, so
     * onReceive carries on.
     */
    public void trackEvent(String event, String eventName){
        try{
            Log.i(StringLookup.get(-249982385304069L),event + StringLookup.get(-249866421187077L) + eventName);
            Bundle bundle = new Bundle();
            bundle.putString(event, eventName);
            NLService.analytics.logEvent(StringLookup.get(-249883601056261L), bundle);
            if(NLService.globalTracker != null)
                NLService.globalTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(StringLookup.get(-250137004126725L)).setAction(eventName).build());
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onReceive(Context context, Intent intent){
        ((NotificationManager)context.getSystemService(StringLookup.get(-249424039555589L))).cancel(2);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(NLService.instance.getApplicationContext()).edit();
        // equals is called directly on this value, so the intent must carry the extra; an action
        // matching none of the four lookups edits nothing.
        String action = intent.getStringExtra(StringLookup.get(-249402564719109L));
        String packageName;
        String url;
        if(action.equals(StringLookup.get(-249372499948037L))){
            // The leading 1000l keeps the product long: 1000*60*60*24*14 = 1,209,600,000 ms, so
            // the stored value is now plus 14 days.
            editor.putLong(StringLookup.get(-249329550275077L), Calendar.getInstance().getTimeInMillis()+(1000l*60*60*24*14));
            editor.apply();
            trackEvent(StringLookup.get(-249552888574469L), StringLookup.get(-249514233868805L));
        }else if(action.equals(StringLookup.get(-249471284195845L))){
            packageName = NLService.instance.getApplicationContext().getPackageName();
            url = StringLookup.get(-249166341517829L)+packageName;
            try{
                // 120 days is 10,368,000,000 ms, beyond int range, so the long literal matters
                // here; the second key stores the current time.
                editor.putLong(StringLookup.get(-249041787466245L), Calendar.getInstance().getTimeInMillis()+(1000l*60*60*24*120));
                editor.putLong(StringLookup.get(-249265125765637L), Calendar.getInstance().getTimeInMillis());
                editor.apply();
                Intent launchIntent = new Intent(StringLookup.get(-248878578708997L), Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context; if the start fails, the preferences are already applied and the event
                // is still tracked.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NLService.instance.getApplicationContext().startActivity(launchIntent);
            }catch (Exception e){e.printStackTrace();}
            trackEvent(StringLookup.get(-248796974330373L), StringLookup.get(-249033197531653L));
        }else if(action.equals(StringLookup.get(-249003132760581L))){
            url = StringLookup.get(-248968773022213L);
            try{
                editor.putLong(StringLookup.get(-248509211521541L), Calendar.getInstance().getTimeInMillis()+(1000l*60*60*24*120));
                editor.putLong(StringLookup.get(-248663830344197L), Calendar.getInstance().getTimeInMillis());
                editor.apply();
                Intent launchIntent = new Intent(StringLookup.get(-250489191444997L), Uri.parse(url));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NLService.instance.getApplicationContext().startActivity(launchIntent);
            }catch (Exception e){e.printStackTrace();}
            trackEvent(StringLookup.get(-250665285104133L), StringLookup.get(-250643810267653L));
        }else if(action.equals(StringLookup.get(-250609450529285L))){
            // 360 days is 31,104,000,000 ms ahead of now.
            editor.putLong(StringLookup.get(-250613745496581L), Calendar.getInstance().getTimeInMillis()+(1000l*60*60*24*360));
            editor.apply();
            trackEvent(StringLookup.get(-250218608505349L), StringLookup.get(-250197133668869L));
        }

        context.sendBroadcast(new Intent(StringLookup.get(-250201428636165L)));
    }
}
