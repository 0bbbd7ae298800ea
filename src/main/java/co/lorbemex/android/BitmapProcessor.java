/*
 * Decodes an image file into a Bitmap, optionally downsampled toward a requested width and height,
 * then rotates it upright using the file's EXIF orientation tag. decodeFile opens the file,
 * measures it with a bounds-only decode, picks a power-of-two sample size, decodes again from the
 * same descriptor, then applies the rotation. roundCorners stands apart: it redraws a given bitmap
 * clipped to a rounded rectangle on a transparent ARGB_8888 canvas.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapProcessor {
    /**
     * first is the target width and second the target height; if either is zero or negative,
     * decodeFile skips downsampling entirely.
     */
    public final IntPair decodeOptions;

    public final Bitmap decodeFile(File file) {
        FileDescriptor fileDescriptor;
        Intrinsics.checkNotNullParameter(file, "file");
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            // A missing file, or a descriptor that cannot be read, makes decodeFile return null
            // instead of throwing.
            return null;
        }
        try {
            fileDescriptor = fileInputStream.getFD();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling is set only when both target sides are positive; otherwise options keep their
        // default inSampleSize.
        if (decodeOptions.first > 0 && decodeOptions.second > 0) {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            int height = options.outHeight;
            int width = options.outWidth;
            int sampleSize;
            // Example with target 1000x750 and a 4000x3000 image: the sides are halved to
            // 2000x1500; the loop passes at 1 and at 2, stops at 4 because 375 is below 750, so
            // inSampleSize is 4 and the decoded bitmap is 1000x750. An image no larger than the
            // target on both sides keeps sampleSize 1.
            if (height > decodeOptions.second || width > decodeOptions.first) {
                height >>= 1;
                width >>= 1;
                // Largest power of two that keeps both halved sides at or above the requested size
                for (sampleSize = 1; height / sampleSize >= decodeOptions.second && width / sampleSize >= decodeOptions.first; sampleSize <<= 1);
            } else {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
        }
        // The flag must be cleared here, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        AndroidUtils.closeQuietly(fileInputStream);

        // A null result means BitmapFactory could not decode the file.
        if (decodedBitmap == null) {
            return null;
        }
        Intrinsics.checkNotNullExpressionValue(decodedBitmap, "bitmap");
        String path = file.getPath();

        int orientation;
        try {
            // A missing Orientation tag counts as 1, meaning no rotation. Any value other than the
            // three rotate cases, including the mirrored ones, maps to 0. An IOException while
            // reading EXIF also gives 0.
            Object orientationAttr = new ExifInterface(path).getAttribute("Orientation");
            int orientationValue = orientationAttr != null ? Integer.parseInt((String) orientationAttr) : 1;
            switch (orientationValue) {
                case ExifInterface.ORIENTATION_ROTATE_90: orientation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: orientation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: orientation = 270; break;
                default: orientation = 0; break;
            }
        } catch (IOException e) {
            orientation = 0;
        }

        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) orientation);
            // Rotating by 90 or 270 swaps width and height in the new bitmap; the final true
            // enables filtering while the pixels are transformed.
            decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

            Intrinsics.checkNotNullExpressionValue(decodedBitmap, "Bitmap.createBitmap(bitm…map.height, matrix, true)");
        }
        return decodedBitmap;
    }

    public final Bitmap roundCorners(Bitmap bitmap, int px) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // The output has the same size as the input, and ARGB_8888 gives it an alpha channel so
        // the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        // px is used as both the x and the y corner radius of the opaque mask.
        canvas.drawRoundRect(rectF, (float) px, (float) px, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn. The mask must therefore be
        // drawn before the bitmap, or nothing would be clipped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        Intrinsics.checkNotNullExpressionValue(output, "output");
        return output;
    }

    /**
     * A null decodeOptions is rejected here, so decodeFile can read it without a check.
     */
    public BitmapProcessor(IntPair decodeOptions) {
        Intrinsics.checkNotNullParameter(decodeOptions, "decodeOptions");
        this.decodeOptions = decodeOptions;
    }
}
