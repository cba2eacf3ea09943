/*
 * Receives messages from a paired wearable through Google Play services. Messages on one path
 * carry a text command that switches the shared PrefFlags state, and each such message bumps a
 * counter in default preferences. Messages on other paths go to the superclass. Data changes are
 * only logged.
 */
package calvovio.app.gears3navigation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import strings.StringLookup;

public class ListenerService extends com.google.android.gms.wearable.WearableListenerService{

    @Override
    public void onMessageReceived(com.google.android.gms.wearable.MessageEvent messageEvent){
        Log.e(StringLookup.get(-171509037838853L), StringLookup.get(-171440318362117L) + messageEvent);
        if(messageEvent.getPath().equals(StringLookup.get(-171105310913029L))){
            // The payload bytes are decoded with the platform default charset before being
            // compared against the two command strings.
            String messageText = new String(messageEvent.getData());
            Log.d(StringLookup.get(-171028001501701L), StringLookup.get(-171234159931909L) + messageEvent.getPath());
            Log.d(StringLookup.get(-170808958169605L), StringLookup.get(-170740238692869L)+ messageText);
            // The two checks are separate ifs, so text matching neither still reaches the counter
            // update below.
            if(messageText.equals(StringLookup.get(-170972166926853L))){
                Log.e(StringLookup.get(-170933512221189L), StringLookup.get(-170864792744453L));
                PrefFlags.active = false;
                PrefFlags.pending = false;
            }
            if(messageText.equals(StringLookup.get(-170499720524293L))){
                PrefFlags.active = true;
                try{
                    Log.i(StringLookup.get(-170465360785925L),StringLookup.get(-170671519216133L));
                    PrefFlags.pending = false;
                    // PrefFlags.update gets the base context of NLService.instance, not this
                    // service; any exception is printed, so the counter still updates.
                    PrefFlags.update(NLService.instance.getBaseContext(), null, StringLookup.get(-170650044379653L), false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if(prefs != null){
                SharedPreferences.Editor editor = prefs.edit();
                // Reads an int (default 0) under one lookup key and writes it plus one under the
                // key given to putInt, so a stored 4 becomes 5.
                int counter = prefs.getInt(StringLookup.get(-170615684641285L), 0);
                editor.putInt(StringLookup.get(-168034409296389L), counter+1);
                editor.apply();
            }
        }else{
            super.onMessageReceived(messageEvent);
        }
    }

    @Override
    public void onDataChanged(com.google.android.gms.wearable.DataEventBuffer event){
        Log.e(StringLookup.get(-167978574721541L), StringLookup.get(-168184733151749L)+event);
    }
}
