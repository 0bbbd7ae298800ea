/*
 * Handles the screenshot smart action. start captures the last activity's window into a bitmap,
 * keeps it in screenshot and shows it in the host view when that view is visible. sendScreenshot
 * moves selected screenshot attachments to Pending and broadcasts an upload request, and cancel
 * reports the action as canceled. On API 26 and up the capture uses PixelCopy, and on older
 * versions it uses the view drawing cache. A successful send and cancel both end in release, which
 * recycles the held bitmap, so the next start captures a new one.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

public class ScreenshotSmartAction implements ChatView2 {

    public final Context context;
    public final LocalRepository repository;
    public final UjetApi agent;
    public final UploadRepository smartAction;
    public final FragmentHostView view;
    public Bitmap screenshot;
    public boolean captured;

    /**
     * Creates presenter for screenshot smart action.
     */
    public ScreenshotSmartAction(Context context, LocalRepository repository, UploadRepository smartAction,
                          UjetApi agent, FragmentHostView view) {
        this.context = context;
        this.repository = repository;
        this.view = view;
        this.smartAction = smartAction;
        this.agent = agent;
    }

    /**
     * Capture and show screenshot for preview.
     */
    public final void captureScreenshot(Activity activity) {
        // A Handler on the main looper makes the PixelCopy result arrive on the main thread, where
        // onCaptured can update the view.
        final Handler handler = new Handler(Looper.getMainLooper());

        BitmapCallback screenshotCallback = new BitmapCallback() {
            /**
             * Handles preview image if presenter is visible.
             */
            public void onCaptured(Bitmap bitmap) {
                // The bitmap is kept even when the view is not visible, so a later start can
                // reshow it without capturing again.
                screenshot = bitmap;

                if (view.isVisible()) {
                    view.showBitmap(bitmap);
                    view.setVisible(true);
                }
            }

            public void onCaptureFailed() {
                cancel();
            }
        };

        Window window = activity.getWindow();
        if (window == null) {
            cancel();
            return;
        }

        View rootView = window.getDecorView().getRootView();
        if (rootView == null) {
            cancel();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sized to the root view, so PixelCopy copies the whole window into it.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            try {
                // If request throws IllegalArgumentException, the exception is printed and the
                // capture is reported as failed.
                PixelCopy.request(window, bitmap, new PixelCopyCallback(screenshotCallback, bitmap), handler);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                screenshotCallback.onCaptureFailed();
            }
        } else {
            // The earlier drawing-cache setting is saved so both branches below can restore it.
            boolean wasDrawingCacheEnabled = rootView.isDrawingCacheEnabled();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            if (rootView.getDrawingCache() == null) {
                rootView.setDrawingCacheEnabled(wasDrawingCacheEnabled);
                rootView.destroyDrawingCache();
                cancel();
            } else {
                // The bitmap is built from the cache before destroyDrawingCache discards that
                // cache.
                Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(wasDrawingCacheEnabled);
                rootView.destroyDrawingCache();

                screenshotCallback.onCaptured(bitmap);
            }
        }
    }

    /**
     * Cancel this action.
     */
    public void cancel() {
        // When the agent asked for this action, the canceled status goes through the agent API
        // together with the repository. Otherwise it goes only to setSmartActionStatus.
        if (repository.isOngoingSmartActionAgentRequest()) {
            SmartActionsKt.updateSmartActionStatus(agent, repository, "photo", "canceled");
        } else {
            SmartActionsKt.setSmartActionStatus("photo", "canceled");
        }

        // The ongoing action is cleared whichever path ran above, and then the held screenshot is
        // released.
        repository.clearOngoingSmartAction();
        release();
    }

    /**
     * Marks the selected screenshots as pending and requests their upload.
     */
    public final void sendScreenshot() {
        // With no upload repository, nothing is sent and the bitmap is not released.
        if (smartAction == null) {
            return;
        }

        // With no screenshot in Selected status, the method returns early and the bitmap is kept.
        if (smartAction.countMedia(Attachment.AttachmentStatus.Selected, Attachment.AttachmentType.Screenshot) == 0) {
            Logger.debug("No screenshot to send");
            return;
        }

        // Selected screenshots become Pending before either broadcast goes out.
        smartAction.updateStatus(Attachment.AttachmentStatus.Selected, Attachment.AttachmentStatus.Pending, Attachment.AttachmentType.Screenshot);

        // Two notices go out: first a local broadcast with the upload-screenshot action, then
        // sendUploadMedias for the screenshot type.
        Intent intent = new Intent();
        intent.setAction("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        BroadcastIntents.sendUploadMedias(context, Attachment.AttachmentType.Screenshot);

        release();
    }

    @Override
    public void start() {
        // Without an upload repository, start cancels at once, which also reports the canceled
        // status and releases the bitmap.
        if (smartAction == null) {
            cancel();
            return;
        }

        // A bitmap already held is reshown instead of being captured again.
        if (screenshot != null) {
            if (view.isVisible()) {
                view.showBitmap(screenshot);
                view.setVisible(true);
            }
            return;
        }

        if (view.isVisible()) {
            view.setVisible(false);
        }

        Activity currentActivity = UjetInternal.getLastActivity();
        if (currentActivity != null) {
            captureScreenshot(currentActivity);
        } else {
            // With no last activity, a FragmentActivityRunner holding this presenter is run after
            // 100 ms.
            AndroidUtils.runDelayed(new FragmentActivityRunner(this), 100L);
        }
    }

    public final void release() {
        // The placeholder is shown only when the view is visible. The bitmap is recycled and the
        // field is nulled, so the next start captures anew.
        if (view.isVisible()) {
            view.showPlaceholder();
        }

        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
    }
}
