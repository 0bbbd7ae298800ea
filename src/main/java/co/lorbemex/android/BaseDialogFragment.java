package co.lorbemex.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the SDK's dialogs: the common frame (title, message, custom view) made by its
 * DialogBuilder, the SDK style and context, and back/cancel hooks for subclasses.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** The frame's container of the subclass's own view, set by the builder. */
    public ViewGroup container;
    public View customView;
    public String title;
    public String dialogMessage;
    public int topOffset;
    public ContextPreferences ujetContext;
    /** Bit 0: a click on the default view finishes the activity instead of dismissing the dialog. */
    public int flags;

    public DialogBuilder dialogBuilder() {
        return new ContainerDialogBuilder(this, ujetStyle());
    }

    public DialogBuilder getDialogBuilder() {
        return dialogBuilder();
    }

    public UjetStyle ujetStyle() {
        return Injection.ujetStyle(requireContext());
    }

    public UjetApi apiManager() {
        return Injection.provideApiManager(requireContext());
    }

    public void initUjetContext(Context context) {
        ujetContext = Injection.getContextPreferences(context);
    }

    /** Shows title in the frame's title view, hidden when there is none. */
    public void updateTitleView() {
        showText(R.id.dialog_title, title);
    }

    /** Shows dialogMessage in the frame's message view, hidden when there is none. */
    public void refreshMessage() {
        showText(R.id.dialog_message, dialogMessage);
    }

    private void showText(int viewId, String text) {
        if (container == null) {
            return;
        }
        TextView view = container.getRootView().findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Back key: cancels a cancelable dialog; subclasses decide otherwise. */
    public void onBackPressed() {
        if (isCancelable()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    /** The dialog was cancelled (back or outside touch). */
    public void onCancel() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }
}
