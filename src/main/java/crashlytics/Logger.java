/*
 * Wraps android.util.Log under a fixed tag and forwards each message only when its level passes
 * isLoggable; getLogger returns one shared instance tagged FirebaseCrashlytics.
 */
package crashlytics;

import android.util.Log;

public class Logger {
  private final String tag;

  static final Logger logger = new Logger("FirebaseCrashlytics");
  private int minLevel;

  /**
   * The default minimum is Log.INFO, so debug and verbose output needs the system log
   * level for the tag.
   */
  public Logger(String tag) {
    this.tag = tag;
    this.minLevel = Log.INFO;
  }

  /**
   * Levels at or above minLevel pass at once. With the default INFO (4), warn (5) and error (6)
   * always pass, while debug (3) and verbose (2) pass only if the system level set for the tag
   * allows them.
   */
  private boolean isLoggable(int level) {
    if (this.minLevel <= level) {
      return true;
    }

    // Fall back on the system log level set for the tag.
    return Log.isLoggable(tag, level);
  }

  public static Logger getLogger() {
    return logger;
  }

  public void debug(String message) {
    // Each single-argument overload forwards a null throwable, which the Log methods accept.
    debug(message, null);
  }

  public void debug(String message, Throwable throwable) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(tag, message, throwable);
    }
  }

  public void error(String message) {
    error(message, null);
  }

  public void error(String message, Throwable throwable) {
    if (isLoggable(Log.ERROR)) {
      Log.e(tag, message, throwable);
    }
  }

  public void info(String message) {
    info(message, null);
  }

  public void info(String message, Throwable throwable) {
    if (isLoggable(Log.INFO)) {
      Log.i(tag, message, throwable);
    }
  }

  public void verbose(String message) {
    verbose(message, null);
  }

  public void verbose(String message, Throwable throwable) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(tag, message, throwable);
    }
  }

  public void warn(String message) {
    warn(message, null);
  }

  public void warn(String message, Throwable throwable) {
    if (isLoggable(Log.WARN)) {
      Log.w(tag, message, throwable);
    }
  }
}
