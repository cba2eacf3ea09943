/*
 * Groups the directories used for crash, native, session, report, pending and device files.
 */
package crashlytics;

import java.io.File;

public interface FileProvider {
  File getCrashDir();
  File getNativeDir();
  File getSessionDir();
  File getReportsDir();
  File getPendingDir();
  File getDeviceFilesDir();
}
