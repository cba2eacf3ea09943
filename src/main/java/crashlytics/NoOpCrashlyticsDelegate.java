/*
 * Implements CrashlyticsDelegate by doing nothing: every setter and recordEvent ignores its
 * arguments, hasCrashRecord reports false, and isEnabled and isKeyValid accept any input.
 */
package crashlytics;

public final class NoOpCrashlyticsDelegate implements CrashlyticsDelegate {
  /**
   * One static DefaultFileProvider is created with the class, and getFiles returns it for every
   * session id, including null.
   */
  private static final FileProvider fileProvider = new DefaultFileProvider();

  @Override
  public void setAppData(
      String sessionId, int versionCode, String appIdentifier, int version, long startTime, long endTime, boolean isProduction, int ramSize, String gmpId, String deviceModel) {}

  @Override
  public void setSessionInfo(String sessionId, String unityVersion, String buildId, boolean isUnity) {}

  @Override
  public boolean hasCrashRecord(String sessionId) {
    return false;
  }

  @Override
  public boolean isEnabled(String sessionId) {
    return true;
  }

  @Override
  public void recordEvent(String sessionId, String eventName, long timestamp) {}

  @Override
  public boolean isKeyValid(String key) {
    return true;
  }

  @Override
  public FileProvider getFiles(String sessionId) {
    return fileProvider;
  }

  @Override
  public void setDeviceInfo(String platform, String device, String generator, String versionName, String packageName, int is64Bit, String installId) {}
}
