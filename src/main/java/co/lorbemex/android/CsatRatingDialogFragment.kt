/*
 * Shows a rating-success dialog, styled from ujetStyle, that cannot be cancelled, and starts a
 * delayed starter on each resume. The host context must implement CaptureCallbacks: onAttach
 * enforces this, and onDestroyView drops the reference, so close() reaches the host's onBack only
 * while the view exists.
 */
package co.lorbemex.android

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

internal class CsatRatingDialogFragment : BaseDialogFragment(), Dismissable {

    private var csatListener: CaptureCallbacks? = null
    private var ratingAnimator: DelayedStarter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails at attach time rather than at the
            // first close().
            csatListener = context as CaptureCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement OnCsatRatingListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so it exists before onResume starts it; it is started again on
        // every resume.
        ratingAnimator = DelayedStarter(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = dialogBuilder()
            .title(R.string.ujet_rating_success_title)
        builder.layoutResId = R.layout.ujet_dialog_rating_success
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.gravity = Gravity.CENTER
        val alert = builder
            .cancelable(false)
            .build()

        // requireViewById throws if the layout lacks the view, so a layout missing description or
        // circle fails here.
        val descriptionView = alert.requireViewById<TextView>(R.id.description)
        AndroidUtils.applyStyle(ujetStyle(), descriptionView)
        descriptionView.setTextColor(ujetStyle().getSecondaryTextColorForMode())

        val circleView = alert.requireViewById<ImageView>(R.id.circle)
        circleView.setColorFilter(ujetStyle().getPrimaryColor())

        return alert
    }

    override fun onDestroyView() {
        super.onDestroyView()
        csatListener = null
    }

    override fun onResume() {
        super.onResume()
        ratingAnimator?.start()
    }

    /**
     * True only while the fragment is added to its activity.
     */
    override fun isActive() = isAdded

    override fun close() {
        csatListener?.onBack()
    }

    companion object
}
