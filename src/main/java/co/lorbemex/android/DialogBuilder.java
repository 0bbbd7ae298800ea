/*
 * Fluent setters fill public fields that start at full width and height, bottom gravity and
 * cancelable. build() then inflates the base frame into contentView and hands off to the
 * subclass's createDialog, which reads those fields. Several setters are aliases that write the
 * same field, so the last call wins.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Collects a dialog's title, message, layout, size, gravity and cancel flags for a
 * BaseDialogFragment; build() inflates the common dialog frame and lets the subclass make the
 * dialog from it.
 */
public abstract class DialogBuilder {

    public final BaseDialogFragment fragment;
    public final UjetStyle style;
    public View contentView;

    public String dialogTitle;
    public String message;
    public int layoutResId;
    public View customView;
    /**
     * Width and height default to MATCH_PARENT, so the dialog fills the window unless setWidth or
     * setHeight narrows it.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;
    public int gravity = Gravity.BOTTOM;
    public int topOffset;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside;

    public DialogBuilder(BaseDialogFragment fragment, UjetStyle style) {
        this.fragment = fragment;
        this.style = style;
    }

    /** Makes the dialog from contentView, the inflated frame. */
    public abstract Dialog createDialog();

    public Dialog build() {
        // The frame is inflated with a null parent, so the layout_ attributes on its root are not
        // applied here. requireActivity throws if the fragment is not attached, and each build
        // replaces the previous contentView.
        contentView = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.ujet_dialog_base, null, false);
        return createDialog();
    }

    public DialogBuilder title(int titleResId) {
        // The string is resolved when title is called, not at build, so the fragment needs its
        // context at that moment.
        dialogTitle = fragment.getString(titleResId);
        return this;
    }

    public DialogBuilder setTitle(int titleResId) {
        return title(titleResId);
    }

    public DialogBuilder setMessage(int messageResId) {
        message = fragment.getString(messageResId);
        return this;
    }

    public DialogBuilder setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public DialogBuilder setLayout(int layoutResId) {
        return setLayoutResId(layoutResId);
    }

    public int getLayoutId() {
        return layoutResId;
    }

    /**
     * Unlike setLayoutResId and setLayout, this and setLayoutRes return nothing and cannot be
     * chained; all four write layoutResId.
     */
    public void setLayoutId(int layoutId) {
        layoutResId = layoutId;
    }

    public int getLayoutRes() {
        return layoutResId;
    }

    public void setLayoutRes(int layoutRes) {
        layoutResId = layoutRes;
    }

    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getDialogWidth() {
        return width;
    }

    public void setDialogWidth(int dialogWidth) {
        width = dialogWidth;
    }

    public DialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setCancelableOnTouchOutside(boolean canceledOnTouchOutside) {
        return setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
