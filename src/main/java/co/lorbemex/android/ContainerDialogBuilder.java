/*
 * Builds the dialog for a dialog fragment from the settings gathered by the base builder. It first
 * wires the fragment to the inflated content view through its container, title and message. It
 * then styles and sizes the inner content box, places any custom view in it, and wraps everything
 * in a titleless full-window Dialog with a transparent dark background. The fragment's container
 * and customView fields are shared state that later calls reuse.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ContainerDialogBuilder extends DialogBuilder {

    public ContainerDialogBuilder(BaseDialogFragment fragment, UjetStyle style) {
        super(fragment, style);
    }

    @Override
    public Dialog createDialog() {
        Resources resources = fragment.getResources();
        ViewGroup newContainer = (ViewGroup) contentView.findViewById(R.id.custom_view_container);
        // The fragment must get its container here, before the custom view is swapped below,
        // because that code adds and removes views through fragment.container.
        fragment.container = newContainer;
        fragment.title = dialogTitle;
        fragment.updateTitleView();
        fragment.dialogMessage = message;
        fragment.refreshMessage();

        LinearLayout contentViewContainer = contentView.findViewById(R.id.content_view_container);
        // The content box gets a rounded background built from the style's window background color
        // and button radius.
        contentViewContainer.setBackground(ColorResolver.createRoundedDrawable(
                style.getWindowBackgroundColor(),
                ColorResolver.getColor(style.context, R.color.ujet_white),
                0,
                style.getButtonRadius()));

        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) contentViewContainer.getLayoutParams();
        containerLayoutParams.width = width;
        containerLayoutParams.height = height;
        containerLayoutParams.gravity = gravity;

        // A margin is added on the docked edge only when the box does not fill the height. A
        // bottom or top dialog then keeps clear of the screen edge.
        if (gravity == Gravity.BOTTOM && height != WindowManager.LayoutParams.MATCH_PARENT) {
            containerLayoutParams.bottomMargin = (int) resources.getDimension(R.dimen.ujet_margin);
        } else if (gravity == Gravity.TOP && height != WindowManager.LayoutParams.MATCH_PARENT) {
            containerLayoutParams.topMargin = (int) resources.getDimension(R.dimen.ujet_margin);
        }

        // If top offset enabled, set exit button visible and apply top margin.
        if (topOffset > 0) {
            fragment.topOffset = topOffset;
            containerLayoutParams.topMargin = (int) resources.getDimension(R.dimen.ujet_margin);
            contentView.findViewById(R.id.exit).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.exit).setVisibility(View.GONE);
        }

        // A layout resource takes precedence over a ready-made custom view. In both cases the
        // fragment's previous custom view is removed first, so the container never holds two of
        // them.
        if (layoutResId != 0) {
            // Setup custom content view.
            View customContentView = LayoutInflater.from(fragment.getActivity()).inflate(layoutResId, newContainer, false);
            View oldCustomView = fragment.customView;
            if (oldCustomView != null) {
                fragment.container.removeView(oldCustomView);
            }
            fragment.customView = customContentView;
            fragment.container.addView(customContentView);
        } else if (customView != null) {
            View oldCustomView = fragment.customView;
            if (oldCustomView != null) {
                fragment.container.removeView(oldCustomView);
            }
            fragment.customView = customView;
            fragment.container.addView(customView);
        }

        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        // Touches outside do not cancel the dialog, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        Window window = WindowUtils.configureDialogWindow(dialog.getWindow());
        // When the activity shows over the lock screen, the window is sized to the display metrics
        // in pixels instead of MATCH_PARENT.
        if ((fragment.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) > 0) {
            DisplayMetrics metrics = ColorResolver.getDisplayMetrics2(fragment.getActivity());

            window.setLayout(metrics.widthPixels, metrics.heightPixels);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        window.setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);

        return dialog;
    }
}
