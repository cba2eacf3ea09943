/*
 * Acts as the phone-side Samsung Accessory agent. It accepts peer connections, keeps the socket
 * and peer of the current session, and exchanges text and files with that peer. The constructor
 * sets up secure preferences, the file-transfer listener, both SDKs, analytics and shared
 * preferences, then publishes itself as the static instance. A successful connection response
 * updates static state in PrefFlags, DeliveryMode and ImageUtils, schedules a payload send and
 * starts a license check. Incoming data flows through ServiceConnection.onReceive to
 * DeliveryMode.decodeMessage and PrefFlags.handleMessage. A lost connection clears the peer and
 * calls disconnect.
 */
package calvovio.app.gears3navigation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import strings.StringLookup;

public class ProviderServiceNew extends SAAgentV2 {

	/**
	 * These are static so other classes can reach them without this instance. securePreferences is
	 * replaced on each construction, while sharedPreferences is set near the end of the
	 * constructor and stays unset if construction returns early.
	 */
	public static SecurePreferences securePreferences;
	public static SharedPreferences sharedPreferences;

	private static final String tag = StringLookup.lookup(-93297683378693L);

	private final IBinder binder = new LocalBinder();
	/**
	 * Socket of the current session. It is set only on CONNECTION_SUCCESS and cleared by
	 * disconnect, and onReceive ignores data while it is null.
	 */
	private ServiceConnection connection = null;

	private Context context;
	Handler handler = new Handler();

	/**
	 * Peer of the current session, which sendFile needs. It is set together with the connection
	 * and cleared when the connection is lost.
	 */
	private SAPeerAgent peerAgent = null;
	/**
	 * Holds the value last returned by fileTransfer.send, or -1 before any send.
	 */
	private int lastSendResult = -1;

	private SAFileTransfer fileTransfer = null;
	private SAFileTransfer.EventListener eventListener = null;
	/**
	 * Receives progress, completion, failure and cancel events. While it is null, the listener
	 * only logs those events.
	 */
	private FileTransferCallback transferCallback = null;

	public static FirebaseAnalytics analytics;

	/**
	 * Helper method to check if service is running
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		// Checks each running service that ActivityManager reports and returns true at the first
		// one whose class name equals the given class's name. It uses the context saved by the
		// constructor.
		ActivityManager manager = (ActivityManager) context.getSystemService(StringLookup.lookup(-95926203363845L));
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public class LocalBinder extends Binder {
	}

	/**
	 * Passed to the SAAgentV2 constructor as the socket type, so the SDK creates ServiceConnection
	 * sockets; onServiceConnectionResponse relies on this when it casts the socket.
	 */
	private static final Class<ServiceConnection> socketClass = ServiceConnection.class;

	/**
	 * Assigned in onServiceConnectionResponse just before runLicenseCheck passes it to
	 * checkAccess.
	 */
	private LicenseCheckerCallback licenseChecker;

	/**
	 * Set near the end of the constructor, and only when setup did not return early; until then
	 * getInstance returns null or an earlier instance.
	 */
	public static ProviderServiceNew instance;

	private void runLicenseCheck(LicenseChecker checker) {
		// A null checker is skipped, and any exception from checkAccess is logged and swallowed so
		// the connection handling that called this carries on.
		if (checker != null) {
			try {
				checker.checkAccess(licenseChecker);
			} catch (Exception e) {
				Log.i(StringLookup.lookup(-95836009050629L), StringLookup.lookup(-95801649312261L));
				e.printStackTrace();
			}
		}
	}

	public static ProviderServiceNew getInstance() {
		return instance;
	}

	// Callbacks for file transfer events
	public interface FileTransferCallback {
		void onProgress(long bytesTransferred);
		void onComplete();
		void onFailure();
		void onCancelled();
	}

