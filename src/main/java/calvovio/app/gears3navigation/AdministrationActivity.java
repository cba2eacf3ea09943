/*
 * Runs the phone-side setup and instruction screen: it builds an HTML guide from string resources
 * and device state, shows manufacturer, install and companion dialogs, and handles taps on the
 * guide's links itself. Public static fields hold state shared with other classes, such as whether
 * the screen is in front, the live instance, and the startTimeMillis clock that every elapsed-time
 * rule here is measured from. The lifecycle drives the flow: onCreate registers a preference
 * listener that forwards most changes as a command, onStart opens the intro while the listener
 * service is not running, and onResume marks the screen active and rebuilds the guide. Static
 * helpers post a rating notification and a red-screen notification. waitForServiceReady polls
 * until the service runs, then reopens a screen and starts agent reconnection retries, while
 * checkUsageAndPrompt keeps re-polling until it can post the red-screen notification.
 */
package calvovio.app.gears3navigation;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.analytics.Tracker;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import strings.StringLookup;

/**
 * Most fields below are public statics that other classes also read and write, so their values
 * outlive any one instance of this screen, and a new instance starts from whatever the previous
 * one left behind.
 */
public class AdministrationActivity extends AppCompatActivity
{
	/**
	 * True only between onResume and onPause. checkUsageAndPrompt and the manufacturer dialogs in
	 * updateInstructions use it to act only while this screen is in front.
	 */
	public static boolean isActive = false;
		
	/**
	 * Set to true when checkUsageAndPrompt first runs; nothing in this class sets it back to
	 * false.
	 */
	public static boolean usageCheckStarted = false;
	
	/**
	 * When true, the next updateInstructions call runs showUpdateCompanionDialog. That method
	 * clears the flag only when it actually shows the dialog, which happens only while
	 * introCompleted is false.
	 */
	public static boolean updateCompanionPending = false;
		
	/**
	 * Assigned in onResume to the screen being resumed. checkUsageAndPrompt calls
	 * updateInstructions through it, so it must already be set whenever isActive is true.
	 */
	public static AdministrationActivity instance = null;
	
	/**
	 * The dialog built by the most recent showInstallDialog call; onClickButtonInstallAppIgnore
	 * dismisses it.
	 */
	public static AlertDialog installDialog = null;
	
	/**
	 * Built by showUpdateCompanionDialog; both companion buttons dismiss it if it is showing.
	 */
	public static AlertDialog companionDialog = null;
	
	/**
	 * onClickButtonGiveAccess dismisses this dialog when it is set and showing; nothing in this
	 * class assigns it.
	 */
	public static AlertDialog accessDialog = null;
	
	/**
	 * Holds whichever manufacturer dialog was built last, by updateInstructions or by the link
	 * handler. Building a new one replaces the reference without dismissing the old dialog. The
	 * settings and ignore buttons dismiss the dialog this field refers to.
	 */
	public static AlertDialog activeDialog = null;
	
	public static Intro introScreen = null;
	
	/**
	 * Set in onCreate to the application context, so static code can reach a Context without an
	 * activity; it stays null until the first onCreate.
	 */
	public static Context appContext = null;
		
	public static String decodedKey = StringLookup.get(-281163847873029L);
	
	public static boolean unusedFlag = false;
	
	/**
	 * Set when the red-screen notification is posted, or when updateInstructions switches to the
	 * alternate notification section. While it is true, checkUsageAndPrompt no longer refreshes
	 * the instructions before posting.
	 */
	public static boolean redScreenShown = false;
	
	/**
	 * Only read here. In waitForServiceReady, false reopens this screen and true opens Intro. In
	 * updateInstructions and showUpdateCompanionDialog, the manufacturer checks and the companion
	 * dialog run only while it is false.
	 */
	public static boolean introCompleted = false;
		
	public static boolean flagChecked = false;
	
	/**
	 * When false, SettingsActivity removes the contact entry.
	 */
	public static boolean supportEnabled = true;
	
	/**
	 * True from onResume until onDestroy, so the live instance can be told directly.
	 */
	public static boolean running = false;
	
	/**
	 * Set by ConsumerServiceNew.checkTrialExpired; each resume then shows that the trial has ended.
	 */
	public static boolean trialExpired = false;
	
	/**
	 * A screen shown while the watch app is awaited. ConsumerServiceNew closes it with finish()
	 * once the watch app is found; any Activity implementing isDone() fits.
	 */
	public interface WaitingScreen
	{
		boolean isDone();
		void finish();
	}
	
	/**
	 * While true, waitingActivity must be set (ConsumerServiceNew dereferences it) and the trial
	 * is not marked expired.
	 */
	public static boolean awaitingWatchApp = false;
	
	public static WaitingScreen waitingActivity = null;
	
	/**
	 * When the wait for the watch app started; the watch app counts as found 10 s after it.
	 */
	public static long waitStartTime = 0;
	
	public static boolean watchAppInstalled = false;
	
	public static long watchAppInstalledTime = 0;
	
	/**
	 * True once updateState has refreshed the screen after the watch app was found.
	 */
	public static boolean stateUpdated = false;
	
	/**
	 * The reference clock for elapsed-time rules: 90 s in updateInstructions and onResume, 120 s
	 * in checkUsageAndPrompt, 150 s in retryAgentConnection. It starts when the class loads and is
	 * reset when waitForServiceReady finds the service, and on each checkUsageAndPrompt pass while
	 * the red-screen preference is off. For example, an onResume 95 s after it, with that
	 * preference false, opens RedScreen.
	 */
	public static long startTimeMillis = Calendar.getInstance().getTimeInMillis();
	
	public static long nextPromptTime = Calendar.getInstance().getTimeInMillis() + 60 * 1000; 
	
	private static String[] fixedValues = { StringLookup.get(-281159552905733L), StringLookup.get(-280657041732101L) };
	
	/**
	 * The next poll of waitForServiceReady. Each call first drops the one pending, so repeated taps
	 * keep a single polling chain.
	 */
	private final Handler serviceWaitHandler = new Handler();
	
