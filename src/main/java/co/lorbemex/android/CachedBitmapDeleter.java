/*
 * Implements BitmapSaver by deleting a cached image rather than writing one. save ignores its
 * bitmap, builds a file name from baseName plus an extension chosen by cacheKey's format, and
 * reports whether a file was removed.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public final class CachedBitmapDeleter implements BitmapSaver {
    public final Context context;
    public final String cacheKey;
    public final String baseName;

    public CachedBitmapDeleter(Context context, String cacheKey, String baseName) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.baseName = baseName;
    }

    @Override
    public boolean save(Bitmap bitmap) {
        boolean deleted = false;
        MediaUtils mediaUtils = MediaUtils.instance;
        String path = this.cacheKey;
        Bitmap.CompressFormat compressFormat;
        // A null cacheKey skips all work and returns false.
        if (path != null) {
            compressFormat = mediaUtils.getFormatForPath(path);
            File file;
            Context context = this.context;
            // When context is null, cacheDir stays null and File treats the name as a relative
            // path, not a path in the app cache.
            File cacheDir = null;
            if (context != null) {
                cacheDir = context.getCacheDir();
            }
            String baseName = this.baseName;
            String fileName;
            String extension;
            // PNG gives ".png" and every other format gives ".jpg", so baseName "photo" with a PNG
            // key targets photo.png.
            if (compressFormat == Bitmap.CompressFormat.PNG) {
                extension = ".png";
            } else {
                extension = ".jpg";
            }
            fileName = baseName + extension;

            file = new File(cacheDir, fileName);
            if (file.exists()) {
                deleted = file.delete();
            } else {
                deleted = false;
            }
        }
        return deleted;
    }
}
