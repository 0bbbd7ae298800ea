/*
 * Shows a non-cancelable dialog that offers to resend a pending rating or skip it, and serves as
 * the view for a RatingPresenter created in onCreate. The resend button calls submit, the skip
 * button calls skip, and each onResume calls start again. The presenter answers through
 * setLoading, showSuccessDialog and onRatingSkipped. A skip is passed on to the hosting context,
 * which onAttach requires to implement CaptureCallbacks.
 */
package co.lorbemex.android

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

class RatingDialogFragment : BaseDialogFragment(), InCallView2 {

    var presenter: RatingActions? = null
    /**
     * Null when the layout has no resend button or after onDestroyView; setLoading then changes
     * nothing.
     */
    var resendButton: FancyButton? = null

    var listener: CaptureCallbacks? = null

    override fun setLoading(flag: Boolean) {
        resendButton?.isEnabled = !flag
        resendButton?.setIndicatorVisible(flag)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Fails at attach time when the host context does not implement CaptureCallbacks,
            // rethrowing with a message that names the context.
            listener = context as CaptureCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement OnCsatRatingListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localRepository = LocalRepository.getInstance(
                requireContext(), UjetConfiguration.instance)
        presenter = RatingPresenter(localRepository, apiManager(), this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
            .apply {
                layoutId = R.layout.ujet_dialog_rating_resend
                dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            .setCancelable(false)
            .build()
        val title = dialog.requireViewById<TextView>(R.id.title)
        AndroidUtils.applyTextStyle(ujetStyle(), title)
        title.setTextColor(ujetStyle().getPrimaryTextColor())
        val skipButton = dialog.requireViewById<FancyButton>(R.id.ujet_rating_skip)
        AndroidUtils.applyButtonStyle(ujetStyle(), skipButton)
        // Uses findViewById rather than requireViewById, so a layout without a resend button still
        // builds and offers only skip.
        val resendButton = dialog.findViewById<FancyButton>(R.id.ujet_rating_resend)
        if (resendButton != null) {
            resendButton.setOnClickListener { presenter?.submit() }
            AndroidUtils.applyButtonStyle(ujetStyle(), resendButton)
        }
        this.resendButton = resendButton

        val description = dialog.requireViewById<TextView>(R.id.description)
        AndroidUtils.applyTextStyle(ujetStyle(), description)
        description.setTextColor(ujetStyle().getSecondaryTextColorForMode())
        skipButton.setOnClickListener { presenter?.skip() }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, a skip reported by the presenter is no longer passed to the host.
        resendButton = null
        listener = null
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun showSuccessDialog() {
        val manager = fragmentManager
        // A presenter reply that arrives with no fragment manager or after detaching does nothing.
        if (manager == null || !isAdded) {
            return
        }
        // Dismisses this dialog first, then shows the success dialog through the same manager.
        dismiss()
        CsatRatingDialogFragment().show(manager, "CsatSuccessDialogFragment")
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun clearError() {
        // noop
    }

    override fun onRatingSkipped() {
        listener?.onNext()
    }

    companion object
}
