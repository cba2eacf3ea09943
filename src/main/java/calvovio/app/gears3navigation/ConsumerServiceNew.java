/*
 * Runs the phone-side Samsung Accessory agent that connects to a watch peer, swaps text messages
 * with it over a socket, and pushes files through the accessory file-transfer service. The
 * constructor starts the accessory and file-transfer SDKs, publishes the agent in the static
 * instance field, and sets up a transfer listener that forwards results to an optional
 * TransferCallback. A peer discovery response requests a connection to each agent it finds. A
 * successful connection response stores the socket and peer, resets static flags in PrefFlags,
 * DeliveryMode and ImageUtils, loads the watch size from preferences, schedules a status message
 * and starts a license check. Data arriving on the inner ServiceConnection socket goes to
 * DeliveryMode, and the command it returns goes to PrefFlags. A lost connection clears the peer
 * and calls disconnect.
 */
package calvovio.app.gears3navigation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import strings.StringLookup;

public class ConsumerServiceNew extends SAAgentV2 {
    private static final String logTag = StringLookup.a(-225685755310597L);
    /**
     * Passed to the SAAgentV2 constructor so the SDK creates sockets of the inner
     * ServiceConnection type, which is why onServiceConnectionResponse can cast the socket it
     * receives.
     */
    private static final Class<ServiceConnection> serviceConnectionClass = ServiceConnection.class;
    /**
     * Set by the constructor unless the accessory SDK reports an unsupported type for which
     * handleSsdkException returns true. Until then it stays null, and checkTrialExpired
     * dereferences it.
     */
    public static ConsumerServiceNew instance;
    private Context context;
    /**
     * Replaced on every connection response and handed to checkAccess in runLicenseCheck, so it
     * must be assigned before that call.
     */
    private LicenseCheckerCallback licenseCallback;
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that built the agent. onPeerAgentsUpdated uses it.
     */
    Handler handler;
    /**
     * Stays null when SAft initialization fails or the SAFileTransfer constructor throws. sendFile
     * then falls back to peer discovery.
     */
    private SAFileTransfer fileTransfer;
    /**
     * Set only on CONNECTION_SUCCESS. sendMessage returns false while it is null, and disconnect
     * closes it and clears it.
     */
    private ServiceConnection socket;
    /**
     * Stored together with the socket and cleared on connection loss. sendFile needs it to be
     * non-null.
     */
    private SAPeerAgent peerAgent;
    private SAFileTransfer.EventListener transferListener;
    /**
     * Optional receiver of transfer events. Every path that calls it checks it for null first.
     */
    private TransferCallback transferCallback;
    /**
     * Holds the value returned by the last fileTransfer.send, and -1 before any send.
     */
    private int lastTransferResult;