	public ProviderServiceNew(Context context) {
		// Registers with the accessory framework under a looked-up name, with socketClass as the
		// socket type.
		super(StringLookup.lookup(-80498680836613L), context, socketClass);
		this.context = context;

		// The secure preferences are opened before any SDK setup, so they exist even when a later
		// step returns early.
		securePreferences = new SecurePreferences(context, StringLookup.lookup(-86704908579333L), StringLookup.lookup(-86606124331525L), true);

		// The listener is built first because SAFileTransfer takes it at creation; each handler
		// catches its own exceptions, so a failing callback is only printed.
		eventListener = new SAFileTransfer.EventListener() {
			@Override
			public void onCancelAllCompleted(int result) {
				try {
					// ERROR_NONE forwards a cancel to the callback, while codes 13 and 12 only
					// log; every result is then also logged as an error.
					if (result == SAFileTransfer.ERROR_NONE) {
						if (transferCallback != null) {
							transferCallback.onCancelled();
						}
					} else if (result == 13) {
						Log.i(StringLookup.lookup(-83264639775237L), StringLookup.lookup(-83217395134981L));
					} else if (result == 12) {
						Log.i(StringLookup.lookup(-82959697097221L), StringLookup.lookup(-82895272587781L));
					}

					Log.e(StringLookup.lookup(-82671934288389L), StringLookup.lookup(-82624689648133L) + result);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onProgressChanged(int id, int progress) {
				Log.d(StringLookup.lookup(-81692681744901L), StringLookup.lookup(-81851595534853L) + progress + StringLookup.lookup(-81795760960005L) + id);
				try {
					if (transferCallback != null) {
						// The int progress from the SDK is widened to long and passed on
						// unchanged.
						transferCallback.onProgress(progress);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onTransferCompleted(int id, String fileName, int result) {
				Log.d(StringLookup.lookup(-81400623968773L), StringLookup.lookup(-81628257235461L) + id + StringLookup.lookup(-83406373696005L) + fileName + StringLookup.lookup(-83329064284677L) + result);
				try {
					if (result == SAFileTransfer.ERROR_NONE) {
						Log.d(StringLookup.lookup(-83303294480901L), StringLookup.lookup(-83513747878405L));
						if (transferCallback != null) {
							transferCallback.onComplete();
						}
					} else {
						Log.d(StringLookup.lookup(-83118610887173L), StringLookup.lookup(-83071366246917L));
						if (transferCallback != null) {
							transferCallback.onFailure();
						}
					}

					// The local file is deleted after each completed transfer, whether it
					// succeeded or not, provided a name is given.
					if (fileName != null) {
						new File(fileName).delete();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onTransferRequested(int id, String fileName) {
			}
		};

		SAft fileTransferPkg = new SAft();
		try {
			// If the file-transfer package cannot initialize, the constructor returns at once,
			// leaving fileTransfer, analytics, instance and sharedPreferences unset.
			fileTransferPkg.initialize(context);
		} catch (SsdkUnsupportedException e) {
			if (e.getType() == 1) {
				Log.i(StringLookup.lookup(-86554584723973L), StringLookup.lookup(-86507340083717L));
			} else if (e.getType() == 2) {
				Log.i(StringLookup.lookup(-86060663484933L), StringLookup.lookup(-86271116882437L));
			} else {
				Log.i(StringLookup.lookup(-85764310741509L), StringLookup.lookup(-85991944008197L));
			}

			e.printStackTrace();
			return;
		} catch (Exception ex) {
			Log.i(StringLookup.lookup(-87761470534149L), StringLookup.lookup(-87697046024709L));
			ex.printStackTrace();
			return;
		}

		try {
			// If this fails, fileTransfer stays null and sendFile falls back to a peer search.
			fileTransfer = new SAFileTransfer(this, eventListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			SA mAccessory = new SA();
			try {
				mAccessory.initialize(context);
			} catch (SsdkUnsupportedException e) {
				// check the error type and handle according to your needs
				if (shouldStopAfterSdkError(e)) {
					return;
				}
			} catch (Exception e) {
				// Any other exception from initialize is printed and setup continues.
				e.printStackTrace();
			}

			analytics = FirebaseAnalytics.getInstance(context);
			instance = this;

			// Prefers the preferences object held by NLService so both use the same one, and falls
			// back to the default shared preferences.
			sharedPreferences = NLService.prefs;
			if (sharedPreferences == null) {
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
		} catch (Exception e) {
		}

	}

	// Helper method to handle SDK errors
	private boolean shouldStopAfterSdkError(SsdkUnsupportedException e) {
		try {
			e.printStackTrace();
			// Types 0 and 1 return true and type 4 returns false. Types 2 and 3 log and then fall
			// through to true, as do any other type and an exception raised here. For example,
			// type 3 logs and stops construction, while type 4 lets it go on.
			int errType = e.getType();
			if (errType == 0 || errType == 1) {
				return true;
			} else if (errType == 2) {
				Log.e(StringLookup.lookup(-89767220261381L), StringLookup.lookup(-89376378237445L));
			} else if (errType == 3) {
				Log.e(StringLookup.lookup(-89105795297797L), StringLookup.lookup(-89333428564485L));
			} else if (errType == 4) {
				Log.e(StringLookup.lookup(-95595490882053L), StringLookup.lookup(-95531066372613L));
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public int sendFile(final String filePath) {
		Log.i(StringLookup.lookup(-95067209904645L), StringLookup.lookup(-94676367880709L) + filePath);
		// Sending needs both the file-transfer object from construction and the peer from a
		// successful connection. Without either, it starts findPeerAgents and returns -1.
		try {
			// Check if we have a valid peer agent
			if (fileTransfer != null && peerAgent != null) {
				// Send the file using the current peer agent
				lastSendResult = fileTransfer.send(peerAgent, filePath);
				return lastSendResult;
			} else {
				Log.i(StringLookup.lookup(-94650598076933L), StringLookup.lookup(-94586173567493L));
				// Try to find peer agents
				findPeerAgents();
				return -1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	@Override
	protected void onError(final SAPeerAgent peerAgent, final String errorMessage, final int errorCode) {
		super.onError(peerAgent, errorMessage, errorCode);
	}

	@Override
	protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
		// Only logs the result; found peers are not stored, so peerAgent is set only by a
		// connection response.
		Log.d(StringLookup.lookup(-87881729618437L), StringLookup.lookup(-87542427202053L) + result);
	}

	@Override
	protected void onAuthenticationResponse(final SAPeerAgent peerAgent, final SAAuthenticationToken authToken, final int result) {

	}

	@Override
	protected void onPeerAgentsUpdated(final SAPeerAgent[] peers, final int result) {
		// The work is posted to the handler created with the service, so the preference write runs
		// on that handler's thread; a null peer array does nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (peers != null) {
					if (result == PEER_AGENT_AVAILABLE) {
						Log.i(StringLookup.lookup(-80021939466757L), StringLookup.lookup(-80163673387525L));
						SharedPreferences prefs = sharedPreferences;
						if (prefs != null) {
							SharedPreferences.Editor editor = prefs.edit();
							// Records that a peer became available; any other result only logs.
							editor.putBoolean(StringLookup.lookup(-79850140774917L), true);
							editor.apply();
						}
					} else {
						Log.i(StringLookup.lookup(-79772831363589L), StringLookup.lookup(-79983284761093L));
					}

				}
			}
		});
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		// Every non-null requesting peer is accepted, and the socket arrives later in
		// onServiceConnectionResponse.
		if (peerAgent != null) {
			acceptServiceConnectionRequest(peerAgent);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
		try {
			// Both success and an existing connection run the session setup below, but only a new
			// success replaces connection and peerAgent.
			if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
				if (result == CONNECTION_SUCCESS) {
					this.connection = (ServiceConnection) socket;
					this.peerAgent = peerAgent;

					// productId is copied only when it is non-null, but saveDevice is called with
					// it either way.
					if (peerAgent.getAccessory() != null) {
						if (peerAgent.getAccessory().getProductId() != null) {
							DeliveryMode.productId = peerAgent.getAccessory().getProductId();
						}
						DeliveryMode.saveDevice(context, peerAgent.getAccessory().getProductId());
					}
				}

				Log.i(StringLookup.lookup(-87632621515269L), StringLookup.lookup(-87645506417157L) + result + StringLookup.lookup(-87409283215877L) + socket + StringLookup.lookup(-87349153673733L));
				// A lost-session flag skips the connection counter for this connection; the flag
				// is cleared further down.
				if (PrefFlags.sessionLost) {
					Log.e(StringLookup.lookup(-86868117336581L), StringLookup.lookup(-86893887140357L));
				} else {

					try {
						SharedPreferences sharedPrefs = NLService.prefs;
						if (sharedPrefs == null) {
							sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						}
						SharedPreferences.Editor editor = sharedPrefs.edit();
						long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

						// The counter goes up only when at least 5 seconds have passed since the
						// last connection time. For example, a reconnect after 3000 ms gives 3.0
						// and is not counted, while one after 7000 ms gives 7.0 and is.
						if (((float) ((double) (currentTimeMillis - PrefFlags.lastConnectionTime) / 1000.0d)) >= 5.0f) {
							long previousCount = sharedPrefs.getLong(StringLookup.lookup(-87357743608325L), 0);
							long connectCount = previousCount + 1;
							editor.putLong(StringLookup.lookup(-87336268771845L), connectCount);
							editor.apply();
							Log.i(StringLookup.lookup(-86988376420869L), StringLookup.lookup(-86898182107653L) + connectCount);
						}
					} catch (Exception e) {
						Log.i(StringLookup.lookup(-86911067009541L), e.toString());
					}
				}

				// Sets the shared session flags for the new connection.
				PrefFlags.connectionEstablished = true;
				PrefFlags.ready = true;

				DeliveryMode.connectionStatus = StringLookup.lookup(-84557424931333L);
				DeliveryMode.connectionDetail = StringLookup.lookup(-84248187286021L);

				// Resets the image state for the new session.
				ImageUtils.imageSent = false;
				ImageUtils.imageDirty = true;

				PrefFlags.active = true;
				PrefFlags.sessionLost = false;

				// Both timestamps are set here, so on the next connection the 5-second check above
				// measures from this point.
				PrefFlags.sessionStartTime = Calendar.getInstance().getTimeInMillis();
				PrefFlags.lastConnectionTime = Calendar.getInstance().getTimeInMillis();

				try {
					SharedPreferences sharedPrefs = NLService.prefs;
					if (sharedPrefs == null) {
						sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					}
					// Loads the stored watch settings, falling back to 360 by 360, mode 1 and
					// density 410 when they are unset.
					DeliveryMode.watchWidth = sharedPrefs.getInt(StringLookup.lookup(-84183762776581L), 360);
					DeliveryMode.watchHeight = sharedPrefs.getInt(StringLookup.lookup(-84385626239493L), 360);
					DeliveryMode.watchMode = sharedPrefs.getInt(StringLookup.lookup(-83956129509893L), 1);
					DeliveryMode.watchDensity = sharedPrefs.getInt(StringLookup.lookup(-84084978528773L), 410);
				} catch (Exception e) {
					Log.i(StringLookup.lookup(-84037733888517L), e.toString());
				}

				// handleMessage runs unless the stored width is -1; with the 360 default, it runs.
				if (DeliveryMode.watchWidth != -1) {
					Log.i(StringLookup.lookup(-83994784215557L), StringLookup.lookup(-83603942191621L));
					try {
						PrefFlags.handleMessage(context, null, StringLookup.lookup(-83827280491013L), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Send the payload to the watch after a short delay
				new android.os.Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> payload = DeliveryMode.buildPayload(context);
						if (payload != null) {
							sendMessage(payload, null);
						}
					}
				}, 2000);

				// refreshTimestamp is called only when NLService has an instance; otherwise this
				// only logs.
				if (NLService.getInstance() != null) {
					refreshTimestamp();
				} else {
					Log.i(StringLookup.lookup(-83792920752645L), StringLookup.lookup(-83745676112389L));
				}

				SharedPreferences sharedPrefs = ProviderServiceNew.sharedPreferences;
				if (sharedPrefs != null) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// Stores a connected flag in the service's shared preferences, skipped when
					// those were never set.
					editor.putBoolean(StringLookup.lookup(-85622576820741L), true);
					editor.apply();
				}

				// License check
				try {

					// Reads a device setting by its looked-up name; it is used with
					// LicenseCallback.salt and the package name to build the ServerManagedPolicy.
					String string = Settings.Secure.getString(context.getContentResolver(), StringLookup.lookup(-85545267409413L));
					licenseChecker = new LicenseCallback();
					LicenseChecker checker = new LicenseChecker(context, new ServerManagedPolicy(context,
							new AESObfuscator(LicenseCallback.salt, context.getPackageName(), string)),
							StringLookup.lookup(-85515202638341L));

					runLicenseCheck(checker);
				} catch (Exception ex) {
					Log.i(StringLookup.lookup(-90647688557061L), ex.toString());
				}


				try {
					Bundle bundle = new Bundle();
					// Logs the peer's product id to Firebase and, when NLService holds a tracker,
					// also sends it as an analytics event; any exception here is printed.
					bundle.putString(StringLookup.lookup(-90673458360837L), peerAgent.getAccessory().getProductId());
					FirebaseAnalytics.getInstance(context).logEvent(StringLookup.lookup(-90574674113029L), bundle);
					com.google.android.gms.analytics.Tracker tracker = NLService.globalTracker;
					if (tracker != null) {
						tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(StringLookup.lookup(-90286911304197L)).setAction(peerAgent.getAccessory().getProductId()).build());
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Logs each known result code; codes outside this list are logged with their value.
			if (result == CONNECTION_SUCCESS) {
				Log.i(StringLookup.lookup(-90256846533125L), StringLookup.lookup(-90415760323077L));
			} else if (result == CONNECTION_ALREADY_EXIST) {
				Log.i(StringLookup.lookup(-92133747241477L), StringLookup.lookup(-92344200638981L));
			} else if (result == 1028) {
				Log.i(StringLookup.lookup(-91807329726981L), StringLookup.lookup(-91674185740805L));
			} else if (result == 1033) {
				Log.i(StringLookup.lookup(-91420782670341L), StringLookup.lookup(-88882456998405L));
			} else if (result == 1280) {
				Log.i(StringLookup.lookup(-91820214628869L), StringLookup.lookup(-92047847895557L));
			} else if (result == CONNECTION_FAILURE_DEVICE_UNREACHABLE) {
				Log.i(StringLookup.lookup(-88547449549317L), StringLookup.lookup(-88775082816005L));
			} else if (result == 1031) {
				Log.i(StringLookup.lookup(-88457255236101L), StringLookup.lookup(-88392830726661L));
			} else {
				Log.i(StringLookup.lookup(-89994853528069L), StringLookup.lookup(-89930429018629L) + result);
			}
		} catch (Exception ex) {
			// Any exception in the handling is logged, and the method still ends with the final
			// log.
			Log.i(StringLookup.lookup(-89737155490309L), ex.toString());
		}

		Log.i(StringLookup.lookup(-89612601438725L), StringLookup.lookup(-89861709541893L));
	}

	/**
	 * The SDK creates this socket for each connection. As an inner class it reaches the service's
	 * connection, peer, file transfer and context.
	 */
	public class ServiceConnection extends SASocket {
		public ServiceConnection() {
			super(ServiceConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) {

		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			// Data arriving after disconnect, which nulls connection, is dropped.
			if (connection == null) {
				return;
			}

			// The bytes are decoded with the platform default charset.
			String message = new String(data);

			Log.e(StringLookup.lookup(-79476478620165L), StringLookup.lookup(-79704111886853L) + message);

			boolean isRunning = isServiceRunning(NLService.class);
			Log.i(StringLookup.lookup(-79674047115781L), StringLookup.lookup(-79579557835269L) + isRunning);

			// Refresh the timestamp if NLService is not running.
			if (!isRunning) {
				refreshTimestamp();
			}

			// decodeMessage turns the raw text into the command that is handed to handleMessage
			// once notifications have been rescanned.
			String command = DeliveryMode.decodeMessage(context, message);

			NLService nlService = NLService.getInstance();
			if (nlService != null) {
				nlService.scanActiveNotifications(true, true);
			}
			try {
				PrefFlags.handleMessage(context, null, command, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			Log.i(StringLookup.lookup(-79420644045317L), StringLookup.lookup(-79356219535877L) + reason);
			DeliveryMode.lastLostReason = reason;

			try {
				// A pending transfer is reported as failed, but only when file transfer was set
				// up.
				if (fileTransfer != null) {
					if (transferCallback != null) {
						transferCallback.onFailure();
					}
				}
				// Also reset peer agent on connection lost
				peerAgent = null;

				// Three reasons log their own errors; any other reason logs nothing more here.
				if (reason == CONNECTION_LOST_UNKNOWN_REASON) {
					Log.e(StringLookup.lookup(-80799328547333L), StringLookup.lookup(-80683364430341L));
				} else if (reason == CONNECTION_LOST_PEER_DISCONNECTED) {
					Log.e(StringLookup.lookup(-80820803383813L), StringLookup.lookup(-81031256781317L));
				} else if (reason == CONNECTION_LOST_DEVICE_DETACHED) {
					Log.e(StringLookup.lookup(-81177285669381L), StringLookup.lookup(-81336199459333L));
				}

				// Clears both sync flags before the state reset.
				PrefFlags.dataSyncActive = false;
				PrefFlags.dataSyncPending = false;


				// disconnect() reads DeliveryMode.lastLostReason inside resetState, so the code
				// must be stored before this call, as it is above.
				disconnect();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void disconnect() {
		// State is reset first, then the socket is closed and nulled, so onReceive and sendMessage
		// find no connection afterwards. If reset or close throws, it is logged and the remaining
		// steps are skipped.
		Log.e(StringLookup.lookup(-96596218262021L), StringLookup.lookup(-96548973621765L));
		try {
			// Reset state BEFORE closing connection
			resetState();

			// Then close the connection if it exists
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception ex) {
			Log.i(StringLookup.lookup(-96755132051973L), StringLookup.lookup(-96652052836869L));
			ex.printStackTrace();
		}
	}

	public void resetState() {
		// The active flag is always cleared, sessionValid changes only in the case below, and
		// DeliveryMode.reset runs last.
		PrefFlags.active = false;

		if (PrefFlags.connectionCheckEnabled) {
			// Error 513 turns retries off only when connectionCheckEnabled is set; lastLostReason is set by
			// onServiceConnectionLost.
			if (DeliveryMode.lastLostReason == SASocket.CONNECTION_LOST_PEER_DISCONNECTED) {
				PrefFlags.sessionValid = false;
			}
		}

		// Reset the delivery mode variables
		DeliveryMode.reset();
	}

	public void refreshTimestamp() {
		// Acts at most once per 60 seconds. For example, 45000 ms since lastServiceRestartTime
		// gives 45.0 and nothing changes, while 61000 ms updates the time and logs.
		if (((float) ((double) (Calendar.getInstance().getTimeInMillis() - PrefFlags.lastServiceRestartTime) / 1000.0d)) >= 60.0f) {
			PrefFlags.lastServiceRestartTime = Calendar.getInstance().getTimeInMillis();
			Log.i(StringLookup.lookup(-94882526310917L), StringLookup.lookup(-94852461539845L));
		}
	}


	public boolean sendMessage(HashMap<String, String> message, ReportInfo reportInfo) {
		// The prefix is the value under one looked-up key, cut to one less than the length of the
		// value under another; if both values have 5 characters, the prefix keeps the first 4.
		String prefix = message.get(StringLookup.lookup(-96278390682117L)).toString().substring(0, message.get(StringLookup.lookup(-96269800747525L)).toString().length() - 1);
		// When the value has more than 2 characters, the entry is replaced by a constant plus that
		// value without its first character, so "xyz" keeps "yz"; otherwise a fixed constant is
		// stored.
		if (message.get(StringLookup.lookup(-96467369243141L)).toString().length() > 2) {
			message.put(StringLookup.lookup(-96433009504773L), StringLookup.lookup(-96398649766405L) + message.get(StringLookup.lookup(-96407239700997L)).toString().substring(1));
		} else {
			message.put(StringLookup.lookup(-96372879962629L), StringLookup.lookup(-96063642317317L));
		}

		// The text sent is the prefix followed by the value under a further looked-up key, read
		// after the replacement above.
		String sendText = prefix + message.get(StringLookup.lookup(-96003512775173L)).toString();
		try {
			if (this.connection != null) {
				Log.i(StringLookup.lookup(-95969153036805L), StringLookup.lookup(-96196786303493L) + getServiceChannelId(0) + StringLookup.lookup(-96119476892165L) + sendText);
				// Sends on the channel id at index 0 using platform default charset bytes, and
				// returns true once send returns without throwing.
				connection.send(getServiceChannelId(0), sendText.getBytes());
				return true;
			}

			Log.i(StringLookup.lookup(-96136656761349L), StringLookup.lookup(-96093707088389L));
			// With no connection, a new two-entry pendingMessage replaces any earlier one and
			// delivery is turned off; the method then returns false, as it also does when sending
			// throws.
			PrefFlags.pendingMessage = new HashMap<>();
			PrefFlags.pendingMessage.put(StringLookup.lookup(-95754404672005L), StringLookup.lookup(-95677095260677L));
			PrefFlags.pendingMessage.put(StringLookup.lookup(-95689980162565L), StringLookup.lookup(-95930498331141L));
			DeliveryMode.enabled = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
