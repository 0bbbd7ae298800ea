/*
 * Records a token for each failure reported once enable has been called. If SDK reporting is on,
 * it also analyzes the throwable and saves a crash report. Every report then goes to
 * rethrowOnMainThread, and isIgnored lets callers check whether a token was recorded.
 */
package app.fensatix

import android.os.Handler
import android.os.Looper
import crashreport.CrashAnalyzer
import crashreport.CrashReport
import java.util.Collections
import java.util.WeakHashMap
import sdk.SdkSettings

/**
 * Remembers the objects whose code threw and, when reporting is enabled, reports the throwable.
 */
object FensaTix {
  /**
   * Weak keys let a recorded token be garbage-collected and drop out of the set, and the
   * synchronized wrapper covers adds and lookups from different threads.
   */
  private val ignored = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

  private var enabled = false

  /**
   * Enables the [FensaTix] internal flag
   */
  @JvmStatic
  fun enable() {
    enabled = true
  }

  @JvmStatic
  fun report(ex: Throwable, token: Any) {
    // Until enable runs, report records, saves and rethrows nothing.
    if (!enabled) return

    ignored.add(token)

    if (SdkSettings.isReportingEnabled()) {
      CrashAnalyzer.analyze(ex)
      CrashReport.Factory.create(ex, CrashReport.Type.FensaTix).save()
    }

    rethrowOnMainThread(ex)
  }

  @JvmStatic
  fun rethrowOnMainThread(t: Throwable) {
    if (shouldRethrow()) {
      // Throwing inside the posted task raises the wrapped throwable on the main thread, not the
      // caller's.
      Handler(Looper.getMainLooper()).post {
        throw RuntimeException(t)
      }
    }
  }

  @JvmStatic
  fun shouldRethrow(): Boolean =
    false

  @JvmStatic
  fun isIgnored(token: Any): Boolean = ignored.contains(token)
}
