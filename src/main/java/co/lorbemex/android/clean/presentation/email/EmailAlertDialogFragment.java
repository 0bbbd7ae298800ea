/*
 * Shows an alert dialog for email and reports the user's choice to the parent fragment manager as
 * a fragment result. newInstance packs all inputs into the arguments bundle, onCreate copies them
 * into fields, and onCreateDialog builds the view from those fields, so onCreate must run before
 * the dialog is built. Depending on changesLostAlert, either a single confirm button or a
 * container with continue and discard buttons is shown. Each button press and a cancel post a
 * bundle with the request code and a result code, then dismiss.
 */
package co.lorbemex.android.clean.presentation.email;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * A dialog fragment class to display an alert dialog for email.
 */
public class EmailAlertDialogFragment extends BaseDialogFragment {

    /**
     * The argument keys here must match the ones read in onCreate; a null requestKey means no
     * result is ever delivered.
     */
    public static EmailAlertDialogFragment newInstance(String requestKey, int requestCode,
            String title, String message,
            boolean changesLostAlert, boolean isEmailDelivered) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("changes_lost_alert_dialog", changesLostAlert);
        args.putBoolean("is_email_delivered", isEmailDelivered);
        args.putString("args_request_key", requestKey);
        args.putInt("args_request_code", requestCode);

        EmailAlertDialogFragment fragment = new EmailAlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int requestCode;

    public String title;
    public String message;
    public boolean changesLostAlert;
    public boolean isEmailDelivered;
    public String requestKey;

    @Keep
    public EmailAlertDialogFragment() {}

    /**
     * Confirm and continue both report a non-destructive click (false); only discard reports true.
     */
    private void onConfirmClicked(View v) {
        sendResult(false);
    }

    private void onContinueClicked(View v) {
        sendResult(false);
    }

    private void onDiscardClicked(View v) {
        sendResult(true);
    }

    /**
     * Reports RESULT_CANCELED without the clicked-button flag, so listeners should check
     * result_code before reading that flag.
     */
    @Override
    public void onCancel() {
        Bundle extras = new Bundle();
        extras.putInt("request_code", requestCode);
        extras.putInt("result_code", Activity.RESULT_CANCELED);

        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, extras);
        }
        dismiss();
    }

    /**
     * Sends RESULT_OK with whether the destructive button was pressed; a null requestKey skips
     * delivery but still dismisses.
     */
    public final void sendResult(boolean buttonClickedWasDestructive) {
        Bundle results = new Bundle();
        results.putInt("request_code", requestCode);
        results.putInt("result_code", Activity.RESULT_OK);
        results.putBoolean("extras_clicked_button_details", buttonClickedWasDestructive);

        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, results);
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("message");
            // A missing title becomes an empty string, while a missing message stays null.
            title = args.getString("title", "");
            changesLostAlert = args.getBoolean("changes_lost_alert_dialog", false);
            isEmailDelivered = args.getBoolean("is_email_delivered", false);
            requestKey = args.getString("args_request_key");
            requestCode = args.getInt("args_request_code");
        }

        // Without a message there is nothing to show, so the dialog is dismissed at once.
        if (message == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = dialogBuilder();
        builder.layoutResId = R.layout.ujet_dialog_alert_email;
        builder.dialogTitle = title;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Dialog dialog = builder.cancelable(false).build();

        dialogMessage = message;
        refreshMessage();

        ImageView successIcon = dialog.findViewById(R.id.email_success_icon);
        successIcon.setImageResource(ujetStyle().isDarkMode()
                ? R.drawable.ujet_email_success_icon_dark_mode
                : R.drawable.ujet_email_success_icon_light_mode);
        // The icon follows the dark or light style and is shown only when the email was delivered.
        successIcon.setVisibility(isEmailDelivered ? View.VISIBLE : View.GONE);

        FancyButton confirm = dialog.findViewById(R.id.confirm);
        AndroidUtils.applyButtonStyle(ujetStyle(), confirm);
        confirm.setOnClickListener(this::onConfirmClicked);

        FancyButton continueButton = dialog.findViewById(R.id.continue_button);
        AndroidUtils.applyButtonStyle(ujetStyle(), continueButton);
        continueButton.setOnClickListener(this::onContinueClicked);

        FancyButton discardButton = dialog.findViewById(R.id.discard_button);
        AndroidUtils.applyButtonStyle(ujetStyle(), discardButton);
        discardButton.setOnClickListener(this::onDiscardClicked);

        LinearLayout buttonContainer = dialog.findViewById(R.id.buttonContainer);
        // Exactly one set of buttons is visible: the continue and discard pair for a changes-lost
        // alert, otherwise the single confirm button.
        if (changesLostAlert) {
            buttonContainer.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        }

        return dialog;
    }
}
