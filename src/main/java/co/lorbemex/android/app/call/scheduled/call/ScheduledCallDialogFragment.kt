/*
 * Confirms a scheduled call in a centered dialog marked not cancelable. A
 * ScheduledCallPresenterImpl drives the dialog's text and two buttons through the
 * ScheduledCallView callbacks. onAttach requires the host activity to implement
 * OnScheduledCallListener, onCreate builds the presenter, and onCreateDialog starts with loading
 * text and both buttons hidden until showButtons(true). Between resume and pause, a local
 * broadcast receiver listens for CallEvent.ConnectCall intents and passes the ids of scheduled
 * calls to presenter.onCallEnded. The negative button calls cancelCall, and the positive button
 * calls clearAndRestart.
 */
package co.lorbemex.android.app.call.scheduled.call

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallEvent
import co.lorbemex.android.CallType
import co.lorbemex.android.InternalDataStore
import co.lorbemex.android.R
import co.lorbemex.android.ScheduledCallPresenter2
import co.lorbemex.android.ScheduledCallPresenterImpl
import co.lorbemex.android.ScheduledCallView
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.libs.FancyButtons.FancyButton

class ScheduledCallDialogFragment @Keep constructor() : BaseDialogFragment(), ScheduledCallView {

    /**
     * The host activity implements this interface; notifyFinished and onCancel both end up in its
     * onFinished.
     */
    interface OnScheduledCallListener {
        fun onFinished()
    }

    companion object

    @JvmField
    var positiveButton: FancyButton? = null
    @JvmField
    var negativeButton: FancyButton? = null
    @JvmField
    var descriptionView: TextView? = null

    @JvmField
    var presenter: ScheduledCallPresenter2? = null
    @JvmField
    var listener: OnScheduledCallListener? = null


    @JvmField
    val callReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val callType = CallType.fromValue(intent.getStringExtra("callType"))
            if (callType == CallType.Scheduled) {
                // A missing callId extra is read as 0.
                val callId = intent.getIntExtra("callId", 0)
                presenter?.onCallEnded(callId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the activity.
            listener = activity as OnScheduledCallListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " should implement OnScheduledCallListener")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        context?.let {
            val localRepository = LocalRepository.getInstance(it, UjetConfiguration.instance)
            val apiManager = apiManager()
            // presenter stays null without a context, so all presenter?. calls, including the
            // button handlers, then do nothing.
            presenter = ScheduledCallPresenterImpl(it, this, localRepository, apiManager)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = dialogBuilder()
        builder.layoutId = R.layout.ujet_dialog_scheduled_call
        val titledBuilder = builder.setTitle(R.string.ujet_scheduled_call_confirm_title)
        titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The dialog is built as not cancelable, so it is ended through the buttons and the
        // presenter callbacks.
        val fixedBuilder = titledBuilder.setCancelable(false)
        fixedBuilder.gravity = Gravity.CENTER
        val dialog = fixedBuilder.build()

        descriptionView = dialog.findViewById<TextView>(R.id.schedule_description)?.apply {
            setTextColor(ujetStyle().getSecondaryTextColorForMode())
            // The loading text is centered here, and setTimeText later removes that centering.
            text = activity?.getString(R.string.ujet_common_loading)
            gravity = Gravity.CENTER
        }

        negativeButton = dialog.findViewById<FancyButton>(R.id.buttonNagative)?.apply {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout until showButtons
            // reveals them.
            this.visibility = View.INVISIBLE
            AndroidUtils.applySecondaryButtonStyle(ujetStyle(), this)
            setOnClickListener {
                presenter?.cancelCall()
            }
        }

        positiveButton = dialog.findViewById<FancyButton>(R.id.buttonPositive)?.apply {
            this.visibility = View.INVISIBLE
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            setOnClickListener {
                presenter?.clearAndRestart()
            }
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        negativeButton = null
        positiveButton = null
        descriptionView = null
    }

    override fun onPause() {
        activity?.let {
            // Matches the registration in onResume, so broadcasts are only handled while the
            // fragment is resumed.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(callReceiver)
            super.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // start runs before the receiver is registered, and it runs again on every resume.
        presenter?.start()
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(callReceiver,
                IntentFilter(CallEvent.ConnectCall.value))
        }
    }

    override fun openTimePicker() {
        // For a host that is not a BaseActivity the safe cast gives null and nothing happens.
        val parentActivity = activity as? BaseActivity
        parentActivity?.let {
            // The current task is finished and removed, and then the time picker is started from
            // the same activity.
            it.finishAndRemoveTask()
            UjetScheduleTimePickerActivity.start(it, null)
        }
    }

    override fun notifyFinished() {
        listener?.onFinished()
    }

    override fun showButtons(show: Boolean) {
        // Hiding uses INVISIBLE, so the dialog keeps its size whether or not the buttons show.
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        negativeButton?.visibility = visibility
        positiveButton?.visibility = visibility
    }

    override fun setTimeText(timeString: String) {
        descriptionView?.apply {
            // The time text is HTML.
            text = HtmlCompat.fromHtml(timeString, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // NO_GRAVITY drops the centering used for the loading text.
            gravity = Gravity.NO_GRAVITY
        }
    }

    override fun finishOrDismiss() {
        // Finishing the host activity also takes the dialog down; dismiss is used only when no
        // activity is attached.
        val parentActivity = activity
        if (parentActivity != null) {
            parentActivity.finish()
        } else {
            dismiss()
        }
    }

    override fun finish() {
        activity?.finish()
    }

    override fun cancelNotification() {
        // When detached, nothing is cleared; otherwise session data is cleared through the
        // application context.
        if (!isAdded) return
        activity?.applicationContext?.let {
            InternalDataStore.clearSessionData(it)
        }
    }

    override fun isFragmentAdded(): Boolean {
        return isAdded
    }

    override fun onCancel() {
        // Has the same effect as notifyFinished: the host's onFinished runs.
        listener?.onFinished()
    }
}
