/*
 * Declares crash-reporting operations, mostly keyed by session id. They record app, session and
 * device metadata and events, report whether a session has a crash record or is enabled, check
 * keys, and return the session's FileProvider.
 */
package crashlytics;

public interface CrashlyticsDelegate {
    void setAppData(String sessionId, int versionCode, String appIdentifier, int version, long startTime, long endTime, boolean isProduction, int ramSize, String gmpId, String deviceModel);
    void recordEvent(String sessionId, String eventName, long timestamp);
    boolean hasCrashRecord(String sessionId);
    void setSessionInfo(String sessionId, String unityVersion, String buildId, boolean isUnity);
    void setDeviceInfo(String platform, String device, String generator, String versionName, String packageName, int is64Bit, String installId);
    FileProvider getFiles(String sessionId);
    boolean isEnabled(String sessionId);
    boolean isKeyValid(String key);
}
