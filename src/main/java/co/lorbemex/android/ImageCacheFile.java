/*
 * Finds a cached copy of an image in the app cache directory. The file is named from fileBaseName
 * plus an extension chosen by the image's format.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.io.File;

public final class ImageCacheFile implements FileProvider2 {

  public final Context context;
  public final String imageName;
  public final String fileBaseName;

  public ImageCacheFile(Context context, String imageName, String fileBaseName) {
    this.context = context;
    this.imageName = imageName;
    this.fileBaseName = fileBaseName;
  }

  /**
   * Returns null when imageName is null or the cache file does not exist.
   */
  @Override
  @Nullable
  public File getFile() {
    MediaUtils mediaUtils = MediaUtils.instance;
    File file = null;
    if (imageName != null) {
      Bitmap.CompressFormat extension = mediaUtils.getFormatForPath(imageName);
      // With no context the parent is null, so the name alone is used as a relative path.
      File cacheDir = context != null ? context.getCacheDir() : null;
      // Only PNG gives .png. Any other format, or null, gives .jpg, e.g. base avatar becomes
      // avatar.jpg.
      String fileName = extension == Bitmap.CompressFormat.PNG
          ? fileBaseName + ".png" : fileBaseName + ".jpg";
      File cacheFile = new File(cacheDir, fileName);
      if (cacheFile.exists()) {
        file = cacheFile;
      }
    }
    return file;
  }
}
