package co.lorbemex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.clean.presentation.media.source.MediaSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The screenshot smart action's screen (ScreenshotSmartAction's view): the screen under it is
 * captured and shown; Retake captures again, OK keeps the capture as the session's screenshot and
 * sends it to the ongoing communication. Leaving without sending cancels the action.
 */
public class ScreenshotSmartActionFragment extends BaseFragment implements FragmentHostView {

    public ScreenshotSmartAction action;
    public boolean sent;
    private ImageView preview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext().getApplicationContext();
        action = new ScreenshotSmartAction(context, LocalRepository.getInstance(context, UjetConfiguration.instance),
                Injection.provideUploadRepository(context), Injection.provideApiManager(context), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_mcam_fragment_preview, container, false);
        // Touches stay on this screen and do not reach the one below it.
        view.setClickable(true);
        preview = new ImageView(requireContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((FrameLayout) view.findViewById(R.id.ujet_mcam_preview_content)).addView(preview);
        view.findViewById(R.id.controlsFrame).setBackgroundColor(ujetStyle().getPrimaryColor());
        view.findViewById(R.id.ujet_mcam_retry).setOnClickListener(v -> {
            action.release();
            action.start();
        });
        view.findViewById(R.id.ujet_mcam_confirm).setOnClickListener(v -> send());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        action.start();
    }

    @Override
    public void onDestroy() {
        if (!sent) {
            action.cancel();
        }
        super.onDestroy();
    }

    /** The capture becomes the session's selected screenshot, which the action sends. */
    private void send() {
        Bitmap screenshot = action.screenshot;
        if (screenshot == null) {
            return;
        }
        Context context = requireContext().getApplicationContext();
        File file = MediaSourceDialogFragment.newFile(context, Attachment.AttachmentType.Screenshot);
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.warning("Could not keep the screenshot: %s", e.toString());
            return;
        }
        MediaSourceDialogFragment.addAttachment(context, file, Attachment.AttachmentType.Screenshot);
        sent = true;
        action.sendScreenshot();
        dismiss();
    }

    @Override
    public void showBitmap(@NonNull Bitmap screenshot) {
        preview.setImageBitmap(screenshot);
    }

    @Override
    public void showPlaceholder() {
        preview.setImageDrawable(null);
    }

    /** Hidden (not gone) while the screen under it is captured. */
    @Override
    public void setVisible(boolean isVisible) {
        if (getView() != null) {
            getView().setAlpha(isVisible ? 1f : 0f);
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /** The screen the capture is taken of. */
    @Override
    public Fragment getPrimaryFragment() {
        return getParentFragmentManager().getPrimaryNavigationFragment();
    }

    @Override
    public Fragment getSecondaryFragment() {
        return this;
    }
}
