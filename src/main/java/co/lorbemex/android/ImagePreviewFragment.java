/*
 * Builds the preview for a captured still image by decoding the file behind the output uri into an
 * ImageView scaled to fit.
 */
package co.lorbemex.android;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the still shot taken, fitted to the screen.
 */
public class ImagePreviewFragment extends BasePreviewFragment {

    @Override
    public View createContentView(Uri outputUri) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With a null uri, the ImageView is returned empty.
        if (outputUri != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(outputUri.getPath()));
        }
        return imageView;
    }
}
