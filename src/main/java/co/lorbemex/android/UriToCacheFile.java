/*
 * Copies the content behind a Uri into the app's cache directory and returns that file. It returns
 * null when the copy fails or leaves no file behind.
 */
package co.lorbemex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class UriToCacheFile implements FileProvider2 {
    public final Context context;
    public final Uri uri;
    public final String fileName;

    public UriToCacheFile(Context context, Uri uri, String fileName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        this.context = context;
        this.uri = uri;
        this.fileName = fileName;
    }

    @Override
    public File getFile() {
        Bitmap.CompressFormat format = MediaUtils.instance.getFormatForUri(context, uri);
        Context context = this.context;
        // A null context gives a null parent directory, so File resolves the name against the
        // working directory.
        File cacheDir = context != null ? context.getCacheDir() : null;
        String fileName = this.fileName;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(format, "compressFormat");
        // The extension follows the format MediaUtils reports. A fileName of "photo" becomes
        // photo.png for PNG and photo.jpg for any other format.
        File dest = new File(cacheDir, format == Bitmap.CompressFormat.PNG ? fileName + ".png" : fileName + ".jpg");

        ContentResolver contentResolver;
        try (InputStream input = context != null && (contentResolver = context.getContentResolver()) != null ? contentResolver.openInputStream(uri) : null) {
            StreamUtils.copyToFile(input, dest);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes any partial file and returns null. By this point
            // try-with-resources has already closed the stream.
            dest.delete();
            return null;
        }
        return dest.exists() ? dest : null;
    }
}
