/*
 * Asks a two-button question built from the arguments that newInstance stores, and reports the
 * choice through fragment results. onCreateDialog reads the title, message and button texts from
 * those arguments. Each button click and onBackPressed go through sendResult and then dismiss. To
 * receive the answer, the caller registers a listener on the same fragment manager under the same
 * request key and reads the public RESULT_KEY and EXTRAS keys.
 */
package co.lorbemex.android.app.confirmation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Asks a question with two answers. The answer goes to the parent fragment manager as a fragment
 * result under the request key: the request code, RESULT_OK and which button was clicked, or
 * RESULT_CANCELED on back.
 */
class ConfirmationDialogFragment @Keep constructor() : BaseDialogFragment() {

    /**
     * Both click flags are false here, so a listener can tell a cancel from either button even
     * before it checks the result code.
     */
    override fun onBackPressed() {
        sendResult(Activity.RESULT_CANCELED, firstClicked = false, secondClicked = false)
        dismiss()
    }

    /**
     * Nothing is sent when the arguments or the request key are missing, as with a bare
     * constructor call. The request code is echoed back so that one key can serve several
     * questions; getInt gives 0 if it is absent.
     */
    private fun sendResult(resultCode: Int, firstClicked: Boolean, secondClicked: Boolean) {
        val args = arguments ?: return
        val requestKey = args.getString(ARGS_REQUEST_KEY) ?: return
        parentFragmentManager.setFragmentResult(requestKey, bundleOf(
            RESULT_KEY_REQUEST_CODE to args.getInt(ARGS_REQUEST_CODE),
            RESULT_KEY_RESULT_CODE to resultCode,
            EXTRAS_FIRST_BUTTON_CLICKED to firstClicked,
            EXTRAS_SECOND_BUTTON_CLICKED to secondClicked
        ))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val dialog = dialogBuilder().apply {
            layoutResId = R.layout.ujet_dialog_confirmation
            dialogTitle = args.getString(ARGS_TITLE)
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }.cancelable(false).build()
        // The message may be null, since newInstance accepts a null message.
        dialogMessage = args.getString(ARGS_MESSAGE)
        refreshMessage()

        // If the layout lacks this button, findViewById returns null and ?.apply skips its setup
        // without failing.
        dialog.findViewById<FancyButton>(R.id.first_button)?.apply {
            text = args.getString(ARGS_FIRST_BUTTON)
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            // Both buttons answer RESULT_OK; only the flags tell them apart. For example,
            // first_button sends firstClicked true and secondClicked false.
            setOnClickListener {
                sendResult(Activity.RESULT_OK, firstClicked = true, secondClicked = false)
                dismiss()
            }
        }
        dialog.findViewById<FancyButton>(R.id.second_button)?.apply {
            text = args.getString(ARGS_SECOND_BUTTON)
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            setOnClickListener {
                sendResult(Activity.RESULT_OK, firstClicked = false, secondClicked = true)
                dismiss()
            }
        }
        return dialog
    }

    companion object {
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"
        private const val ARGS_TITLE = "title"
        private const val ARGS_MESSAGE = "message"
        private const val ARGS_FIRST_BUTTON = "first_button"
        private const val ARGS_SECOND_BUTTON = "second_button"

        /**
         * These keys are public so that the listener can read the result bundle; the ARGS keys
         * stay private to this class and newInstance.
         */
        const val RESULT_KEY_REQUEST_CODE = "request_code"
        const val RESULT_KEY_RESULT_CODE = "result_code"
        const val EXTRAS_FIRST_BUTTON_CLICKED = "extras_first_button_clicked"
        const val EXTRAS_SECOND_BUTTON_CLICKED = "extras_second_button_clicked"

        @JvmStatic
        fun newInstance(
            requestKey: String,
            requestCode: Int,
            title: String?,
            message: String?,
            firstButtonText: String,
            secondButtonText: String
        ): ConfirmationDialogFragment {
            return ConfirmationDialogFragment().apply {
                // Title and message may be null; the two button texts may not.
                arguments = bundleOf(
                    ARGS_REQUEST_KEY to requestKey,
                    ARGS_REQUEST_CODE to requestCode,
                    ARGS_TITLE to title,
                    ARGS_MESSAGE to message,
                    ARGS_FIRST_BUTTON to firstButtonText,
                    ARGS_SECOND_BUTTON to secondButtonText
                )
            }
        }
    }
}
