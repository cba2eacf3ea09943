package crashlytics;

import java.io.File;

/**
 * The directories for crash, native, session, report, pending and device files, each a folder under
 * one base folder.
 */
final class DefaultFileProvider implements FileProvider {
  /**
   * Every folder sits under the JVM temp directory, in a subfolder named crashlytics.
   */
  private final File base = new File(System.getProperty("java.io.tmpdir"), "crashlytics");

  private File dir(String name) {
    File dir = new File(base, name);
    // The result is ignored. An existing folder is fine, and a folder that cannot be made is still
    // returned, so writing into it fails later. Each call re-creates a folder that was removed.
    dir.mkdirs();
    return dir;
  }

  @Override
  public File getCrashDir() {
    return dir("crash");
  }

  @Override
  public File getNativeDir() {
    return dir("native");
  }

  @Override
  public File getSessionDir() {
    return dir("sessions");
  }

  @Override
  public File getReportsDir() {
    return dir("reports");
  }

  @Override
  public File getPendingDir() {
    return dir("pending");
  }

  @Override
  public File getDeviceFilesDir() {
    return dir("device");
  }
}
