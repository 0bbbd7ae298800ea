/*
 * Hosts the in-call screen in a single InCallFragment and passes it call error details read from
 * the launching intent. readErrorFromIntent fills three fields, which onCreate and onNewIntent
 * then hand to InCallFragment.factory.newInstance, so it must run before the fragment is built. A
 * new intent rebuilds the fragment with the fresh values. Back navigation pops the fragment back
 * stack until one entry remains and then finishes the activity.
 */
package co.lorbemex.android.app.call.incall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Injection
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import java.net.HttpURLConnection

/**
 * UJET call only Activity.
 */
internal class UjetCallActivity : BaseActivity() {

  private var errorReason: String? = null
  private var isConflict = false
  private var errorMessage: String? = null

  override fun setupViews() {
    val context = applicationContext
    if (AndroidUtils.isWebViewDisabled(context)) {
      Logger.warning("Web view is disabled")
      AndroidUtils.enableWebView(context)
    }
  }

  /**
   * Read call error data from intent and store it to fields.
   * @param intent Saved intent.
   */
  private fun readErrorFromIntent(intent: Intent?) {
    // Each field is overwritten only when its extra is present, so values from an earlier intent
    // carry over to a later intent that lacks the extras.
    if (intent != null && intent.hasExtra("error_reason")) {
      errorReason = intent.getStringExtra("error_reason")
    }

    if (intent != null && intent.hasExtra("error_code")) {
      val errorCode = intent.getIntExtra("error_code", 0)
      val message = if (intent.hasExtra("error_message")) {
        intent.getStringExtra("error_message")
      } else {
        null
      }

      // Example: code 409 with message "busy" gives isConflict true and errorMessage "busy". Code
      // 500, or a 409 with a null or empty message, gives isConflict false and the generic
      // connect-failure string.
      if (errorCode == HttpURLConnection.HTTP_CONFLICT && !message.isNullOrEmpty()) {
        isConflict = true
        errorMessage = message
      } else {
        isConflict = false
        errorMessage = getString(R.string.ujet_error_call_connect_fail_android)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ujet_activity_in_call)
    val window = window
    val style = Injection.ujetStyle(this)
    window.statusBarColor = style.primaryColor
    AndroidUtils.setupWindow(this)
    val intent = intent
    readErrorFromIntent(intent)
    // Skipped when the fragment manager has already restored an InCallFragment after recreation,
    // so the container never holds two.
    if (supportFragmentManager
            .findFragmentByTag("InCallFragment") == null) {
      supportFragmentManager
          .beginTransaction()
          .add(
              R.id.fragment_container,
              InCallFragment.factory.newInstance(errorReason, errorMessage, isConflict),
              "InCallFragment"
          )
          .commit()
    }
    Logger.debug("UjetCallActivity is created")
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    Logger.info("Started the call activity with new intent")
    readErrorFromIntent(intent)

    val transaction = supportFragmentManager.beginTransaction()

    // Replace the existing InCallFragment with a new one built from the new intent
    val fragment = supportFragmentManager.findFragmentByTag("InCallFragment")
    // The removal and the add share one transaction, so the old fragment is swapped for the new
    // one in a single commit.
    if (fragment != null) {
      transaction.remove(fragment)
    }

    val newFragment = InCallFragment.factory.newInstance(errorReason, errorMessage, isConflict)

    transaction
        .add(R.id.fragment_container, newFragment, "InCallFragment")
        .commit()
  }

  override fun onBackPressed() {
    // With one or zero back stack entries the activity finishes instead of popping.
    if (supportFragmentManager.backStackEntryCount > 1) {
      supportFragmentManager.popBackStack()
    } else {
      finish()
    }
  }

  companion object {

    /**
     * Starts [UjetCallActivity].
     */
    fun start(context: Context) {
      val intent = Intent(context, UjetCallActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
      context.startActivity(intent)
    }
  }
}
