/*
 * Sends messages to android.util.Log under one fixed tag and drops those below a minimum priority.
 * The shared instance uses the Crashlytics tag and is reached through getInstance. Each
 * one-argument method passes a null throwable to its two-argument form.
 */
package app.diagnostics;

import android.util.Log;

public class CrashlyticsLogger {
  static final CrashlyticsLogger instance = new CrashlyticsLogger("FirebaseCrashlytics");

  private final String tag;

  /**
   * Minimum priority that is always printed, on the android.util.Log scale (2 verbose up to 6
   * error). It is set to 4 (info) in the constructor and never reassigned.
   */
  private int level;

  public CrashlyticsLogger(String tag) {
    this.tag = tag;
    this.level = 4;
  }

  private boolean isLoggable(int level) {
    // A message passes if its priority reaches the minimum, or if the platform has enabled that
    // priority for the tag. For example, debug (3) against the minimum 4 fails the first test, so
    // it prints only when Log.isLoggable allows it.
    return (this.level <= level) || Log.isLoggable(this.tag, level);
  }

  public static CrashlyticsLogger getInstance() {
    return instance;
  }

  public void debug(String message) {
    debug(message, (Throwable) null);
  }

  public void debug(String message, Throwable throwable) {
    if (isLoggable(3)) {
      Log.d(this.tag, message, throwable);
    }
  }

  public void error(String message) {
    error(message, (Throwable) null);
  }

  public void error(String message, Throwable throwable) {
    if (isLoggable(6)) {
      Log.e(this.tag, message, throwable);
    }
  }

  public void info(String message) {
    info(message, (Throwable) null);
  }

  public void info(String message, Throwable throwable) {
    if (isLoggable(4)) {
      Log.i(this.tag, message, throwable);
    }
  }

  public void verbose(String message) {
    verbose(message, (Throwable) null);
  }

  public void verbose(String message, Throwable throwable) {
    if (isLoggable(2)) {
      Log.v(this.tag, message, throwable);
    }
  }

  public void warn(String message) {
    warn(message, (Throwable) null);
  }

  public void warn(String message, Throwable throwable) {
    if (isLoggable(5)) {
      Log.w(this.tag, message, throwable);
    }
  }
}
