/*
 * Writes a bitmap into the app cache directory as a PNG or JPEG named from fileName, taking the
 * format from MediaUtils for formatName, and reports whether a new file was written. An existing
 * file with that name is left as it is and counts as not saved.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFileSaver implements BitmapSaver {
    public final Context context;
    public final String formatName;
    public final String fileName;

    public BitmapFileSaver(Context context, String formatName, String fileName) {
        this.context = context;
        this.formatName = formatName;
        this.fileName = fileName;
    }


    @Override
    public boolean save(Bitmap bitmap) {
        MediaUtils mediaUtils = MediaUtils.instance;
        boolean fileSaved = false;

        String path = formatName;
        // Without a format name nothing is written and save returns false.
        if (path != null) {
            Bitmap.CompressFormat format = mediaUtils.getFormatForPath(path);
            // With no context the root is null, so File resolves the name as a relative path
            // instead of one in the cache.
            File rootPath = context != null ? context.getCacheDir() : null;
            String name = fileName;
            String type;
            // Any format other than PNG gets .jpg, e.g. fileName "shot" with PNG gives shot.png.
            if (format == Bitmap.CompressFormat.PNG) {
                type = ".png";
            } else {
                type = ".jpg";
            }

            File cachePath = new File(rootPath, name + type);
            if (!cachePath.exists()) {
                try {
                    try (FileOutputStream stream = new FileOutputStream(cachePath)) {
                        // Quality 100 is the highest setting; PNG ignores it as a lossless format.
                        bitmap.compress(format, 100, stream);
                    }
                    Logger.debug("Succeed to write a bitmap to file: %s", cachePath.getAbsolutePath());
                    fileSaved = true;
                } catch (IOException e) {
                    Logger.debug(e, "saveTempFile failed");
                }
            }
        }

        return fileSaved;
    }
}
