/*
 * Receives the result of a licensing check and records it. allow stores a value in
 * ProviderServiceNew.securePreferences and resets the static retryCount, while dontAllow only
 * logs. applicationError reads a stored counter, adds one when the code is 561, writes it back and
 * copies it into the static field. The callbacks report through reportEvent, which sends the
 * description, the code and a count to NLService.analytics and, when present,
 * NLService.globalTracker. Exceptions are caught and printed rather than passed to the caller.
 */
package calvovio.app.gears3navigation;

import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

public class LicenseCallback implements LicenseCheckerCallback {

	/**
	 * Static, so it is shared by all instances; applicationError sets it to the saved counter and
	 * allow clears it.
	 */
	public static int retryCount = 0;
	public static final String lookupKey = strings.StringLookup.decode(-134035448181253L);
	// Placeholder salt
	public static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static boolean checking = false;
	
	@Override
	public void allow(int reason) {
		
		try {
			Log.i(strings.StringLookup.decode(-136238766404101L), strings.StringLookup.decode(-136221586534917L));
			// The reset comes after the put in the same try, so a failed store leaves retryCount
			// unchanged.
			try{ ProviderServiceNew.securePreferences.put(strings.StringLookup.decode(-135920938824197L), strings.StringLookup.decode(-136062672744965L));
			retryCount = 0;}catch(Exception e) { e.printStackTrace(); }
			
			Log.i(strings.StringLookup.decode(-136002543202821L), strings.StringLookup.decode(-135985363333637L));
					
			}catch(Exception ex){ Log.i(strings.StringLookup.decode(-135573046473221L), strings.StringLookup.decode(-135762025034245L)); ex.printStackTrace(); }
		// This call sits outside the try, so the event is sent even if logging or storing failed,
		// with 0 as the attempt value.
		reportEvent(strings.StringLookup.decode(-135731960263173L), reason,0);
	}

	@Override
	public void dontAllow(int reason) {
		Log.i(strings.StringLookup.decode(-132025403486725L), strings.StringLookup.decode(-132008223617541L) + reason);
		// Reported with -1 as the attempt value, unlike 0 for allow and the stored counter for
		// errors.
		reportEvent(strings.StringLookup.decode(-131973863879173L), reason, -1);
	}

	@Override
	public void applicationError(int errorCode) {
		try {
			Log.i(strings.StringLookup.decode(-135749140132357L), strings.StringLookup.decode(-135663240786437L));
			Log.i(strings.StringLookup.decode(-135354003141125L), strings.StringLookup.decode(-135336823271941L) + errorCode);
			// This local hides the static field, which is only updated once the counter has been
			// saved.
			int retryCount=0;
			// Stored counter, incremented and saved back when the code is 561
			String val=strings.StringLookup.decode(-135491442094597L);
			// If reading throws, val keeps the default it was given above.
			try{ val=ProviderServiceNew.securePreferences.getString(strings.StringLookup.decode(-135500032029189L)); }catch(Exception e) { e.printStackTrace(); }
			// A stored value that is not a number makes parseInt throw into the outer catch, so
			// that call neither saves nor reports anything.
			if(val!=strings.StringLookup.decode(-132892986880517L) && val!=null)
			retryCount=Integer.parseInt(val);
			Log.i(strings.StringLookup.decode(-132837152305669L), strings.StringLookup.decode(-132819972436485L) + retryCount);
			// Only code 561 moves the counter; e.g. a stored 2 with code 561 saves 3, while any
			// other code saves 2 back unchanged.
			if(errorCode==561)
			{
				retryCount++;
				Log.i(strings.StringLookup.decode(-133017540932101L), strings.StringLookup.decode(-133000361062917L) + Integer.toString(retryCount));
			}else
				Log.i(strings.StringLookup.decode(-132497849889285L), strings.StringLookup.decode(-132755547927045L) + Integer.toString(retryCount));
			// The static field is assigned only if the put does not throw.
			try{ ProviderServiceNew.securePreferences.put(strings.StringLookup.decode(-132253036753413L), Integer.toString(retryCount)); LicenseCallback.retryCount=retryCount; }catch(Exception e) { e.printStackTrace(); }
			reportEvent(strings.StringLookup.decode(-132394770674181L), errorCode,retryCount);
		} catch (Exception e) { Log.i(strings.StringLookup.decode(-132399065641477L), strings.StringLookup.decode(-132381885772293L)); e.printStackTrace(); }
	}
	
	public LicenseCallback() {
		 
	}
	
	public void reportEvent(String eventDescription,int reason, int currentAttempt)
	{
		 try
		 {
		  // All values go in as strings, with both numbers converted through Integer.toString.
		  Bundle params2 = new Bundle();
		  params2.putString(strings.StringLookup.decode(-132205792113157L), eventDescription);
		  params2.putString(strings.StringLookup.decode(-132175727342085L), Integer.toString(reason));
		  params2.putString(strings.StringLookup.decode(-132107007865349L), Integer.toString(currentAttempt));
		  NLService.analytics.logEvent(strings.StringLookup.decode(-133915189096965L), params2);
		  com.google.android.gms.analytics.Tracker tracker = NLService.globalTracker;
			// With no tracker, only the analytics event is sent; the action joins a fixed prefix
			// with currentAttempt.
			if(tracker!=null)
			tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(strings.StringLookup.decode(-133893714260485L)).setAction(strings.StringLookup.decode(-134086987788805L)+currentAttempt).build());
		 }catch(Exception ex) { ex.printStackTrace(); }
	}
}
