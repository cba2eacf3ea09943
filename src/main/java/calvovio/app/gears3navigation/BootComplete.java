/*
 * Starts AutoStartUp when the received broadcast's action equals one lookup string, ignoring case.
 */
package calvovio.app.gears3navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import strings.StringLookup;

public class BootComplete extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        Log.i(StringLookup.get(-214170947990021L),StringLookup.get(-214153768120837L));
        try{
            // A broadcast with no action makes getAction return null; the resulting exception is
            // caught and logged instead of starting the service.
            if(intent.getAction().equalsIgnoreCase(StringLookup.get(-214312681910789L)))
                context.startService(new Intent(context, AutoStartUp.class));
        }
        catch(Exception err){
            Log.i(StringLookup.get(-213861710344709L),err.toString());
        }
    }
}
