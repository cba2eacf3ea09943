/*
 * A started service whose creation asks NLService to rebind its listener with the application
 * context, logging rather than rethrowing any failure.
 */
package calvovio.app.gears3navigation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import strings.StringLookup;

public class AutoStartUp extends Service{

    @Override
    public void onCreate(){
        super.onCreate();
        Log.i(StringLookup.get(-278196025471493L),StringLookup.get(-278385004032517L));
        try{
            NLService.rebindListener(getApplicationContext());
        }
        catch(Exception err){Log.i(StringLookup.get(-214213897662981L),err.toString());}
    }
    @Override
    public IBinder onBind(Intent intent) {return null;}
}