	/**
	 * A single Runnable instance reused for every poll, so removeCallbacks in waitForServiceReady
	 * can find and drop the pending one. A new anonymous Runnable on each call could never be
	 * matched and removed.
	 */
	private final Runnable serviceWaitPoll = new Runnable()
	{
		@Override
		public void run()
		{
			waitForServiceReady();
		}
	};
	
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; an
	 * anonymous listener passed inline could be garbage-collected and silently stop firing. It is
	 * registered in onCreate and unregistered in onDestroy, and it runs on the main thread after
	 * each committed change.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
		{
			Log.i(StringLookup.get(-249840651383301L), StringLookup.get(-249827766481413L) + key);
			
			// A changed key is ignored if it contains any of seven substrings or equals one of two
			// exact keys. Every other key sends the command once per change, so three edits to a
			// non-excluded key send three commands.
			if(!key.contains(StringLookup.get(-247203541463557L)) && !key.contains(StringLookup.get(-247160591790597L))
					&& !key.contains(StringLookup.get(-247121937084933L)) && !key.contains(StringLookup.get(-247143411921413L))
					&& !key.contains(StringLookup.get(-247375340155397L)) && !key.contains(StringLookup.get(-247336685449733L))
					&& !key.equals(StringLookup.get(-247259376038405L)) && !key.equals(StringLookup.get(-246967318262277L))
					&& !key.contains(StringLookup.get(-246877123949061L)))
			{
				try
				{
					// Any exception from the send is printed and dropped, so one failed command
					// does not stop the listener from handling the next change.
					PrefFlags.sendCommand(AdministrationActivity.this.getBaseContext(), null, StringLookup.get(-246842764210693L), false);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};
			
	///////////////////////////////////////////////////////////////////////////
	// APP RATING
	///////////////////////////////////////////////////////////////////////////
	
	public static void showAppRater(final Context context)
	{
		// The whole body sits in one try block, so an exception at any step ends the method with
		// only a stack trace and no notification. The method can be called with any Context; the
		// notification, its actions and its channel are all built from that context.
		try
		{	
			// The global switch is checked before anything else, so while it is on the session
			// timer below is not reset either.
			if(PrefFlags.appRaterDisabled)
				return;
			
			SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor appEditor = appPreferences.edit();
			
			// The stored activation count. The inner gate needs it to be at least 8 and even; a
			// missing key reads as 0 and never qualifies.
			long activations = appPreferences.getLong(StringLookup.get(-273475856413189L), 0);
			long nowMillis = Calendar.getInstance().getTimeInMillis();
			long usageStartMillis = PrefFlags.usageStartTime;
			long diffMillis = nowMillis - usageStartMillis;
			
			// Session length in minutes since PrefFlags.usageStartTime: 1,800,000 ms / 60000.0 =
			// 30.0 minutes. If usageStartTime is 0, the difference spans the whole epoch time,
			// which is far above the 90-minute cap, so no prompt is shown.
			float diffMinutes = (float)(diffMillis / 60000.0);						
			// The start time is cleared right after it is read, so a second call in the same
			// session measures from 0 and cannot qualify until usageStartTime is set again.
			PrefFlags.usageStartTime = 0;
			
			Log.i(StringLookup.get(-273454381576709L), diffMinutes + StringLookup.get(-273063539552773L));
										
			String currentLanguage = Locale.getDefault().getLanguage();
									
			// Prerequisites for showing the appRater notification:
			// Activations: minimum 8, then every second one
			// Usage time: minimum 20 minutes, maximum 90 minutes
										
			boolean monetized = appPreferences.getBoolean(StringLookup.get(-273024884847109L), true);
			// On first use a stored time of 0 is replaced by now plus two weeks. 14 * 24 * 60 * 60
			// * 1000 = 1,209,600,000 ms, which still fits in an int, so this product does not
			// overflow before it is added to the long.
			long appRaterDelay = appPreferences.getLong(StringLookup.get(-272964755304965L), 0);
			if(appRaterDelay == 0)
			{
				appRaterDelay = Calendar.getInstance().getTimeInMillis() + 14 * 24 * 60 * 60 * 1000;
				appEditor.putLong(StringLookup.get(-273188093604357L), appRaterDelay);
				appEditor.apply();
			}
			
			Log.i(StringLookup.get(-272792956613125L),
					diffMinutes + 
					StringLookup.get(-272767186809349L) + currentLanguage +
					StringLookup.get(-272775776743941L) + activations +
					StringLookup.get(-272715647201797L) + monetized + 
					StringLookup.get(-272724237136389L) + ((Calendar.getInstance().getTimeInMillis() - appRaterDelay) / 1000.0));
			
			// The outer gate needs three things: the stored delay has passed, at least one of two
			// preference keys is absent, and the session lasted 20 to 90 minutes inclusive. For
			// example, a 45-minute session three weeks after first use, with neither key stored,
			// passes.
			if((Calendar.getInstance().getTimeInMillis() > appRaterDelay) && 
					((!appPreferences.contains(StringLookup.get(-272943280468485L)) ||
					(!appPreferences.contains(StringLookup.get(-272831611318789L)))) && 
					diffMinutes >= 20 && diffMinutes <= 90))
			{														
				// The inner gate needs Lollipop or later, a manufacturer name containing the given
				// substring, a language matching one of nine codes, activations that are at least
				// 8 and even, and the monetized flag, which defaults to true when its key is
				// absent. With counts 8, 9 and 10, only 8 and 10 pass.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
						&& Build.MANUFACTURER.toLowerCase().contains(StringLookup.get(-274639792550405L)) &&
						(currentLanguage.equals(StringLookup.get(-274605432812037L)) ||
						currentLanguage.equals(StringLookup.get(-274626907648517L)) ||
						currentLanguage.equals(StringLookup.get(-274631202615813L))  ||
						currentLanguage.equals(StringLookup.get(-274858835882501L)) ||
						currentLanguage.equals(StringLookup.get(-274863130849797L))  ||
						currentLanguage.equals(StringLookup.get(-274815886209541L)) ||
						currentLanguage.equals(StringLookup.get(-274820181176837L))  ||
						currentLanguage.equals(StringLookup.get(-274841656013317L)) ||
						currentLanguage.equals(StringLookup.get(-274777231503877L)))
						&& 
						activations >= 8 && activations % 2 == 0 && 
						monetized == true)
				{
					// The next prompt is pushed 40 days ahead. The 40L keeps the product in long
					// arithmetic: 40 * 24 * 60 * 60 * 1000 = 3,456,000,000, which is larger than
					// the int maximum of 2,147,483,647 and would wrap if computed as int.
					appEditor.putLong(StringLookup.get(-274798706340357L), Calendar.getInstance().getTimeInMillis() + 40L * 24 * 60 * 60 * 1000);
					appEditor.apply();
					
					String appRaterType = StringLookup.get(-274403569349125L);
					// The package name comes from NLService.instance rather than from the passed
					// context, so the service instance must exist when this point is reached.
					String packageName = NLService.instance.getApplicationContext().getPackageName();
					String appRaterUrl = StringLookup.get(-274425044185605L) + packageName;
					String appRaterMessage = context.getResources().getString(R.string.appRaterMessage);
					
					// The prompt type can change at random only when both packages are installed;
					// otherwise it keeps the default unless one of the stored keys below overrides
					// it.
					if(isPackageInstalled(StringLookup.get(-274592547910149L), context))
					{
						Log.i(StringLookup.get(-274124396474885L), StringLookup.get(-274115806540293L));
						
						if(isPackageInstalled(StringLookup.get(-274283310264837L), context))
						{
							Log.i(StringLookup.get(-273870993404421L), StringLookup.get(-273793683993093L));
							
							Random rand = new Random();
							// A uniform value from 0 to 99.
							int randomNum = rand.nextInt(100);
							
							if(NLService.getInstance() != null)
							{
								NLService.remoteConfig.fetchAndActivate();
								
								// Reads the percentage from the remote config. Zero, a negative
								// value or a missing value falls back to 60. Because the test is
								// randomNum <= percentage, 60 selects 61 of the 100 possible
								// values (0 to 60), so the chance is 61%.
								int appRaterPercentage = (int)NLService.remoteConfig.getLong(StringLookup.get(-274017022292485L));
								
								Log.i(StringLookup.get(-280227545002501L), StringLookup.get(-280124465787397L) + appRaterPercentage);
								
								// Fall back to the default percentage
								if(appRaterPercentage <= 0)
									appRaterPercentage = 60;
								
								// Without a service instance the fixed test randomNum <= 50
								// applies instead, which matches 51 of the 100 values.
								if(randomNum <= appRaterPercentage)
									appRaterType = StringLookup.get(-280283379577349L);						
							}
							else if(randomNum <= 50)
								appRaterType = StringLookup.get(-280249019838981L);
							
							Log.i(StringLookup.get(-279939782193669L), StringLookup.get(-279914012389893L) + randomNum + StringLookup.get(-279883947618821L) + appRaterType);
						}
					}
					
					// Two stored keys override the random choice. They are tested in this order,
					// so when both are present the second one decides the type.
					if(appPreferences.contains(StringLookup.get(-279849587880453L)))
						appRaterType = StringLookup.get(-280008501670405L);
					
					if(appPreferences.contains(StringLookup.get(-279978436899333L)))
						appRaterType = StringLookup.get(-279591889842693L);
					
					// The alternate type swaps both the target URL and the message for the
					// manufacturer-specific variant.
					if(appRaterType.equals(StringLookup.get(-279557530104325L)))
					{
						appRaterUrl = StringLookup.get(-279798048272901L);
						appRaterMessage = context.getResources().getString(R.string.appRaterMessageSamsung);
					}
					
					Intent lAppRaterIntent = new Intent(StringLookup.get(-279407206248965L), Uri.parse(appRaterUrl));
					lAppRaterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											
					// The three actions all go to ActionReceiver and differ only in extras.
					// PendingIntent matching ignores extras, so the distinct request codes 1, 2
					// and 3 keep FLAG_UPDATE_CURRENT from merging them into one intent that
					// carries the last extras.
					Intent intentYes = new Intent(context, ActionReceiver.class);
					
					if(appRaterType.equals(StringLookup.get(-279531760300549L)))
						intentYes.putExtra(StringLookup.get(-279484515660293L), StringLookup.get(-279454450889221L));
					else
						intentYes.putExtra(StringLookup.get(-279475925725701L), StringLookup.get(-279445860954629L));
					
					PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 1, intentYes, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					Intent intentNo = new Intent(context, ActionReceiver.class);
					intentNo.putExtra(StringLookup.get(-281335646564869L), StringLookup.get(-281288401924613L));
					PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 2, intentNo, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					Intent intentLater = new Intent(context, ActionReceiver.class);
					intentLater.putExtra(StringLookup.get(-281241157284357L), StringLookup.get(-281262632120837L));
					PendingIntent pendingIntentLater = PendingIntent.getBroadcast(context, 3, intentLater, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
											
					// Must equal the id passed to notify below, so the delayed cancel removes this
					// same notification.
					final int UNIQUE_ID = 2;
					
					String CHANNEL_ID = StringLookup.get(-281219682447877L);
					
					NotificationManager mgrAppRaterNotify = (NotificationManager)context.getSystemService(StringLookup.get(-281417250943493L));
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setContentTitle(context.getResources().getString(R.string.appRaterTitle) + StringLookup.get(-281344236499461L))
					.setContentText(appRaterMessage)
					.setSmallIcon(R.drawable.notification_icon)
					.addAction(R.drawable.notification_icon, context.getResources().getString(R.string.appRaterYes), pendingIntentYes)
					.addAction(R.drawable.notification_icon, context.getResources().getString(R.string.appRaterLater), pendingIntentLater)
					.addAction(R.drawable.notification_icon, context.getResources().getString(R.string.appRaterNo), pendingIntentNo)
					.setContentIntent(pendingIntentYes);
											
					Notification notification = builder.build();
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// Create notification channel for Oreo (Android 8)
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
					{
						String channelName = StringLookup.get(-281047883756037L);
						NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
						notificationChannel.setDescription(StringLookup.get(-281013524017669L));
						mgrAppRaterNotify.createNotificationChannel(notificationChannel);
					}
					
					// Id 1 is also the id the red-screen notification uses, so posting a rating
					// prompt removes any red-screen notification and replaces an older rating
					// prompt.
					mgrAppRaterNotify.cancel(1);
					mgrAppRaterNotify.cancel(2);
					mgrAppRaterNotify.notify(2, notification);
					
					// Dismiss notification after 10 minutes
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								NotificationManager mgrAppRaterNotify = (NotificationManager)context.getSystemService(StringLookup.get(-246855649112581L));
								mgrAppRaterNotify.cancel(UNIQUE_ID);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}, 10 * 60 * 1000);
				}
			}
						
			// Send analytics
			try
			{
				// Sent on every call that gets this far, whether or not the prompt was shown, with
				// the session minutes as text.
				Bundle analyticsParams = new Bundle();
				analyticsParams.putString(StringLookup.get(-280979164279301L), diffMinutes + StringLookup.get(-280944804540933L));
				NLService.analytics.logEvent(StringLookup.get(-280957689442821L), analyticsParams);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static boolean isPackageInstalled(String packagename, Context context)
	{
		// Returns true only when getApplicationInfo finds the package. NameNotFoundException is
		// printed and turns into false.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		
		try
		{
			applicationInfo = packageManager.getApplicationInfo(packagename, 0);
		} 
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return applicationInfo != null;
	}
	
	public static int getCompanionVersionCode(Context context)
	{
		// Returns the companion package's versionCode, or 0 when it is not installed, so 0 stands
		// for "not installed" to callers such as the version log in onCreate.
		try
		{
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(PackageFilter.companionPackage, 0);
		    return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return 0;
	}
	
	
	public static void showRedScreenNotification(Context context)
	{
		// The flag is set before the notification is built, so checkUsageAndPrompt stops
		// refreshing the instructions even if posting fails further down.
		try
		{
			Log.i(StringLookup.get(-270078537282053L), StringLookup.get(-269786479505925L));
			
			redScreenShown = true;
					
			Intent intent = new Intent(context, RedScreen.class);
			// Tapping the notification opens RedScreen. FLAG_IMMUTABLE is required when targeting
			// Android 12 and later, which demand an explicit mutability flag.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
			String CHANNEL_ID = StringLookup.get(-269713465061893L);
			
			NotificationManager mgrRedScreenNotify = (NotificationManager)context.getSystemService(StringLookup.get(-269911033557509L));
				
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
			.setContentTitle(context.getResources().getString(R.string.redScreenNotiTitle))
			.setContentText(context.getResources().getString(R.string.redScreenNotiText))
			.setSmallIcon(R.drawable.ic_launcher_red)
			.setContentIntent(pendingIntent);
			
			Notification notification = builder.build();
				    
			// Create notification channel for Oreo (Android 8)
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
			{
				String channelName = StringLookup.get(-269889558721029L);
				// IMPORTANCE_HIGH makes this channel louder than the rating channel and lets the
				// notification appear as a heads-up alert.
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setDescription(StringLookup.get(-269855198982661L));
				mgrRedScreenNotify.createNotificationChannel(notificationChannel);
			}
			
			// Uses id 1, the same id that showAppRater cancels, so the two notifications replace
			// each other instead of stacking.
			mgrRedScreenNotify.cancel(1);
			mgrRedScreenNotify.notify(1, notification);
			
			PrefFlags.sendCommand(context, null, DeliveryMode.redScreenCommand, true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////////
	// WAIT FOR SERVICE READY STATE
	///////////////////////////////////////////////////////////////
	
	public void retryAgentConnection()
	{
		// Must run on a Looper thread because it reschedules itself through new Handler(). The
		// stored attempt count and the seconds since startTimeMillis decide the steps. For
		// example, at 10 s with count 0, it reconnects, sends the message, raises the count to 1
		// if an agent is active, and repeats after 6 s; at 16 s with count 1, it only sends the
		// message and raises the count to 2.
		try
		{
			long onCreateTime = Calendar.getInstance().getTimeInMillis();
			long diff = onCreateTime - startTimeMillis;
			
			double diffSeconds = diff / 1000.0;	
			
			SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor appEditor = appPreferences.edit();
			
			// The count persists in preferences and this class never resets it, so once it reaches
			// 2 every later call only increments it further.
			long agentConnectTries = appPreferences.getLong(StringLookup.get(-275756484047365L), 0);
			
			Log.i(StringLookup.get(-275958347510277L), StringLookup.get(-275893923000837L) + agentConnectTries + StringLookup.get(-275541735682565L) + diffSeconds);
			
			// The reconnect step runs only on the first attempt and only within 150 s of
			// startTimeMillis.
			if(agentConnectTries == 0 && diffSeconds < 150)
			{
				Log.e(StringLookup.get(-275485901107717L), StringLookup.get(-275455836336645L));
				PrefFlags.agentRetryTime = Calendar.getInstance().getTimeInMillis();
				
				ConsumerServiceNew mConsumerService = ConsumerServiceNew.getInstance();
				if(mConsumerService != null)
				{
					// If a consumer service instance exists, it is asked to check its own
					// connection state, and no agent is released or requested.
					mConsumerService.checkConnectionState();
				}
				else
				{
					Log.i(StringLookup.get(-275576095420933L), StringLookup.get(-275253972873733L));
					
					PrefFlags.agentRequestTime = Calendar.getInstance().getTimeInMillis();
					
					// Release the accessory agent and request it again
					NLService service = NLService.getInstance();
					if(service != null)
					{									
						if(NLService.consumerAgent != null)
						{
							Log.i(StringLookup.get(-275309807448581L), StringLookup.get(-274957620130309L));	
							// No ConsumerServiceNew instance is reachable, but NLService still
							// holds an agent object. That agent is released and a new one is
							// requested through the service's callback, in that order so the old
							// agent is released before the new request is made.
							NLService.consumerAgent.releaseAgent();
							SAAgentV2.requestAgent(getApplicationContext(), ConsumerServiceNew.class.getName(), service.consumerCallback);
						}
						else
							Log.i(StringLookup.get(-274906080522757L), StringLookup.get(-275103649018373L));
					}
					else
						Log.i(StringLookup.get(-276843110773253L), StringLookup.get(-276834520838661L));
				}
				
				PrefFlags.sendCommand(getBaseContext(), null, StringLookup.get(-276954779922949L), false);
			}
			
			// The message is sent on the first two attempts (counts 0 and 1), and only within the
			// same 150-second window.
			if(agentConnectTries <= 1 && diffSeconds < 150)
			{
				try
				{
					Log.e(StringLookup.get(-276950484955653L), StringLookup.get(-276662722146821L) + agentConnectTries);
					PrefFlags.messageSendTime = Calendar.getInstance().getTimeInMillis();
					
					String message = StringLookup.get(-276782981231109L);
					
					HashMap<String, String> data = new HashMap<String, String>();
					data.put(StringLookup.get(-276709966787077L), message);
					data.put(StringLookup.get(-276357779468805L), StringLookup.get(-276323419730437L));
					
					// An active consumer takes priority; the provider agent is used only when no
					// consumer is active, so at most one message is sent per call.
					if(PrefFlags.consumerActive)
					{
						ConsumerServiceNew consumerService = NLService.consumerAgent;
						if(consumerService != null)
							consumerService.sendMessage(data, null);
						else
							Log.i(StringLookup.get(-276336304632325L), StringLookup.get(-276276175090181L));
					}
					else if(PrefFlags.providerActive)
					{
						ProviderServiceNew providerService = NLService.providerAgent;
						if(providerService != null)
							providerService.sendMessage(data, null);
						else
							Log.i(StringLookup.get(-276426498945541L), StringLookup.get(-276091491496453L));
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			// The count advances only while an agent is active. If neither is active the count
			// stays 0, so a chain started at 0 s keeps retrying every 6 s, about 25 times, until
			// the 150-second window closes.
			if(PrefFlags.consumerActive || PrefFlags.providerActive)
			{
				try
				{
					appEditor.putLong(StringLookup.get(-275984117314053L), agentConnectTries + 1);
					appEditor.apply();
					
					Log.i(StringLookup.get(-276237520384517L), StringLookup.get(-276164505940485L) + agentConnectTries);
				}
				catch(Exception ex)
				{
					Log.i(StringLookup.get(-276160210973189L), ex.toString());
				}
			}
			
			if(agentConnectTries == 0 && diffSeconds < 150)
			{
				// Only a count of 0 reschedules. After an increment the next call sees count 1 and
				// does not schedule another one.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						retryAgentConnection();
					}
				}, 6 * 1000);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void waitForServiceReady()
	{
		// Dropping the pending poll first means that however often this is called, at most one
		// poll stays queued.
		serviceWaitHandler.removeCallbacks(serviceWaitPoll);
		
		try
		{
			String enabledListeners = Settings.Secure.getString(this.getBaseContext().getContentResolver(),
						   StringLookup.get(-269820839244293L));
			
			// If this check throws, the catch below prints the exception and no further poll is
			// scheduled, so the chain ends there.
			boolean serviceRunning = PrefFlags.isServiceRunning(getApplicationContext());
			Log.i(StringLookup.get(-269412817351173L), StringLookup.get(-269584616043013L) + serviceRunning);
			
			if(serviceRunning)
			{
				Log.i(StringLookup.get(-269580321075717L), StringLookup.get(-275838088425989L));
				
				// Once the service is found, a short 100 ms delay runs the relaunch. CLEAR_TOP
				// removes any activities stacked above an existing instance of the target in the
				// task.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						Log.i(StringLookup.get(-250008155107845L), StringLookup.get(-249673147658757L));
						PrefFlags.lastStartTime = Calendar.getInstance().getTimeInMillis();
						
						// Start the intro or the administration activity
						Log.e(StringLookup.get(-249690327527941L), StringLookup.get(-249595838247429L));
						Intent i = new Intent(getApplicationContext(), Intro.class);
									
						if(!introCompleted)
							i = new Intent(getApplicationContext(), AdministrationActivity.class);
						
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						
						// Save time
						startTimeMillis = Calendar.getInstance().getTimeInMillis();
						
						// Start agent connect retries
						retryAgentConnection();
					}
				}, 100);		
			}
			else
			{
				// Not running yet, so the check repeats every 800 ms. The chain ends only when the
				// service is found or the check throws.
				serviceWaitHandler.postDelayed(serviceWaitPoll, 800);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void checkUsageAndPrompt()
	{
		// Re-polls itself every 800 ms until it posts the red-screen notification or the no-close
		// preference becomes true. For example, with a stored count of 1 (activatedTimes 2), the
		// preference on and 121 s elapsed, it posts the notification and stops; at 100 s it tries
		// again 800 ms later.
		usageCheckStarted = true;
		
		try
		{
			// The service's preferences are used when available, with the activity's default
			// preferences as a fallback when NLService.prefs is still null.
			SharedPreferences appPreferences = NLService.prefs;
			
			if(appPreferences == null)
				appPreferences = PreferenceManager.getDefaultSharedPreferences(AdministrationActivity.this);
			
			boolean lRedScreenNoClose = appPreferences.getBoolean(StringLookup.get(-268296125854213L), false);
			
			// The stored count plus one. Only values up to 2 can post the notification; a stored
			// count of 2 or more keeps the loop polling every 800 ms without ever posting.
			long activatedTimes = appPreferences.getLong(StringLookup.get(-268463629578757L), 0) + 1;
													
			long onCreateTime = Calendar.getInstance().getTimeInMillis();
			
			long diff = onCreateTime - startTimeMillis;
			
			double diffSeconds = diff / 1000.0;		
			boolean reloadRedScreen = false;
						
			boolean mRedScreenEnabled = appPreferences.getBoolean(StringLookup.get(-270331940352517L), true);
			
			// Reset start time
			if(!mRedScreenEnabled)
				startTimeMillis = Calendar.getInstance().getTimeInMillis();
						
			Log.i(StringLookup.get(-270254630941189L), StringLookup.get(-270465084338693L) + activatedTimes + StringLookup.get(-270379184992773L) + mRedScreenEnabled + StringLookup.get(-270387774927365L) + diffSeconds + StringLookup.get(-270396364861957L));
		
			if(mRedScreenEnabled && !lRedScreenNoClose)
			{
				// The on-screen instructions are refreshed only while this screen is in front and
				// before the red screen was marked shown. instance must refer to the resumed
				// screen whenever isActive is true.
				if(isActive && !redScreenShown && activatedTimes <= 2 && diffSeconds > 120)
				{
					Log.i(StringLookup.get(-270404954796549L), StringLookup.get(-270022702707205L));
					instance.updateInstructions();
				}
				
				if(activatedTimes <= 2 && diffSeconds > 120)
				{	
					Log.i(StringLookup.get(-270185911464453L), StringLookup.get(-270168731595269L));
					
					showRedScreenNotification(getApplicationContext());
				}
				else
					reloadRedScreen = true;
			}
			else
				reloadRedScreen = true;
			
			// Once the notification is posted, reloadRedScreen stays false and the loop ends. A
			// true no-close preference also ends it.
			if(reloadRedScreen && !lRedScreenNoClose)
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						checkUsageAndPrompt();
					}
				}, 800);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void updateInstructions()
	{
		// Rebuilds the instruction HTML from scratch on every call (from onResume, updateState and
		// checkUsageAndPrompt), then runs device checks that can show dialogs or open the
		// battery-optimisation screen. It must run on the main thread because it touches views.
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Defaults to true when the key is absent, which selects the A texts of the manual
		// section.
		boolean manualBL = appPreferences.getBoolean(StringLookup.get(-255922325074437L), true);
		String mDeviceName = android.os.Build.MANUFACTURER;
		String notificationSection = StringLookup.get(-255746231415301L);
		TextView instructionText = (TextView)findViewById(R.id.textView);
		ImageView imageViewFeature = (ImageView)findViewById(R.id.imageViewFeature);
		
		String phoneString = StringLookup.get(-255741936448005L);
		String imageTag = StringLookup.get(-255754821349893L);
		String imageUrl = StringLookup.get(-255750526382597L);
		
		long elapsedMillis = Calendar.getInstance().getTimeInMillis() - startTimeMillis;
		double elapsedSeconds = elapsedMillis / 1000.0;	
		
		// A local read from preferences that shadows the static field of the same name; the static
		// field is not consulted here.
		boolean flagChecked = appPreferences.getBoolean(StringLookup.get(-255763411284485L), false);
				
		// After 90 s without the flag, the notification section, phone string, image tag and image
		// URL switch to their alternate values and the red screen is marked shown. The command is
		// sent again on every call while this holds, for example on each resume.
		if(!flagChecked && elapsedSeconds > 90)
		{
			notificationSection = StringLookup.get(-255656037102085L);
			phoneString = StringLookup.get(-255806360957445L);
			imageTag = StringLookup.get(-255497123312133L);
			imageUrl = StringLookup.get(-255445583704581L);
			redScreenShown = true;
			
			try
			{
				PrefFlags.sendCommand(getBaseContext(), null, StringLookup.get(-255458468606469L), false);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		Log.i(StringLookup.get(-255402634031621L), StringLookup.get(-255376864227845L) + flagChecked + StringLookup.get(-255557252854277L) + elapsedSeconds);
		
		String devicelanguage = Locale.getDefault().getLanguage();
		String instructionHtml = "";
		if(manualBL == true)
		{
			instructionHtml = StringLookup.get(-255136346059269L) +
					getString(R.string.activity_manual1).trim() +
					StringLookup.get(-255153525928453L) +
					getString(R.string.activity_manual2A).trim() +
					StringLookup.get(-255230835339781L) + 
					getString(R.string.activity_manual3A).trim() +
					StringLookup.get(-255256605143557L);
		}
		else
		{
			instructionHtml = StringLookup.get(-257124915917317L) + 
					getString(R.string.activity_manual1).trim() +
					StringLookup.get(-257142095786501L) +
					getString(R.string.activity_manual2B).trim() +
					StringLookup.get(-257051901473285L) +
					getString(R.string.activity_manual3B).trim() +
					StringLookup.get(-257202225328645L);
		}
		
		boolean mShowCompanion = appPreferences.getBoolean(StringLookup.get(-257180750492165L), true);
		
		// The companion section is appended only when its show preference is false; the preference
		// defaults to true.
		if(!mShowCompanion)
			instructionHtml += StringLookup.get(-256828563173893L) + getString(R.string.activity_companion1).trim() + 
				StringLookup.get(-256789908468229L) + getString(R.string.activity_companion2).trim() +
				StringLookup.get(-256927347421701L) + getString(R.string.activity_companion3).trim();
			
		// Check if power save mode is active
		PowerManager powerManager = (PowerManager)getApplicationContext().getSystemService(StringLookup.get(-256884397748741L));
		
		// isPowerSaveMode exists only from API 21, so the version test guards the call. When power
		// saving is on, a power section is appended.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
			powerManager.isPowerSaveMode())
		{
			Log.i(StringLookup.get(-256566570168837L), StringLookup.get(-256540800365061L));
			
			instructionHtml += StringLookup.get(-256721188991493L) +
					getString(R.string.activity_power).trim();			
		}
		else
		{
			Log.i(StringLookup.get(-256699714155013L), StringLookup.get(-256605224874501L));
		}
		
		// The notification section appears only while the flag is false. The third notification
		// string has four replacements applied before it is trimmed.
		if(flagChecked == false)
		{
			instructionHtml += StringLookup.get(-256278807360005L) + notificationSection + imageTag +
				getString(R.string.activity_notifications1).trim() + 
				StringLookup.get(-256240152654341L) +
				getString(R.string.activity_notifications2).trim() + phoneString +
				StringLookup.get(-256201497948677L) + 
				getString(R.string.activity_notifications3).replace(StringLookup.get(-256343231869445L), StringLookup.get(-262618179088901L))
					.replace(StringLookup.get(-262626769023493L), StringLookup.get(-262631063990789L))
					.replace(StringLookup.get(-262639653925381L), StringLookup.get(-262588114317829L))
					.replace(StringLookup.get(-262596704252421L), StringLookup.get(-262605294187013L)).trim() +
				StringLookup.get(-262553754579461L) + notificationSection +
				getString(R.string.activity_notifications4).trim() +
				imageUrl +
				phoneString;
		}
		
		// Huawei phones
		if(mDeviceName.toLowerCase().contains(StringLookup.get(-262510804906501L)))
		{
			instructionHtml += StringLookup.get(-262755618042373L) +
				getString(R.string.activity_help).trim() +
				StringLookup.get(-262716963336709L) +
				getString(R.string.huaweiphone_title).trim() +
				StringLookup.get(-262343301181957L);
		}
		
		// Xiaomi phones
		if(mDeviceName.toLowerCase().contains(StringLookup.get(-262369070985733L)))
		{
			instructionHtml += StringLookup.get(-262321826345477L) +
				getString(R.string.activity_help).trim() +
				StringLookup.get(-262300351508997L) +
				getString(R.string.xiaomiphone_title).trim() +
				StringLookup.get(-262459265298949L);
		}
		
		// OnePlus phones
		if(mDeviceName.toLowerCase().contains(StringLookup.get(-262416315625989L)))
		{
			instructionHtml += StringLookup.get(-262381955887621L) +
				getString(R.string.activity_help).trim() +
				StringLookup.get(-262085603144197L) +
				getString(R.string.oneplusphone_title).trim() +
				StringLookup.get(-261982523929093L);
		}
		
		// The options and contact sections are always appended. The third contact string is
		// trimmed before its one replacement is applied.
		instructionHtml += StringLookup.get(-262214452163077L) +
			getString(R.string.activity_options1).trim() +
			StringLookup.get(-262175797457413L) +
			getString(R.string.activity_options2).trim() +
			StringLookup.get(-261810725237253L) +
			getString(R.string.activity_contact1).trim() +
			StringLookup.get(-261733415825925L) +
			getString(R.string.activity_contact2).trim() +
			StringLookup.get(-263790705160709L) +
			getString(R.string.activity_contact3).trim()
				.replace(StringLookup.get(-263747755487749L), StringLookup.get(-263391273202181L));
		
		// The feature image is chosen by language first, then by country, and otherwise falls back
		// to the default image.
		if(devicelanguage.equals(StringLookup.get(-263142165099013L)))
			imageViewFeature.setImageResource(R.drawable.feature_de);
		else if(devicelanguage.equals(StringLookup.get(-263146460066309L)))
			imageViewFeature.setImageResource(R.drawable.feature_fr);
		else if(devicelanguage.equals(StringLookup.get(-263099215426053L)))
			imageViewFeature.setImageResource(R.drawable.feature_es);
		else if(devicelanguage.equals(StringLookup.get(-263103510393349L)))
			imageViewFeature.setImageResource(R.drawable.feature_it);
		else if(getResources().getConfiguration().locale.getCountry().equals(StringLookup.get(-263124985229829L)))
			imageViewFeature.setImageResource(R.drawable.feature_us2);
		// None of these languages, set default image
		else
			imageViewFeature.setImageResource(R.drawable.feature_uk);
		
		
		// Append extra text when the instructions are short
		if(instructionHtml.length() < 600)
			instructionHtml += StringLookup.get(-263060560720389L);
	
		// Html.fromHtml turns the markup into spans. LinkTouchHandler replaces the default
		// movement method so that taps on those links reach onTouchEvent below.
		instructionText.setText(Html.fromHtml(instructionHtml));
		instructionText.setMovementMethod(new LinkTouchHandler());
		
		String enabledListeners = Settings.Secure.getString(this.getContentResolver(),
				   StringLookup.get(-263331143660037L));
		
		// If the check throws, this stays false, which skips every install, manufacturer and
		// battery step below.
		boolean service_running = false;
		try
		{
			service_running = PrefFlags.isServiceRunning(getApplicationContext());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// A companion dialog requested earlier is shown at the next refresh rather than at the
		// time of the request.
		if(updateCompanionPending)
			showUpdateCompanionDialog();
		
		final String manufacturer = Build.MANUFACTURER;
		
		Log.i(StringLookup.get(-262905941897733L), manufacturer);
		
		if(!isPackageInstalled(StringLookup.get(-262785682813445L), getApplicationContext()))
		{
			Log.i(StringLookup.get(-262953186537989L), StringLookup.get(-260389091062277L));
		}
		
		if(!isPackageInstalled(StringLookup.get(-260560889754117L), getApplicationContext()))
		{
			Log.i(StringLookup.get(-260148572893701L), StringLookup.get(-260075558449669L));
		}
		
		// The install and manufacturer checks run only when the manufacturer differs from one
		// specific name and the intro is not completed.
		if(!manufacturer.toLowerCase().equals(StringLookup.get(-260298896749061L)) && 
				!introCompleted)
		{
			Log.i(StringLookup.get(-260264537010693L), StringLookup.get(-260178637664773L) + manufacturer);
							
			// Check if the package is installed and then if the service is running
			if(!isPackageInstalled(StringLookup.get(-259882284921349L), getApplicationContext()))
			{
				Log.i(StringLookup.get(-259770615771653L), StringLookup.get(-259972479234565L));
				
				// A flag is read first, a flag is then set to true, and install dialog variant 3
				// opens only if the value read was false.
				if(service_running)
				{
					SharedPreferences phonePreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					if(phonePreferences != null)
					{
						final SharedPreferences.Editor editor = phonePreferences.edit();
						
						boolean flagSet = phonePreferences.getBoolean(StringLookup.get(-259598817079813L), false);
						editor.putBoolean(StringLookup.get(-259753435902469L), true);
						editor.apply();
						
						if(!flagSet)
							showInstallDialog(3);
					}
				}
			}
			
			//Show the Huawei phone page
			if(mDeviceName.toLowerCase().contains(StringLookup.get(-261488602690053L)))
			{
				Log.i(StringLookup.get(-261458537918981L), StringLookup.get(-261441358049797L));
				
				// Each manufacturer dialog needs the service running and this screen in front. It
				// follows the same read-then-set flag pattern and opens a non-cancelable dialog
				// stored in activeDialog.
				if(service_running)
				{
					try
					{
						if(isActive)
						{
							SharedPreferences phonePreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							if(phonePreferences != null)
							{
								final SharedPreferences.Editor editor = phonePreferences.edit();
								
								boolean flagSet = phonePreferences.getBoolean(StringLookup.get(-261621746676229L), false);
								editor.putBoolean(StringLookup.get(-261557322166789L), true);
								editor.apply();
								
								if(!flagSet)
								{
									try
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										LayoutInflater inflater = LayoutInflater.from(this);
										builder.setTitle(R.string.huaweiphone_title);
										builder.setView(inflater.inflate(R.layout.huawei, null)).setCancelable(false);
										activeDialog = builder.create();
										activeDialog.show();
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}
					catch(Exception ex)
					{
						Log.i(StringLookup.get(-261235199619589L), ex.toString());
					}
				}
			}
			
			// Xiaomi phones
			if(mDeviceName.toLowerCase().contains(StringLookup.get(-261192249946629L)))
			{
				Log.i(StringLookup.get(-261145005306373L), StringLookup.get(-261402703344133L));
				
				if(service_running)
				{
					try
					{
						if(isActive)
						{
							SharedPreferences phonePreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							if(phonePreferences != null)
							{
								final SharedPreferences.Editor editor = phonePreferences.edit();
								
								boolean flagSet = phonePreferences.getBoolean(StringLookup.get(-261308214063621L), false);
								editor.putBoolean(StringLookup.get(-260986091516421L), true);
								editor.apply();
								
								if(!flagSet)
								{
									try
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										LayoutInflater inflater = LayoutInflater.from(this);
										builder.setTitle(R.string.xiaomiphone_title);
										builder.setView(inflater.inflate(R.layout.xiaomi, null)).setCancelable(false);
										activeDialog = builder.create();
										activeDialog.show();
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}
					catch(Exception ex)
					{
						Log.i(StringLookup.get(-260921667006981L), ex.toString());
					}
				}
			}
			
			// OnePlus phones
			if(mDeviceName.toLowerCase().contains(StringLookup.get(-260878717334021L)))
			{
				Log.i(StringLookup.get(-261119235502597L), StringLookup.get(-261033336156677L));
				
				if(service_running)
				{
					try
					{
						if(isActive)
						{
							SharedPreferences phonePreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							if(phonePreferences != null)
							{
								final SharedPreferences.Editor editor = phonePreferences.edit();
								
								boolean flagSet = phonePreferences.getBoolean(StringLookup.get(-261020451254789L), false);
								editor.putBoolean(StringLookup.get(-260681148838405L), true);
								editor.apply();
								
								if(!flagSet)
								{
									try
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										LayoutInflater inflater = LayoutInflater.from(this);
										builder.setTitle(R.string.oneplusphone_title);
										builder.setView(inflater.inflate(R.layout.oneplus, null)).setCancelable(false);
										activeDialog = builder.create();
										activeDialog.show();
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}
					catch(Exception ex)
					{
						Log.i(StringLookup.get(-260840062628357L), ex.toString());
					}
				}
			}
		}
		
		// Request ignoring battery optimizations for Android 6 and above		
		try
		{
			// The battery request runs only while the service is running and on API 23 or later,
			// where isIgnoringBatteryOptimizations exists.
			if(service_running)
			{
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// Special Preference to prevent continuous window showing
					boolean flagSet = appPreferences.getBoolean(StringLookup.get(-260797112955397L), true);
					Log.i(StringLookup.get(-260745573347845L), StringLookup.get(-266994750763525L) + flagSet);
					
					if(flagSet)
					{
						final SharedPreferences.Editor editor = appPreferences.edit();
						editor.putBoolean(StringLookup.get(-267162254488069L), false);
						editor.apply();
						
						Intent intent = new Intent();
					    String packageName = getApplicationContext().getPackageName();
					    PowerManager pm = (PowerManager)getApplicationContext().getSystemService(StringLookup.get(-267110714880517L));
					    
					    // If the app is already exempt, only a log line is written. Otherwise the
					    // system request screen is opened for a URI built from getPackageName().
					    if(pm.isIgnoringBatteryOptimizations(packageName))
					    {
					    	Log.i(StringLookup.get(-267067765207557L), StringLookup.get(-266719872856581L));
					    }
					    else if(powerManager.isIgnoringBatteryOptimizations(packageName))
					    {
					    	Log.i(StringLookup.get(-266861606777349L), StringLookup.get(-266788592333317L));
					    }
					    else
					    {
					    	Log.i(StringLookup.get(-266380570440197L), StringLookup.get(-266582433903109L));
					    	
					    	intent.setAction(StringLookup.get(-266131462337029L));
					    	intent.setData(Uri.parse(StringLookup.get(-268081377489413L) + getPackageName()));
					    	startActivity(intent);
					    }
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure here, such as no activity handling the request, is only logged, so the
			// rest of the refresh is unaffected.
			Log.i(StringLookup.get(-268042722783749L), ex.toString());
		}
	}
		
	///////////////////////////////////////////////////////////////
	// BUTTONS
	///////////////////////////////////////////////////////////////
	
	// GENERAL BUTTON CLICK LISTENER
	public void mOnClick(View v)
	{
		// Only logs the clicked view's id; buttons that need behaviour have their own handlers
		// below.
		Log.i(StringLookup.get(-258456355779077L), StringLookup.get(-258447765844485L) + v.getId());
	}
	
	public void showInstallDialog(int identifier)
	{
		// An identifier of 3 selects the accessory-service layout and any other value selects the
		// wearable layout. The dialog cannot be cancelled, so only buttons in its layout can close
		// it.
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			
			if(identifier == 3)
			{
				builder.setTitle(R.string.appinstall_accessoryservice_title);
				builder.setView(inflater.inflate(R.layout.app_accessoryservice, null)).setCancelable(false);
			}
			else
			{
				builder.setTitle(R.string.appinstall_galaxywearable_title);
				builder.setView(inflater.inflate(R.layout.app_galaxywearable, null)).setCancelable(false);
			}
			
			installDialog = builder.create();
			installDialog.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onClickButtonAppAccessoryService(View view)
	{
		// Tries the first store intent for the package. If no activity can handle it,
		// ActivityNotFoundException leads to a second intent that uses a different URI prefix.
		String packageName = StringLookup.get(-271525941260805L);
		Log.i(StringLookup.get(-271139394204165L), StringLookup.get(-271130804269573L) + packageName);
		try
		{
		    startActivity(new Intent(StringLookup.get(-271208113680901L), Uri.parse(StringLookup.get(-270834451526149L) + packageName)));
		}
		catch(ActivityNotFoundException anfe)
		{
		    startActivity(new Intent(StringLookup.get(-271001955250693L), Uri.parse(StringLookup.get(-270903171002885L) + packageName)));
		}
	}
	
	public void onClickButtonAppGalaxyWearable(View view)
	{
		// Uses the same two-step store lookup as the accessory-service button, with a different
		// package.
		String packageName = StringLookup.get(-272423589425669L);
		Log.i(StringLookup.get(-272247495766533L), StringLookup.get(-272170186355205L) + packageName);
		try
		{
		    startActivity(new Intent(StringLookup.get(-272307625308677L), Uri.parse(StringLookup.get(-271933963153925L) + packageName)));
		}
		catch(ActivityNotFoundException anfe)
		{
		    startActivity(new Intent(StringLookup.get(-272101466878469L), Uri.parse(StringLookup.get(-272002682630661L) + packageName)));
		}
	}
	
	public void onClickButtonAppSettings(View view)
	{
		Log.i(StringLookup.get(-267428542460421L), StringLookup.get(-267419952525829L));
	
		// activeDialog must be non-null here; this button is only reached from a dialog stored in
		// that field.
		if(activeDialog.isShowing())
			activeDialog.dismiss();
		
		try
		{	
			Intent mIntent = new Intent();
			mIntent.setAction(StringLookup.get(-264782842606085L));
					
			Uri mUri = Uri.parse(StringLookup.get(-264911691624965L));
			mIntent.setData(mUri);
			
			// If no activity handles the settings intent, the exception is swallowed and nothing
			// further happens.
			startActivity(mIntent);
		}
		catch(ActivityNotFoundException anfe)
		{
		}
	}
	
	public void onClickButtonGiveAccess(View view)
	{
		Log.i(StringLookup.get(-271805114135045L), StringLookup.get(-269228133757445L));
		
		if(accessDialog != null)
		{	
			if(accessDialog.isShowing())
				accessDialog.dismiss();
		}
		
		try
		{
		    // If the settings screen cannot be opened, the toasts below tell the user what to do
		    // by hand.
		    startActivity(new Intent(StringLookup.get(-269125054542341L)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			// Show Toast
			for(int i = 0; i < 7; i++)
			{
				// Seven queued long toasts keep the message visible about 7 × 3.5 = 24.5 seconds.
				Toast.makeText(getBaseContext(), StringLookup.get(-268888831341061L), Toast.LENGTH_LONG).show();
			}
		}
		
		Log.i(StringLookup.get(-268712737681925L), StringLookup.get(-268373435265541L));
		// Polling starts whether or not the settings screen opened, so this screen is reopened
		// once the service starts running.
		waitForServiceReady();
	}
	
	public void onClickButtonInstallAppIgnore(View view)
	{
		Log.i(StringLookup.get(-270701307539973L), StringLookup.get(-270623998128645L));
		
		// Close dialog
		try
		{
			// If installDialog was never built, the exception is caught and printed instead of
			// ending the click.
			if(installDialog.isShowing())
				installDialog.dismiss();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onClickButtonInstallUpdateCompanion(View view)
	{
		Log.i(StringLookup.get(-264422065353221L), StringLookup.get(-264344755941893L));
		
		try
		{
			if(companionDialog != null)
			{
				if(companionDialog.isShowing())
					companionDialog.dismiss();
			}
			
			// Which target opens depends on whether both packages are installed; either start
			// failure is printed and ignored.
			if(isPackageInstalled(StringLookup.get(-263945323983365L), getApplicationContext()) && 
					isPackageInstalled(StringLookup.get(-264044108231173L), getApplicationContext()))
			{
				Log.i(StringLookup.get(-265830814626309L), StringLookup.get(-266024088154629L)); 
				
				try
				{
					startActivity(new Intent(StringLookup.get(-265628951163397L), Uri.parse(StringLookup.get(-265753505214981L))));
				}
				catch(ActivityNotFoundException anfe)
				{
					anfe.printStackTrace();
				}
			}
			else
			{
				try
				{
					startActivity(new Intent(StringLookup.get(-265293943714309L), Uri.parse(StringLookup.get(-265487217242629L))));
				}
				catch(ActivityNotFoundException anfe)
				{
					anfe.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onClickButtonInstallUpdateCompanionIgnore(View view)
	{
		Log.i(StringLookup.get(-265057720513029L), StringLookup.get(-265049130578437L));
		
		// Close dialog
		try
		{
			// Same pattern as the install-ignore button: a dialog that was never built only prints
			// a stack trace.
			if(companionDialog.isShowing())
				companionDialog.dismiss();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onClickButtonSettings(View view)
	{
		Log.i(StringLookup.get(-264692648292869L), StringLookup.get(-264615338881541L));
		
		if(activeDialog != null)
		{	
			if(activeDialog.isShowing())
				activeDialog.dismiss();
		}
		
		try
		{	
			// Started with request code 0, but this class does not override onActivityResult, so
			// the result is not read.
			startActivityForResult(new Intent(StringLookup.get(-264241676726789L)), 0 );
		}
		catch(ActivityNotFoundException anfe)
		{
		}
	}
	
	public void onClickButtonSpecialPhoneIgnore(View view)
	{
		Log.i(StringLookup.get(-265130734957061L), StringLookup.get(-271375617405445L));
		
		// Close dialog
		try
		{
			// activeDialog may still hold a dialog that was dismissed earlier; isShowing keeps a
			// second dismiss from running.
			if(activeDialog.isShowing())
				activeDialog.dismiss();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////
	// LINK TOUCH HANDLER
	///////////////////////////////////////////////////////////
	
	private class LinkTouchHandler extends LinkMovementMethod
	{	
		/**
		 * Maps a touch to a character offset in the text. The coordinates are shifted by the
		 * padding and the scroll position, then the line is found from y and the offset from x.
		 * For example, a touch at (120, 50) with left padding 16, top padding 8 and a scroll of
		 * 200 looks up x 104 on the line at y 242. The first span at that offset supplies the URL;
		 * no span gives one fallback string, and an exception gives the other.
		 */
		private String getClickedUrl(TextView widget, Spannable buffer, MotionEvent event)
		{
			try
			{
				int x = (int)event.getX();
		        int y = (int)event.getY();
		
		        x -= widget.getTotalPaddingLeft();
		        y -= widget.getTotalPaddingTop();
		
		        x += widget.getScrollX();
		        y += widget.getScrollY();
		
		        Layout layout = widget.getLayout();
		        int line = layout.getLineForVertical(y);
		        int off = layout.getOffsetForHorizontal(line, x);

		        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

		        if(link.length != 0)
		        {
		            // Html.fromHtml creates URLSpan for anchors. A ClickableSpan of any other type
		            // fails this cast and ends in the catch branch's fallback.
		            return ((URLSpan)link[0]).getURL();
		        }
			}
			catch(Exception ex)
			{
				Log.i(StringLookup.get(-258026859049477L), ex.toString());
				return StringLookup.get(-257983909376517L);
			}
			
			return StringLookup.get(-257996794278405L);
		}
		
		@Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
		{
			// On ACTION_UP the URL is compared against eight markers in order, and the first one
			// it contains wins. A handled link returns true, which skips the default action of
			// opening the URL. Other actions, and URLs with no marker, go to LinkMovementMethod.
			try
			{
				String url = getClickedUrl(widget, buffer, event);
				
				Log.i(StringLookup.get(-247109052183045L), widget.toString());
				// Cancel and handle command by this screen
				if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-247036037739013L)))
				{
					// When the companion is already installed, the link gets default handling and
					// opens its own URL; otherwise the store page is opened, with the same
					// two-step fallback as the install buttons.
					if(isPackageInstalled(PackageFilter.companionPackage, getApplicationContext()))
						return super.onTouchEvent(widget, buffer, event);
					
					try
					{
					    startActivity(new Intent(StringLookup.get(-246701030289925L), Uri.parse(StringLookup.get(-246808404472325L) + PackageFilter.companionPackage)));
					}
					catch(ActivityNotFoundException anfe)
					{
					    startActivity(new Intent(StringLookup.get(-246769749766661L), Uri.parse(StringLookup.get(-246327368135173L) + PackageFilter.companionPackage)));
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-248324527927813L)))
				{
					// Which target opens depends on whether both packages are installed, as in
					// onClickButtonInstallUpdateCompanion.
					if(isPackageInstalled(StringLookup.get(-248272988320261L), getApplicationContext()) &&
							isPackageInstalled(StringLookup.get(-248354592698885L), getApplicationContext()))
					{
						Log.i(StringLookup.get(-247942275838469L), StringLookup.get(-248152729235973L));
						
						try
						{
							startActivity(new Intent(StringLookup.get(-247757592244741L), Uri.parse(StringLookup.get(-247933685903877L))));
						}
						catch(ActivityNotFoundException anfe)
						{
							anfe.printStackTrace();
						}
					}
					else
					{
						try
						{
							startActivity(new Intent(StringLookup.get(-247491304272389L), Uri.parse(StringLookup.get(-247598678454789L))));
						}
						catch(ActivityNotFoundException anfe)
						{
							anfe.printStackTrace();
						}
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-253834970968581L)))
				{
					try
					{
						// Track usage of this link
						SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						
						final SharedPreferences.Editor editor = appPreferences.edit();
						
						// A counter is read, one is added and the result is stored; a failure here
						// only logs and still opens the settings screen below.
						long flagValue = appPreferences.getLong(StringLookup.get(-253736186720773L), 0);
						
						flagValue++;
						editor.putLong(StringLookup.get(-253938050183685L), flagValue);
						editor.apply();
						
						Log.i(StringLookup.get(-253882215608837L), StringLookup.get(-253534323257861L) + flagValue);
					}
					catch(Exception ex)
					{
						Log.i(StringLookup.get(-253478488683013L), ex.toString());
					}
					
					// Open a version-specific settings screen for the companion package
					try
					{
						Intent intent = new Intent();
					    
						// Chooses a notification settings screen by API level: above 26 with
						// NEW_TASK, exactly 26 with its own action, 21 to 25 with an extra uid
						// taken from the companion's ApplicationInfo, and nothing below 21.
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
						{
							intent.setAction(StringLookup.get(-253504258486789L));
							intent.putExtra(StringLookup.get(-253268035285509L), PackageFilter.companionPackage);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
						{
							intent.setAction(StringLookup.get(-253426949075461L));
							intent.putExtra(StringLookup.get(-252984567443973L), PackageFilter.companionPackage);
						}
						else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						{
							intent.setAction(StringLookup.get(-253074761757189L));
							intent.putExtra(StringLookup.get(-254831403381253L), PackageFilter.companionPackage);
							intent.putExtra(StringLookup.get(-255020381942277L), getPackageManager().getApplicationInfo(PackageFilter.companionPackage, 0).uid);
						}
						else
						{
							// Nothing to open below API level 21
							return true;
						}
						
						// Errors, including a companion package that is not installed when its uid
						// is looked up, are swallowed, and the tap still counts as handled.
						startActivity(intent);
					}
					catch(Exception ex)
					{
					}
					
					return true;
				}
				// Open settings
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-254986022203909L)))
				{
					Log.i(StringLookup.get(-254981727236613L), StringLookup.get(-254603770114565L));
					Intent intent = new Intent(AdministrationActivity.this, SettingsActivity.class);
					startActivity(intent);
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-254599475147269L)))
				{
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(AdministrationActivity.this);
						LayoutInflater inflater = LayoutInflater.from(AdministrationActivity.this);
						builder.setTitle(R.string.huaweiphone_title);
						builder.setView(inflater.inflate(R.layout.huawei, null)).setCancelable(false);
						activeDialog = builder.create();
						activeDialog.show();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-254792748675589L)))
				{
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(AdministrationActivity.this);
						LayoutInflater inflater = LayoutInflater.from(AdministrationActivity.this);
						builder.setTitle(R.string.xiaomiphone_title);
						builder.setView(inflater.inflate(R.layout.xiaomi, null)).setCancelable(false);
						activeDialog = builder.create();
						activeDialog.show();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-254762683904517L)))
				{
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(AdministrationActivity.this);
						LayoutInflater inflater = LayoutInflater.from(AdministrationActivity.this);
						builder.setTitle(R.string.oneplusphone_title);
						builder.setView(inflater.inflate(R.layout.oneplus, null)).setCancelable(false);
						activeDialog = builder.create();
						activeDialog.show();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && url.contains(StringLookup.get(-254676784558597L)))
				{
					// Send logs
					try
					{
						// Reset the VM policy so the file URI can be shared
				        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				        StrictMode.setVmPolicy(builder.build());
						
						String smVersion = StringLookup.get(-254397611684357L);
						String smReleaseTime = StringLookup.get(-254333187174917L);
						
						PackageInfo packageInfo;
						try
						{
							packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
							// If the package lookup fails, the version and install time keep their
							// initial strings.
							smVersion = packageInfo.versionName;
							
							// Get first install time
							long timeMilli = packageInfo.firstInstallTime;
							SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.get(-254354662011397L));
							smReleaseTime = dateFormat.format(new Date(timeMilli));
						}
						catch(PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
						
						// Energy saver mode information
						String smEnergySaver = StringLookup.get(-254324597240325L);
						PowerManager powerManager = (PowerManager)getApplicationContext().getSystemService(StringLookup.get(-254273057632773L));
						
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
								powerManager.isPowerSaveMode())
						{
							smEnergySaver = StringLookup.get(-254504985866757L);
						}
						
						SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						boolean dRedScreenEnabled = appPreferences.getBoolean(StringLookup.get(-254526460703237L), false);
				     
						String smTotalDebugLog = StringLookup.get(-254419086520837L);
						
						try
						{
							smTotalDebugLog = StringLookup.get(-254431971422725L) + android.os.Build.MANUFACTURER + StringLookup.get(-254182863319557L) + android.os.Build.MODEL + 
									StringLookup.get(-254131323712005L) + Build.VERSION.RELEASE + StringLookup.get(-251648832614917L) + Build.VERSION.SDK_INT + StringLookup.get(-251597293007365L) + smVersion + 
									StringLookup.get(-251614472876549L) + LicenseCallback.retryCount + StringLookup.get(-251562933268997L) + smReleaseTime + StringLookup.get(-251580113138181L) + 
									DeliveryMode.activeMode + StringLookup.get(-251781976601093L) + Locale.getDefault().getLanguage() + StringLookup.get(-251704667189765L) + 
									getResources().getConfiguration().locale.getCountry() + StringLookup.get(-251713257124357L) + smEnergySaver + StringLookup.get(-251309530198533L) +
									dRedScreenEnabled + StringLookup.get(-251446969152005L);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						
						// Write debug log
						File file = null;
									
						try
						{
							// getExternalCacheDir returns null when shared storage is unavailable.
							// The resulting exception is caught below, so file stays null and the
							// email is sent without an attachment.
							File root = new File(getExternalCacheDir().getAbsolutePath());
							file = new File(root, StringLookup.get(-251468443988485L));
							Map<String,?> keys = appPreferences.getAll();
							
							String preferences = StringLookup.get(-251429789282821L);
							// Every stored preference is written out, with two replacements
							// applied to each key and its value rendered with toString.
							for(Map.Entry<String, ?> entry : keys.entrySet())
							{
								Log.d(StringLookup.get(-251442674184709L), entry.getKey() + StringLookup.get(-251069012029957L) + entry.getValue().toString());
								preferences += entry.getKey().replace(StringLookup.get(-251090486866437L), StringLookup.get(-250978817716741L)).replace(StringLookup.get(-250974522749445L), StringLookup.get(-251137731506693L)) + StringLookup.get(-251150616408581L) + entry.getValue().toString() + StringLookup.get(-251159206343173L);
							}
							
							Log.i(StringLookup.get(-251167796277765L), preferences);
							
							Log.i(StringLookup.get(-250811313992197L), StringLookup.get(-250776954253829L));
							
							// Runs an external command and reads all of its output until end of
							// stream before closing the reader and destroying the process.
							Process process = Runtime.getRuntime().exec(StringLookup.get(-250755479417349L));
						    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
						 
						    //Read the output from the command
						    StringBuilder log = new StringBuilder();
						    String line = StringLookup.get(-250927278109189L);
						    
						    while((line = bufferedReader.readLine()) != null) 
						    {
						        log.append(line + "\n");
						    }
						    bufferedReader.close();
						    process.destroy();
						    
						    String logTags = log.toString();
						    
							Log.i(StringLookup.get(-250922983141893L), StringLookup.get(-250888623403525L) + logTags.length());
							
							// The writer is closed in finally, so the file handle is released even
							// if appending fails.
							FileWriter writer = new FileWriter(file);
							try
							{
								writer.append(smTotalDebugLog + StringLookup.get(-252748344242693L) + preferences + StringLookup.get(-252636675092997L) + logTags);
								writer.flush();
							}
							finally
							{
								writer.close();
							}
							
							Log.i(StringLookup.get(-252799883850245L), StringLookup.get(-252765524111877L) + file);
						}
						catch(Exception e)
						{
							Log.e(StringLookup.get(-252464876401157L), StringLookup.get(-252430516662789L));
							e.printStackTrace();
						}
					
						// Attach file via Intent
						Intent i = new Intent(StringLookup.get(-252366092153349L));
						i.setType(StringLookup.get(-252490646204933L));
						i.putExtra(StringLookup.get(-252185703526917L), new String[] { StringLookup.get(-252310257578501L) });
						i.putExtra(StringLookup.get(-252211473330693L), StringLookup.get(-251794861502981L));
						i.putExtra(StringLookup.get(-251928005489157L), smTotalDebugLog);
												
						// file is assigned before the command runs, so a failure later in that
						// block still attaches the path even if nothing was written to it.
						if(file != null)
							i.putExtra(StringLookup.get(-258155708068357L), Uri.fromFile(file));
					    
					    // A chooser lets the user pick the app that sends the message with the
					    // recipient, subject, device summary and log file.
					    startActivity(Intent.createChooser(i, StringLookup.get(-258344686629381L))); 
					}
					catch(Exception ex)
					{
						Toast.makeText(AdministrationActivity.this, StringLookup.get(-258280262119941L), Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}
					
					return true;
				}
				
				// Do default handling, too
				return super.onTouchEvent(widget, buffer, event);
			}
			catch (Exception ex)
			{
				// Any other failure shows a toast and consumes the event, so a broken link never
				// reaches the default handler.
				Log.i(StringLookup.get(-257846470423045L), ex.toString());
				
				Toast.makeText(AdministrationActivity.this, StringLookup.get(-258078398657029L), Toast.LENGTH_LONG).show();
				
				return true;
			}
		}
	}
	
	///////////////////////////////////////////////////////////////
	// EVENTS
	///////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    // The strict VM policy detects every violation but only logs it. It is set before
	    // super.onCreate so that violations during creation are logged too.
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	            .detectAll()
	            .penaltyLog()
	            .build());
	    
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_administration);
		
		// Follow the system dark theme setting
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		
		Intent intent = getIntent();
		// Both extras are used only for logging and may be null.
		String packageName = intent.getStringExtra(StringLookup.get(-257992499311109L));
		String nextExecuted = intent.getStringExtra(StringLookup.get(-257670376763909L));
		
		Log.i(StringLookup.get(-257683261665797L), packageName + StringLookup.get(-257614542189061L) + nextExecuted);
		// The new RuntimeException is passed only so the log line includes the current call stack;
		// nothing is thrown.
		Log.i(StringLookup.get(-257623132123653L), StringLookup.get(-257807815717381L), new RuntimeException());
		
		// Get preferences
		final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// With readAgain false, the XML defaults are written only the first time, and values the
		// user has already set are left as they are.
		PreferenceManager.setDefaultValues(getBaseContext(), R.xml.pref_general, false);
		
		AdministrationActivity.appContext = getApplicationContext();
		
		// Each onCreate registers the listener and each onDestroy unregisters it, so the pairing
		// holds per instance.
		appPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		
		// Apply theme if none is set yet
		if(!appPreferences.contains(StringLookup.get(-257777750946309L)))
		{
			StyleActivity.applyTheme(StringLookup.get(-257734801273349L), getApplicationContext(), true, -1);
			
			SpeedTracker.initDefaultUnitPreference(getApplicationContext());
		}
		
		// Log version
		try
		{
			if(NLService.analytics != null)
			{
				// Logs the companion version, or 0 when the companion is not installed, to the
				// analytics logger and to the tracker when the tracker exists.
				int version = getCompanionVersionCode(appContext);
						
				//use a bundle to set parameters
				Bundle analyticsParams = new Bundle();
				analyticsParams.putString(StringLookup.get(-257704736502277L), version + StringLookup.get(-257408383758853L));
				
				NLService.analytics.logEvent(StringLookup.get(-257421268660741L), analyticsParams);
							
				Tracker globalTracker = NLService.globalTracker;
				if(globalTracker != null)
				{
					globalTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(StringLookup.get(-257386908922373L)).setAction(version + StringLookup.get(-257296714609157L)).build());
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.administration, menu);
		return true;
	}
	
	@Override
    protected void onDestroy()
	{
        super.onDestroy();
        running = false;
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        Log.i(StringLookup.get(-256008224420357L), StringLookup.get(-255913735139845L));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Each item opens its own screen. Start failures are ignored, and super's result is
		// returned in every case.
		if(id == R.id.action_settings)
		{
			// Start activity
			Intent intent = new Intent(this, SettingsActivity.class);
			
			try
			{
				startActivity(new Intent(this, SettingsActivity.class));
			}
			catch(Exception e)
			{
				
			}
		}
		else if (id == R.id.action_style)
		{
			// Start activity
			Intent intent = new Intent(this, StyleActivity.class);
			
			try
			{
				startActivity(new Intent(this, StyleActivity.class));
			}
			catch(Exception e)
			{
				
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
			
		// Cleared as soon as the screen leaves the foreground, which stops manufacturer dialogs
		// and instruction refreshes started by checkUsageAndPrompt.
		isActive = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	
		// isActive and instance are set before showTrialExpired and updateInstructions run, so the
		// manufacturer dialogs, which require isActive, can open during this resume.
		isActive = true;
		AdministrationActivity.instance = this;
		running = true;
		
		// Opened after the trial ended (ConsumerServiceNew starts this screen then): say so.
		if(trialExpired)
			showTrialExpired();
		
		Log.i(StringLookup.get(-258391931269637L), StringLookup.get(-258628154470917L), new RuntimeException());
		
		// Rebind preference listener
		try
		{
			NLService.rebindListener(getApplicationContext());
		}
		catch(Exception ex)
		{
			Log.i(StringLookup.get(-258615269569029L), ex.toString());
		}
		
		// Load preferences
		try
		{
			final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			
			// Default false here. When the preference is false and more than 90 s have passed
			// since startTimeMillis, RedScreen opens with an int extra of 1, and it opens again on
			// every later resume while that holds.
			boolean mRedScreenEnabled = appPreferences.getBoolean(StringLookup.get(-258572319896069L), false);
			
			long onCreateTime = Calendar.getInstance().getTimeInMillis();
			
			long diff = onCreateTime - startTimeMillis;
			
			double diffSeconds = diff / 1000.0;			
			
			// Show red screen
			if(mRedScreenEnabled == false && diffSeconds > 90)
			{
				try
				{
					Intent intent = new Intent(this, RedScreen.class);
					intent.putExtra(StringLookup.get(-255991044551173L), 1);
					startActivity(intent);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
						
		// Runs last, so the flags set above and any dialogs already shown are in place when the
		// instructions rebuild.
		updateInstructions();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Update timestamp
		PrefFlags.lastStartTime = Calendar.getInstance().getTimeInMillis();
		
		final String notificationListeners = StringLookup.get(-259345414009349L);
	    
	    final String flat = Settings.Secure.getString(getContentResolver(), StringLookup.get(-259341119042053L));
	    
	    boolean service_running = false;
		try
		{
			// If the check throws, the intro is opened with one extra and service_running is
			// forced to true, so the branch below does not open the intro a second time.
			service_running = PrefFlags.isServiceRunning(getApplicationContext());
		}
		catch(Exception ex)
		{
			Log.i(StringLookup.get(-259482852962821L), StringLookup.get(-259070536102405L) + "false");
			
			// Start the intro activity
			Log.e(StringLookup.get(-259066241135109L), StringLookup.get(-258971751854597L));
			Intent i = new Intent(this, Intro.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			i.putExtra(StringLookup.get(-258958866952709L), StringLookup.get(-259177910284805L));
			
			service_running = true;
			
			startActivity(i);
		}
	    
	    Log.i(StringLookup.get(-259203680088581L), StringLookup.get(-258791363228165L) + service_running);
	    
		if(!service_running)
		{
			Log.i(StringLookup.get(-258735528653317L), StringLookup.get(-258872967606789L) + service_running);
			
			// Start the intro activity
			Log.e(StringLookup.get(-258868672639493L), StringLookup.get(-258842902835717L));
			Intent i = new Intent(this, Intro.class);
			// SINGLE_TOP reuses Intro if it is already on top instead of stacking a second copy.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			i.putExtra(StringLookup.get(-258830017933829L), StringLookup.get(-258499305452037L));
			startActivity(i);
		}
	}
	
	/**
	 * Refreshes the screen after the watch app was found (called by ConsumerServiceNew, possibly
	 * off the main thread). Sets stateUpdated, so ConsumerServiceNew calls it only once.
	 */
	public void updateState()
	{
		// Set synchronously before the refresh is queued, so a caller that checks it again sees
		// true even while the refresh is still pending.
		stateUpdated = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				updateInstructions();
			}
		});
	}
	
	/**
	 * Static, so the "already showing" check also covers a dialog opened by an earlier instance of
	 * this screen.
	 */
	private static AlertDialog trialDialog = null;
	
	/**
	 * Tells the user that the trial has ended. Called on the live instance by
	 * ConsumerServiceNew.checkTrialExpired, possibly off the main thread, and on each resume while
	 * trialExpired is set; a dialog already showing is not stacked again.
	 */
	public void showTrialExpired()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(trialDialog != null && trialDialog.isShowing())
						return;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(AdministrationActivity.this);
					// The OK button has a null listener, which by default just dismisses the
					// dialog; setCancelable(false) blocks back-press and outside taps.
					builder.setMessage(R.string.trialExpired).setCancelable(false).setPositiveButton(android.R.string.ok, null);
					trialDialog = builder.create();
					trialDialog.show();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}
	
	public void showUpdateCompanionDialog()
	{
		try
		{
			Log.e(StringLookup.get(-268068492587525L), StringLookup.get(-268223111410181L));
			
			// When the intro is completed nothing happens and updateCompanionPending stays set, so
			// every later updateInstructions call tries again. The time is recorded in PrefFlags
			// just before the non-cancelable dialog is built.
			if(!introCompleted)
			{
				Log.i(StringLookup.get(-268201636573701L), StringLookup.get(-267806499582469L));
				updateCompanionPending = false;
				PrefFlags.companionDialogTime = Calendar.getInstance().getTimeInMillis();
							
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					LayoutInflater inflater = LayoutInflater.from(this);
					builder.setTitle(R.string.updateCompanionTitle);
					builder.setView(inflater.inflate(R.layout.update_companion, null)).setCancelable(false);
					companionDialog = builder.create();
					Log.i(StringLookup.get(-267918168732165L), StringLookup.get(-267591751217669L));
					companionDialog.show();
					Log.i(StringLookup.get(-267664765661701L), StringLookup.get(-267613226054149L));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
