/*
 * Opens the chat screen in its own activity. start launches it, or brings a running instance
 * forward. onCreate builds and colors the toolbar, then adds ChatFragment only when no fragment
 * with that tag exists yet.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.Injection
import co.lorbemex.android.R

/**
 * Hosts the chat screen (ChatFragment) under the SDK's toolbar while the chat service runs.
 */
class UjetChatActivity : BaseActivity() {

    override fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        // requireViewById fails at once if the layout has no toolbar view, instead of returning
        // null.
        val toolbar: Toolbar = requireViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Injection.ujetStyle(this).primaryColor)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.ujet_common_support)

        // After recreation the fragment manager restores the chat screen itself.
        if (supportFragmentManager.findFragmentByTag("ChatFragment") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ChatFragment(), "ChatFragment")
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK lets a non-activity context start this screen; REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a second chat.
            context.startActivity(
                Intent(context, UjetChatActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
        }
    }
}