    /**
     * Acts as a watchdog. If more than 15 s have passed since the last agent reset, it re-creates
     * the agent through NLService. Otherwise, if more than 10 s have passed since the previous
     * peer check, it searches for peers. Example: a reset 20 s ago forces a re-request even when
     * the last check was 1 s ago. A reset 12 s ago with the last check 11 s ago leads to
     * findPeers.
     */
    public void checkConnectionState() {
        float secsSinceAgentReset = 0;
        float secsSincePeerCheck = 0;
        try {
            // A zero reset time means none was recorded yet. The clock starts now, so the first
            // call cannot take the reset branch.
            if (PrefFlags.lastAgentResetTime == 0) {
                PrefFlags.lastAgentResetTime = Calendar.getInstance().getTimeInMillis();
            }
            secsSinceAgentReset = (float) ((double)(Calendar.getInstance().getTimeInMillis() - PrefFlags.lastAgentResetTime) / 1000.0);
            // If lastPeerCheckTime is still zero, this is the whole epoch time in seconds, so the
            // peer-search branch fires unless a reset is due.
            secsSincePeerCheck = (float) ((double)(Calendar.getInstance().getTimeInMillis() - DeliveryMode.lastPeerCheckTime) / 1000.0);
            Log.e(StringLookup.a(-228013627585029L), StringLookup.a(-227691505037829L) + secsSinceAgentReset + StringLookup.a(-227609900659205L) + secsSincePeerCheck);
            // Stamped before the branches run, so the 10-second window counts from this call
            // whichever branch is taken.
            DeliveryMode.lastPeerCheckTime = Calendar.getInstance().getTimeInMillis();
            if (secsSinceAgentReset > 15.0F) {
                // Re-stamped before the release, so a re-request that throws into the catch still
                // waits another 15 s before the next try.
                PrefFlags.lastAgentResetTime = Calendar.getInstance().getTimeInMillis();
                NLService nl = NLService.getInstance();
                if (nl != null) {
                    if (NLService.consumerAgent != null) {
                        Log.i(StringLookup.a(-227618490593797L),StringLookup.a(-227816059089413L));
                        NLService.consumerAgent.releaseAgent();
                        // requestAgent is a static SAAgentV2 call, and the new agent is delivered
                        // to nl.consumerCallback.
                        requestAgent(getApplicationContext(), ConsumerServiceNew.class.getName(), nl.consumerCallback);
                    } else {
                        Log.i(StringLookup.a(-227764519481861L),StringLookup.a(-225213308908037L));
                    }
                } else {
                    Log.i(StringLookup.a(-225303503221253L),StringLookup.a(-225294913286661L));
                }
            } else if (secsSincePeerCheck > 10.0F) {
                Log.i(StringLookup.a(-224865416557061L),StringLookup.a(-225075869954565L));
                findPeers();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in this order: fields are reset, then the accessory SDK starts, then the
     * file-transfer SDK, then the listener and the SAFileTransfer that uses it. If the
     * file-transfer SDK fails to start, the constructor returns early and both transferListener
     * and fileTransfer stay null.
     */
    public ConsumerServiceNew(final Context context) {
        super(StringLookup.a(-212431486235141L), context, serviceConnectionClass);
        handler = new Handler();
        socket = null;
        peerAgent = null;
        lastTransferResult = -1;
        transferListener = null;
        transferCallback = null;
        fileTransfer = null;
        this.context = context;

        try {
            SA mAccessory = new SA();

            try {
                mAccessory.initialize(context);
            } catch (SsdkUnsupportedException e) {
                // handleSsdkException returns false only for type 4. For every other type, the
                // intent built below is started and construction stops, leaving instance unset.
                if (handleSsdkException(e)) {
                    Intent splashIntent = new Intent(StringLookup.a(-218637713977861L));
                    Uri splashData = Uri.parse(StringLookup.a(-218538929730053L));
                    splashIntent.setData(splashData);
                    context.startActivity(splashIntent);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Also reached when initialize throws a non-SDK exception, because that catch only
            // logs.
            instance = this;
        } catch (Exception ignored) {
        }

        SAft mFileTransfer = new SAft();

        try {
            // A failure here returns before the listener is built, so sendFile never reaches the
            // SDK.
            mFileTransfer.initialize(context);
        }
        catch (SsdkUnsupportedException e) {
            if (e.getType() == 1) {
                Log.i(StringLookup.a(-218281231692293L), StringLookup.a(-218440145482245L));
            }

            else if (e.getType() == 2) {
                Log.i(StringLookup.a(-217993468883461L), StringLookup.a(-218203922280965L));
            }
            else {
                Log.i(StringLookup.a(-217765835616773L), StringLookup.a(-217924749406725L));
            }
            e.printStackTrace();
            return;
        } catch (Exception e) {
            Log.i(StringLookup.a(-219762995409413L), StringLookup.a(-219629851423237L));
            e.printStackTrace();
            return;
        }

        this.transferListener = new SAFileTransfer.EventListener() {
            @Override
            public void onTransferCompleted(int id, String fileName, int result) {
                Log.d(StringLookup.a(-213595422372357L), StringLookup.a(-213805875769861L) + id + StringLookup.a(-213384968974853L) + fileName + StringLookup.a(-213307659563525L) + result);

                try {
                    if (result  == SAFileTransfer.ERROR_NONE) {
                        Log.d(StringLookup.a(-213556767666693L), StringLookup.a(-213509523026437L));
                        if (transferCallback != null) {
                            transferCallback.onTransferCompleted();
                        }
                    }
                    else {
                        Log.d(StringLookup.a(-215313409290757L), StringLookup.a(-215248984781317L));
                        if (transferCallback != null) {
                            transferCallback.onTransferFailed();
                        }
                    }
                    if (fileName != null) {
                        final File file = new File(fileName);
                        file.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTransferRequested(int id, String fileName) {
            }

            @Override
            public void onProgressChanged(int id, int currentProgress) {
                // currentProgress is widened from int to the long parameter of onProgress.
                Log.d(StringLookup.a(-213887480148485L), StringLookup.a(-214029214069253L) + currentProgress + StringLookup.a(-213715681456645L) + id);
                if (transferCallback != null) {
                    transferCallback.onProgress(currentProgress);
                }
            }

            @Override
            public void onCancelAllCompleted(int result) {
                // Only ERROR_NONE reaches the callback. Results 13 and 12 are just logged, and the
                // closing error log runs for every result, success included.
                try {
                    if (result == SAFileTransfer.ERROR_NONE) {
                        if (transferCallback != null) {
                            transferCallback.onCancelAllCompleted();
                        }
                    } else if (result == 13) {
                        Log.i(StringLookup.a(-215459438178821L),StringLookup.a(-215395013669381L));
                    } else if (result == 12) {
                        Log.i(StringLookup.a(-215137315631621L),StringLookup.a(-214815193084421L));
                    }
                    Log.e(StringLookup.a(-214866732691973L), StringLookup.a(-214527430275589L) + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        try {
            // Built last, so transferListener is already set when the SDK receives it.
            this.fileTransfer = new SAFileTransfer(this, this.transferListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null checker is skipped. checkAccess answers asynchronously through licenseCallback, which
     * onServiceConnectionResponse assigns just before calling this method.
     */
    private void runLicenseCheck(LicenseChecker self) {
        if(self != null) {
            try {
                self.checkAccess(this.licenseCallback);
            } catch (Exception e) {
                Log.i(StringLookup.a(-226183971516933L), StringLookup.a(-226149611778565L));
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null until a constructor has set instance.
     */
    public static ConsumerServiceNew getInstance() {
        return instance;
    }

    /**
     * Returns true for every type except 4, including types not listed. Types 0 and 1 and unlisted
     * types are not logged.
     */
    private boolean handleSsdkException(SsdkUnsupportedException e) {
        e.printStackTrace();
        boolean doReboot = true;
        switch(e.getType()) {
            case 0:
            case 1:
                break;
            case 2:
                Log.e(StringLookup.a(-227038670008837L), StringLookup.a(-226974245499397L));
                break;
            case 3:
                Log.e(StringLookup.a(-226652122952197L), StringLookup.a(-228511843791365L));
                break;
            case 4:
                Log.e(StringLookup.a(-228245555819013L), StringLookup.a(-228404469608965L));
                doReboot = false;
        }

        return doReboot;
    }

    /**
     * Acts only after seven days and only while the watch app is not being awaited. It sets the
     * expired flag and then either launches AdministrationActivity or, if that activity is already
     * running, asks its instance to show the expiry.
     */
    public static void checkTrialExpired() {
        // whole seconds since the trial start; 604800 s is seven days
        float diffTrial = (Calendar.getInstance().getTimeInMillis() - PrefFlags.trialStartTime) / 1000L;
        if (diffTrial > 604800.0F && !AdministrationActivity.awaitingWatchApp) {
            try {
                AdministrationActivity.trialExpired = true;
                if (!AdministrationActivity.running) {
                    Log.i(StringLookup.a(-225050100150789L), StringLookup.a(-224646373224965L) + diffTrial);
                    // Recorded before the launch, so the time is kept even if startActivity then
                    // fails.
                    PrefFlags.adminLaunchTime = Calendar.getInstance().getTimeInMillis();
                    // getInstance() must be non-null here. A null instance throws into the outer
                    // catch, which only logs.
                    Intent intent = new Intent(getInstance().context, AdministrationActivity.class);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
                    // called from a context that is not an activity.
                    intent.setFlags(268435456);
                    intent.putExtra(StringLookup.a(-224749452440069L), StringLookup.a(-224766632309253L));

                    try {
                        getInstance().context.startActivity(intent);
                    } catch (Exception e) {
                        Log.i(StringLookup.a(-224775222243845L), StringLookup.a(-224740862505477L));
                    }
                } else {
                    Log.i(StringLookup.a(-224551883944453L), StringLookup.a(-224491754402309L));

                    try {
                        // If AdministrationActivity.instance is null, the exception is caught and
                        // only logged.
                        AdministrationActivity.instance.showTrialExpired();
                    } catch (Exception e) {
                        Log.i(StringLookup.a(-226287050732037L), StringLookup.a(-226252690993669L));
                    }
                }
            } catch (Exception e) {
                Log.i(StringLookup.a(-226063712432645L), StringLookup.a(-226029352694277L));
            }
        }

    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Every non-null requesting peer is accepted. A null request is ignored.
        if(peerAgent != null) {
            this.acceptServiceConnectionRequest(peerAgent);
            Log.i(StringLookup.a(-217087230784005L), StringLookup.a(-217039986143749L));
        }

    }

    /**
     * Handles discovery results. Each agent found gets a connection request and a stored true
     * flag. If the wait for the watch app has run longer than 10 s, the wait ends, Intro is
     * brought forward and a notification is posted. A service-not-found result may trigger the
     * trial check.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // Falls back to the default preferences when NLService has not published its own.
        SharedPreferences prefs = NLService.prefs;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        }

        if(result == PEER_AGENT_FOUND && peerAgents != null) {
            Log.i(StringLookup.a(-219814535016965L), StringLookup.a(-219475232600581L));
            SAPeerAgent[] agents = peerAgents;
            int count = peerAgents.length;

            for(int index = 0; index < count; ++index) {
                SAPeerAgent peerAgent = agents[index];
                // Each request is answered through onServiceConnectionResponse.
                requestServiceConnection(peerAgent);
            }

            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(StringLookup.a(-219612671554053L), true);
                editor.apply();
            }

            // Example: a wait that started 4 s ago leaves everything unchanged, while after 12 s
            // the block below runs. waitingActivity must be non-null whenever awaitingWatchApp is
            // true.
            if (AdministrationActivity.awaitingWatchApp && !AdministrationActivity.waitingActivity.isDone()) {
                double diff = (double)(Calendar.getInstance().getTimeInMillis() - AdministrationActivity.waitStartTime) / 1000.0;
                if ((float)diff > 10.0) {
                    Log.i(StringLookup.a(-219535362142725L), StringLookup.a(-219213239595525L));
                    if (prefs != null) {
                        AdministrationActivity.watchAppInstalled = true;
                    }

                    Handler handler = new Handler();
                    // Runs 100 ms later, after waitingActivity has been finished below.
                    // AdministrationActivity.instance must still exist at that point.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ConsumerServiceNew.this.getApplicationContext(), Intro.class);
                            Log.e(StringLookup.a(-214673459163653L), StringLookup.a(-214578969883141L));
                            // Brings an existing Intro forward instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AdministrationActivity.instance.startActivity(intent);
                        }
                    }, 100L);

                    Intent intent;
                    // Chooses where a tap on the notification leads. An installed watch app gets
                    // the first URI. Otherwise the app uses an intent whose URI ends in the watch
                    // app package, or, if no activity resolves that one, a second such intent.
                    if (AdministrationActivity.isPackageInstalled(PackageFilter.watchAppPackage, this.getApplicationContext())) {
                        intent = new Intent(StringLookup.a(-219337793647109L), Uri.parse(StringLookup.a(-218912591884805L)));
                    } else {
                        try {
                            intent = new Intent(StringLookup.a(-218848167375365L), Uri.parse(StringLookup.a(-219041440903685L) + PackageFilter.watchAppPackage));
                            // Nothing is started here, so a missing handler is looked up rather than caught.
                            if (intent.resolveActivity(this.context.getPackageManager()) == null)
                                throw new ActivityNotFoundException();
                        } catch (ActivityNotFoundException e) {
                            intent = new Intent(StringLookup.a(-216442985689605L), Uri.parse(StringLookup.a(-216361381310981L) + PackageFilter.watchAppPackage));
                        }
                    }

                    // Clearing awaitingWatchApp here means later discovery responses skip this
                    // whole block.
                    AdministrationActivity.waitingActivity.finish();
                    AdministrationActivity.awaitingWatchApp = false;
                    AdministrationActivity.watchAppInstalledTime = Calendar.getInstance().getTimeInMillis();
                    // updateState runs only while stateUpdated is false, and
                    // AdministrationActivity.instance must be non-null.
                    if (!AdministrationActivity.stateUpdated) {
                        AdministrationActivity.instance.updateState();
                    }

                    // With FLAG_UPDATE_CURRENT a pending intent already held under request code 0 gets this
                    // intent's data. From Android 12 a mutability flag is required.
                    PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // The channel id passed to the builder is the same lookup used to create the
                    // channel below.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context, StringLookup.a(-216142337978885L)).setContentTitle(this.context.getResources().getString(R.string.watchAppNotiTitle) + StringLookup.a(-216266892030469L)).setContentText(this.context.getResources().getString(R.string.watchAppNotiText)).setSmallIcon(R.drawable.notification_icon).setContentIntent(contentIntent);
                    Notification notification = mBuilder.build();
                    // FLAG_AUTO_CANCEL removes the notification once it is tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    NotificationManager mNotificationManager = (NotificationManager)this.context.getSystemService(StringLookup.a(-216065028567557L));
                    // Channels exist only from Android O. Creating a channel with an id that
                    // already exists just updates it, so repeating this on each call is harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String CHANNEL_ID = StringLookup.a(-216142337978885L);
                        CharSequence name = StringLookup.a(-216279776932357L);
                        String description = StringLookup.a(-216245417193989L);
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                        mChannel.setDescription(description);
                        mNotificationManager.createNotificationChannel(mChannel);
                    }

                    // Cancelling and then notifying with id 1 replaces any earlier notification
                    // under that id.
                    mNotificationManager.cancel(1);
                    mNotificationManager.notify(1, notification);
                    AdministrationActivity.awaitingWatchApp = false;
                }
            }
        } else if(result == FINDPEER_DEVICE_NOT_CONNECTED) {
            Log.i(StringLookup.a(-216211057455621L), StringLookup.a(-215820215431685L));
            Log.i(StringLookup.a(-215936179548677L), StringLookup.a(-215545337524741L));
        } else if(result == FINDPEER_SERVICE_NOT_FOUND) {
            Log.i(StringLookup.a(-215523862688261L), StringLookup.a(-215682776478213L));
            Log.i(StringLookup.a(-217443713069573L), StringLookup.a(-217654166467077L));
            // Both reads use defaults, true and 0, so with nothing stored the trial check runs. A
            // boolean false is then written.
            boolean debugMode = prefs.getBoolean(StringLookup.a(-217581152023045L), true);
            long recSms = prefs.getLong(StringLookup.a(-217181720064517L), 0);
            if(debugMode && recSms == 0L) {
                checkTrialExpired();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(StringLookup.a(-217383583527429L), false);
                editor.apply();
            }
        } else {
            Log.i(StringLookup.a(-217306274116101L), StringLookup.a(-216966971699717L));
        }

    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.i(StringLookup.a(-221618421281285L), StringLookup.a(-221760155202053L) + errorCode);
        super.onError(peerAgent, errorMessage, errorCode);
    }

    @Override
    protected void onPeerAgentsUpdated(final SAPeerAgent[] peers, final int result) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if(peers != null) {
                    if(result == PEER_AGENT_AVAILABLE) {
                        Log.i(StringLookup.a(-214566084981253L), StringLookup.a(-212027759309317L));
                    } else {
                        Log.i(StringLookup.a(-212195263033861L), StringLookup.a(-212130838524421L));
                    }
                }

            }
        });
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int errorCode) {
        Log.i(StringLookup.a(-216606194446853L), StringLookup.a(-216833827713541L));
        if (errorCode != CONNECTION_SUCCESS && errorCode != CONNECTION_ALREADY_EXIST) {
            switch(errorCode) {
                case CONNECTION_ALREADY_EXIST:
                    Log.e(StringLookup.a(-219956268937733L), StringLookup.a(-220115182727685L));
                    break;
                case 1040:
                    Log.e(StringLookup.a(-221931953893893L), StringLookup.a(-221884709253637L));
                    break;
                default:
                    Log.e(StringLookup.a(-222000673370629L), StringLookup.a(-221678550823429L));
            }
            return;
        }

        if(errorCode == CONNECTION_SUCCESS) {
            // The cast holds because the agent was constructed with ServiceConnection as its
            // socket class.
            this.socket = (ServiceConnection)socket;
            this.peerAgent = peerAgent;
            // saveProductId runs even when getProductId is null, while the static productId keeps
            // its earlier value in that case.
            if (peerAgent.getAccessory() != null) {
                if (peerAgent.getAccessory().getProductId() != null) {
                    DeliveryMode.productId = peerAgent.getAccessory().getProductId();
                }
                DeliveryMode.saveProductId(this.context, peerAgent.getAccessory().getProductId());
                Bundle bundle = new Bundle();
                bundle.putString(StringLookup.a(-223001400750597L), peerAgent.getAccessory().getProductId());
                FirebaseAnalytics.getInstance(this.context).logEvent(StringLookup.a(-222971335979525L), bundle);
            }
        }

        try {
            SharedPreferences prefs = NLService.prefs;
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Counts a connection only if the previous one is at least 5 s old. It compares
            // against lastConnectionTime before that value is updated below. Example: a previous
            // connection 3 s ago leaves the stored count unchanged.
            if((double)(Calendar.getInstance().getTimeInMillis() - PrefFlags.lastConnectionTime) / 1000.0 >= 5.0) {
                long count = prefs.getLong(StringLookup.a(-222958451077637L), 0L);
                ++count;
                editor.putLong(StringLookup.a(-223143134671365L), count);
                editor.apply();
                Log.i(StringLookup.a(-223070120227333L), StringLookup.a(-222773767483909L) + count);
            }
        } catch (Exception e) {
            Log.i(StringLookup.a(-222786652385797L), e.toString());
        }

        Log.e(StringLookup.a(-222743702712837L), StringLookup.a(-222679278203397L) + errorCode);
        // Marks the session as live. Clearing imageSent and setting imageDirty makes the next
        // image be sent again to the new peer.
        PrefFlags.connectionEstablished = true;
        DeliveryMode.connectionStatus = StringLookup.a(-222833897026053L);
        DeliveryMode.connectionDetail = StringLookup.a(-222799537287685L);
        ImageUtils.imageSent = false;
        ImageUtils.imageDirty = true;
        PrefFlags.sessionLost = false;
        PrefFlags.active = true;
        PrefFlags.sessionStartTime = Calendar.getInstance().getTimeInMillis();
        // Updated only after the 5-second count check above, which needs the previous value.
        PrefFlags.lastConnectionTime = Calendar.getInstance().getTimeInMillis();

        try {
            SharedPreferences prefs = NLService.prefs;
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            }

            // When nothing is stored, the defaults are 360 by 360, mode 1 and density 410.
            DeliveryMode.watchWidth = prefs.getInt(StringLookup.a(-222821012124165L), 360);
            DeliveryMode.watchHeight = prefs.getInt(StringLookup.a(-222387220427269L), 360);
            DeliveryMode.watchMode = prefs.getInt(StringLookup.a(-222576198988293L), 1);
            DeliveryMode.watchDensity = prefs.getInt(StringLookup.a(-222155292193285L), 410);
        } catch (Exception e) {
            Log.i(StringLookup.a(-222331385852421L), e.toString());
        }

        // Skipped only when watchWidth is -1. That value can be stored, or left over from before
        // if the preference read threw.
        if(DeliveryMode.watchWidth != -1) {
            Log.i(StringLookup.a(-222288436179461L), StringLookup.a(-224148157018629L));

            try {
                PrefFlags.processCommand(this.context, null, StringLookup.a(-224027897934341L), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2 s after the connection. When socket is null, as after a
                // CONNECTION_ALREADY_EXIST response with no earlier socket, sendMessage returns
                // false and nothing is sent.
                HashMap<String, String> mHashMap = DeliveryMode.buildStatusMessage(ConsumerServiceNew.this.context);
                if(mHashMap != null) {
                    ConsumerServiceNew.this.sendMessage(mHashMap, null);
                }

            }
        }, 2000L);
        // restartNotificationService limits itself to once every 60 s.
        if(NLService.getInstance() != null) {
            this.restartNotificationService();
        } else {
            Log.i(StringLookup.a(-224268416102917L), StringLookup.a(-224238351331845L));
        }

        try {
            String deviceId = Settings.Secure.getString(this.context.getContentResolver(), StringLookup.a(-224173926822405L));
            this.licenseCallback = new LicenseCallback();
            // The third argument to LicenseChecker is the encoded public key that license
            // responses are verified against.
            LicenseChecker licSet = new LicenseChecker(this.context, new com.google.android.vending.licensing.ServerManagedPolicy(this.context, new AESObfuscator(LicenseCallback.salt, this.context.getPackageName(), deviceId)), StringLookup.a(-223886164013573L));
            this.runLicenseCheck(licSet);
        } catch (Exception e) {
            Log.i(StringLookup.a(-219999218610693L), e.toString());
        }

    }

    /**
     * Results arrive asynchronously in onFindPeerAgentsResponse.
     */
    public void findPeers() {
        this.findPeerAgents();
    }

    /**
     * Marks the session inactive and always resets DeliveryMode. sessionValid is cleared only when
     * connection checking is on, the last loss was a peer disconnect and the connection lasted at
     * least 5 s. Example: a peer disconnect 8 s after connecting clears it, while one after 3 s
     * leaves it.
     */
    public void clearSession() {
        PrefFlags.active = false;

        if (PrefFlags.connectionCheckEnabled && DeliveryMode.lastLostReason == SASocket.CONNECTION_LOST_PEER_DISCONNECTED) {
            if ((float)((double)(Calendar.getInstance().getTimeInMillis() - PrefFlags.lastConnectionTime) / 1000.0) >= 5.0) {
                PrefFlags.sessionValid = false;
            }
        }

        DeliveryMode.reset();
    }

    /**
     * clearSession runs first. If it throws, the socket is not closed or cleared.
     */
    public void disconnect() {
        Log.e(StringLookup.a(-227081619681797L), StringLookup.a(-227223353602565L));

        try {
            this.clearSession();
            if(this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (Exception e) {
            Log.i(StringLookup.a(-226879756218885L), StringLookup.a(-226776677003781L));
            e.printStackTrace();
        }

    }

    /**
     * Stops and then restarts NLService at most once every 60 s. The time is stamped before the
     * restart, so a failed attempt also waits. Example: a last restart 45 s ago does nothing.
     */
    public void restartNotificationService() {
        double diffRestart = (double)(Calendar.getInstance().getTimeInMillis() - PrefFlags.lastServiceRestartTime) / 1000.0;
        if ((float)diffRestart >= 60.0) {
            PrefFlags.lastServiceRestartTime = Calendar.getInstance().getTimeInMillis();
            Log.i(StringLookup.a(-225793129492997L),StringLookup.a(-225763064721925L));
            Intent mIntent = new Intent(this.getApplicationContext(), NLService.class);

            try {
                this.context.stopService(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.context.startService(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean sendMessage(HashMap<String, String> message, ReportInfo report) {
        // Every looked-up key must be present in the map. A missing entry throws
        // NullPointerException before the try below, and this method does not catch it.
        String sendText = message.get(StringLookup.a(-221137384944133L)).toString().substring(0,message.get(StringLookup.a(-221060075532805L)).toString().length() - 1);

        // Depending on whether an entry is longer than two characters, the map is updated with
        // either a prefix plus that entry minus its first character or a fixed value. The caller's
        // map is modified in place.
        if (message.get(StringLookup.a(-221257644028421L)).toString().length() > 2) {
            message.put(StringLookup.a(-221223284290053L), StringLookup.a(-221188924551685L) + message.get(StringLookup.a(-221197514486277L)).toString().substring(1));
        } else {
            message.put(StringLookup.a(-221163154747909L), StringLookup.a(-227450986869253L));
        }

        // Appended after the update above, so it picks up the value just stored if the keys match.
        sendText = sendText + message.get(StringLookup.a(-227459576803845L)).toString();

        // Returns true only when a socket exists and send did not throw.
        if(this.socket != null) {
            if(sendText != null) {
                try {
                    Log.i(StringLookup.a(-227425217065477L), StringLookup.a(-227566950986245L) + getServiceChannelId(0) + StringLookup.a(-227558361051653L) + sendText);
                    // Sends on the channel at index 0 of the service profile, encoded with the
                    // platform default charset.
                    this.socket.send(getServiceChannelId(0), sendText.getBytes());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            Log.i(StringLookup.a(-227506821444101L), StringLookup.a(-227184698896901L));
            return false;
        }

        return false;
    }

    /**
     * Returns the value from SAFileTransfer.send, or -1 when there is no transfer service or peer
     * (a peer search is started in that case) or when send throws. The outcome arrives later
     * through transferListener.
     */
    public int sendFile(String filePath) {
        Log.i(StringLookup.a(-221738680365573L), StringLookup.a(-221399377949189L) + filePath);

        try {
            if(this.fileTransfer != null && this.peerAgent != null) {
                this.lastTransferResult = this.fileTransfer.send(this.peerAgent, filePath);
                return this.lastTransferResult;
            } else {
                Log.i(StringLookup.a(-221373608145413L), StringLookup.a(-221532521935365L));
                this.findPeers();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Implementations receive events from the constructor's transfer listener. Connection loss
     * also reports onTransferFailed through it.
     */
    public interface TransferCallback {
        void onProgress(long progress);
        void onTransferFailed();
        void onTransferCompleted();
        void onCancelAllCompleted();
    }

    /**
     * Socket type the SDK creates for each connection. As an inner class it reaches the agent's
     * context, fileTransfer, transferCallback and peerAgent.
     */
    public class ServiceConnection extends SASocket {
        public ServiceConnection() {
            super(ServiceConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.i(StringLookup.a(-211757176369669L), StringLookup.a(-211898910290437L) + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Decoded with the platform default charset, the same one getBytes uses in
            // sendMessage.
            String strData = new String(data);
            Log.e(StringLookup.a(-211877435453957L), StringLookup.a(-211813010944517L) + strData);
            PrefFlags.sessionLost = false;
            PrefFlags.active = true;
            String resultCode = DeliveryMode.handleReceivedData(ConsumerServiceNew.this.context, strData);
            Log.i(StringLookup.a(-211456528658949L), StringLookup.a(-211392104149509L) + resultCode);
            NLService nl = NLService.getInstance();
            if(nl != null) {
                nl.scanActiveNotifications(true, true);
            }

            Log.i(StringLookup.a(-211572492775941L), StringLookup.a(-211181650752005L) + resultCode);
            try {
                PrefFlags.processCommand(ConsumerServiceNew.this.context, null, resultCode, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.i(StringLookup.a(-211353449443845L), StringLookup.a(-211289024934405L) + reason);

            try {
                if(ConsumerServiceNew.this.fileTransfer != null && ConsumerServiceNew.this.transferCallback != null) {
                    ConsumerServiceNew.this.transferCallback.onTransferFailed();
                }
                ConsumerServiceNew.this.peerAgent = null;
                // Must be set before disconnect, because clearSession reads lastLostReason to
                // decide whether the session stays valid.
                DeliveryMode.lastLostReason = reason;
                switch(reason) {
                    case CONNECTION_LOST_UNKNOWN_REASON:
                        Log.e(StringLookup.a(-212732133945861L), StringLookup.a(-212684889305605L));
                        break;
                    case CONNECTION_LOST_PEER_DISCONNECTED:
                        Log.e(StringLookup.a(-212822328259077L), StringLookup.a(-212964062179845L));
                        break;
                    case CONNECTION_LOST_DEVICE_DETACHED:
                        Log.e(StringLookup.a(-213110091067909L), StringLookup.a(-213062846427653L));
                }

                PrefFlags.dataSyncActive = false;
                PrefFlags.dataSyncPending = false;
                ConsumerServiceNew.this.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
