/*
 * Shows a one-button alert whose text and flags come from fragment arguments, and reports how it
 * closed to the parent fragment manager as a fragment result. The newInstance overloads pack the
 * arguments. onCreate copies them into fields, and onCreateDialog builds the dialog from those
 * fields, so arguments must be set before the fragment is created. Confirm sends RESULT_OK and
 * back sends RESULT_CANCELED. Both paths then dismiss, which also calls onDismissListener. A
 * result is posted only when a request key was supplied.
 */
package co.lorbemex.android.app.error

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.libs.FancyButtons.FancyButton

internal class AlertDialogFragment @Keep constructor() : BaseDialogFragment() {

    /**
     * These three fields stay at null or false until onCreate fills them from arguments.
     */
    private var title: String? = null
    private var message: String? = null
    private var alertIconEnabled: Boolean = false

    /** Alert dialog dismiss listener */
    internal var onDismissListener: (() -> Unit)? = null

    /**
     * The result is sent before dismiss, so a fragment-result listener hears of the cancellation
     * before onDismissListener runs.
     */
    override fun onBackPressed() {
        sendResult(Activity.RESULT_CANCELED)
        dismiss()
    }

    /**
     * Example: newInstance("x", "key", 7) followed by a confirm tap posts {request_code=7,
     * result_code=RESULT_OK (-1)} under "key".
     */
    private fun sendResult(resultCode: Int) {
        val requestKey = arguments?.getString(ARGS_REQUEST_KEY, null)
        // With no arguments, or no stored code, the request code falls back to Int.MIN_VALUE.
        val requestCode = arguments?.getInt(ARGS_REQUEST_CODE, Int.MIN_VALUE) ?: Int.MIN_VALUE
        val fragmentResult = bundleOf(
            RESULT_KEY_REQUEST_CODE to requestCode,
            RESULT_KEY_RESULT_CODE to resultCode
        )
        // A null request key sends nothing: the two-argument overload never stores one, and the
        // second overload may be given null.
        requestKey?.let { parentFragmentManager.setFragmentResult(requestKey, fragmentResult) }
    }

    /**
     * The listener runs after every call to this method. That includes the early dismiss in
     * onCreate when there is no message.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            message = getString(ARGS_MESSAGE)
            // Error dialogs fall back to the common error string when no title is stored.
            // Non-error dialogs keep a null title, including when bundleOf stored an explicit
            // null.
            title = if (getBoolean(ARGS_ERROR, false)) {
                getString(ARGS_TITLE, getString(R.string.ujet_common_error))
            } else {
                getString(ARGS_TITLE, null)
            }
            alertIconEnabled = getBoolean(ARGS_ALERT_ICON_ENABLED, false)
        }

        // Every factory stores a message, so this branch is reached when arguments are absent or
        // were built without one.
        if (message == null) {
            // Dismiss the dialog if there was no message passed in
            dismiss()
        }
    }

    /**
     * The builder reads title from the field set in onCreate, so this must run after onCreate,
     * which the fragment lifecycle provides.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder().apply {
            layoutResId = R.layout.ujet_dialog_alert
            dialogTitle = title
            gravity = Gravity.CENTER

            // Let the dialog wrap its content width.
            width = WindowManager.LayoutParams.WRAP_CONTENT
        }.cancelable(false).build()
        // The message goes to the inherited dialogMessage only after build(), and refreshMessage
        // is called right after it.
        dialogMessage = message
        refreshMessage()

        // The lookup is null-safe, so a layout without this view skips the step. GONE also frees
        // the icon's space, where INVISIBLE would not.
        dialog.findViewById<ImageView>(R.id.icon)?.apply {
            setImageResource(R.drawable.ujet_ic_alert)
            visibility = if (alertIconEnabled) View.VISIBLE else View.GONE
        }
        // The button gets the shared style before its click handler is set. A tap posts RESULT_OK
        // and then dismisses.
        dialog.findViewById<FancyButton>(R.id.confirm)?.apply {
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            setOnClickListener {
                sendResult(Activity.RESULT_OK)
                dismiss()
            }
        }

        return dialog
    }

    /**
     * The argument keys are private to this class. The two RESULT_KEY constants are internal so
     * receivers in the module can read the result bundle.
     */
    companion object Factory {

        private const val ARGS_TITLE = "title"
        private const val ARGS_MESSAGE = "message"
        private const val ARGS_ERROR = "error"
        private const val ARGS_ALERT_ICON_ENABLED = "alert_icon_enabled"
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"

        internal const val RESULT_KEY_REQUEST_CODE = "request_code"
        internal const val RESULT_KEY_RESULT_CODE = "result_code"

        /**
         * Error dialog with no request key: its title falls back to the common error string, and
         * it never posts a result.
         */
        fun newInstance(errorMessage: String): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_MESSAGE, errorMessage)
                    putBoolean(ARGS_ERROR, true)
                }
            }
        }

        /**
         * Error dialog whose close is reported under requestKey with requestCode, unless
         * requestKey is null.
         */
        fun newInstance(
            errorMessage: String,
            requestKey: String?,
            requestCode: Int
        ): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_MESSAGE, errorMessage)
                    putBoolean(ARGS_ERROR, true)
                    putString(ARGS_REQUEST_KEY, requestKey)
                    putInt(ARGS_REQUEST_CODE, requestCode)
                }
            }
        }

        /**
         * Non-error dialog: a null title leaves the dialog untitled, and the icon shows only when
         * alertIconEnabled is true.
         */
        fun newInstance(
            requestKey: String,
            requestCode: Int,
            title: String?,
            message: String,
            alertIconEnabled: Boolean
        ): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = bundleOf(
                        ARGS_TITLE to title,
                        ARGS_MESSAGE to message,
                        ARGS_ERROR to false,
                        ARGS_ALERT_ICON_ENABLED to alertIconEnabled,
                        ARGS_REQUEST_KEY to requestKey,
                        ARGS_REQUEST_CODE to requestCode
                )
            }
        }

    }

}
