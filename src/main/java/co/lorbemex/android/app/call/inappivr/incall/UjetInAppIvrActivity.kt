/*
 * Hosts the in-app IVR call screen by showing an InAppIvrCallDialogFragment. When the system
 * WebView is disabled, setupViews turns it back on.
 */
package co.lorbemex.android.app.call.inappivr.incall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Logger

/**
 * UJET In App Ivr call only Activity.
 */
internal class UjetInAppIvrActivity : BaseActivity() {

  override fun setupViews() {
    val context = applicationContext
    if (AndroidUtils.isWebViewDisabled(context)) {
      Logger.warning("Web view is disabled")
      AndroidUtils.enableWebView(context)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The tag lookup keeps a fragment that was restored after recreation from being shown a second
    // time.
    if (supportFragmentManager
            .findFragmentByTag("InAppIvrCallDialogFragment") == null) {
      val dialog = InAppIvrCallDialogFragment()
      dialog.show(supportFragmentManager, "InAppIvrCallDialogFragment")
    }
  }

  companion object {

    /**
     * Start UjetInAppIvrActivity
     */
    @JvmStatic
    fun start(context: Context) {
      val intent = Intent(context, UjetInAppIvrActivity::class.java)
      // NEW_TASK lets a non-activity context start this activity. REORDER_TO_FRONT brings a
      // running instance forward instead of stacking another one.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
      context.startActivity(intent)
    }
  }
}
