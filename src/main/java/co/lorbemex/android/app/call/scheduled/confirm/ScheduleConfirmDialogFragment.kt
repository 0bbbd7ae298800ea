/*
 * Shows a confirmation dialog for a scheduled call that cannot be cancelled, and writes the
 * scheduled time into its description. A presenter is built in onCreate with a local repository
 * and this fragment as its view, and it is started on every resume. The presenter reports back
 * through setDate and the three methods that finish the activity. setDate writes into the
 * description view captured in onCreateDialog, so a call before the dialog is built or after
 * onDestroyView changes nothing. The next button hands control back to the presenter.
 */
package co.lorbemex.android.app.call.scheduled.confirm

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallPresenter3
import co.lorbemex.android.DateFormatter
import co.lorbemex.android.DateView
import co.lorbemex.android.LoadingView3
import co.lorbemex.android.R
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import java.util.Date

class ScheduleConfirmDialogFragment @Keep constructor(
) : BaseDialogFragment(), DateView {

    private var descriptionView: TextView? = null

    private var presenter: LoadingView3? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
        // The presenter stays null if the fragment has no activity here, so every later presenter
        // call quietly does nothing.
        presenter = CallPresenter3(LocalRepository.getInstance(activity, UjetConfiguration.instance), this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder
                .apply { layoutRes = R.layout.ujet_dialog_schedule_confirm }
                .setTitle(R.string.ujet_scheduled_call_confirm_title)
                .setMessage(R.string.ujet_scheduled_call_confirm_content)
                .apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.CENTER
                }
                .setCancelable(false)
                .build()

        dialog.findViewById<TextView>(R.id.description)?.apply {
            setTextColor(ujetStyle().secondaryTextColor)
            setTypeface(ujetStyle().typeface, Typeface.BOLD)
        }.also {
            // The reference is kept for setDate; it is null if the layout has no description view.
            descriptionView = it
        }
        // The !! makes a layout without this icon, or without the next button below, crash while
        // the dialog is being built.
        dialog.findViewById<ImageView>(R.id.icon)!!.apply {
            setImageResource(R.drawable.ujet_ic_check)
            setColorFilter(ujetStyle().primaryColor)
        }

        val nextButton = dialog.findViewById<FancyButton>(R.id.next_button)!!
        AndroidUtils.applyButtonStyle(ujetStyle(), nextButton)
        nextButton.setOnClickListener { presenter?.showEmpty() }

        return dialog
    }

    override fun closeDialog() {
        // This callback and the two below it end the whole host activity, not just the dialog, and
        // do nothing once the fragment is detached.
        if (isAdded) {
            activity?.finish()
        }
    }

    override fun confirm() {
        if (isAdded) {
            activity?.finish()
        }
    }

    override fun finish() {
        if (isAdded) {
            activity?.finish()
        }
    }

    override fun isActive() = isAdded

    override fun setDate(scheduledTime: Date) {
        // The locale comes from the activity, so with no activity the text is left unchanged.
        val locale = AndroidUtils.getLocale(activity ?: return)
        val formatted = DateFormatter.format(scheduledTime, locale)
        val text = getString(R.string.ujet_scheduled_call_confirm_content, formatted)

        // Flag 0 is HtmlCompat's legacy mode, so markup in the string resource around the
        // formatted date is rendered as styled text.
        descriptionView?.text = HtmlCompat.fromHtml(text, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so no stale view is held; later setDate calls then have nowhere to
        // write.
        descriptionView = null
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    companion object
}
