package co.lorbemex.android;

import android.graphics.Bitmap;

/**
 * One place a loaded bitmap goes (a cache, a file), or is taken out of; true when it was done.
 */
public interface BitmapSaver {
    boolean save(Bitmap bitmap);
}
