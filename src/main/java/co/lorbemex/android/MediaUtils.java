/*
 * Picks a bitmap compression format for a Uri or path, and hashes a path string to a hex MD5
 * digest. getFormatForUri resolves content Uris through the ContentResolver's MIME type and passes
 * http, https and file Uris to getFormatForPath, which looks at the extension; JPEG is chosen only
 * for jpg or jpeg endings, PNG otherwise. computeMd5 falls back to the string's hashCode when MD5
 * is unavailable.
 */
package co.lorbemex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaUtils {

    /**
     * Shared instance; the class has no other fields, so one object serves every caller.
     */
    public static final MediaUtils instance = new MediaUtils();

    public final Bitmap.CompressFormat getFormatForUri(Context context, Uri uri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        Bitmap.CompressFormat format;
        String type;
        // For content Uris the MIME type comes from the resolver; with no context or resolver the
        // type is null.
        if (kotlin.jvm.internal.Intrinsics.areEqual(uri.getScheme(), "content")) {
            ContentResolver contentResolver;
            if (context == null || (contentResolver = context.getContentResolver()) == null) {
                type = null;
            } else {
                type = contentResolver.getType(uri);
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            // Case-sensitive here: only an extension ending in lowercase jpg gives JPEG; anything
            // else, including no extension, gives PNG.
            if (extension != null && kotlin.text.StringsKt.endsWith(extension, "jpg", false)) {
                format = Bitmap.CompressFormat.JPEG;
            } else {
                format = Bitmap.CompressFormat.PNG;
            }
        } else {
            String scheme = uri.getScheme();
            // A null scheme, or one neither starting with http nor equal to file, goes straight to
            // PNG.
            if ((scheme == null || !kotlin.text.StringsKt.startsWith(scheme, "http", false)) && !kotlin.jvm.internal.Intrinsics.areEqual(uri.getScheme(), "file")) {
                return Bitmap.CompressFormat.PNG;
            }
            // The full Uri string is passed, so getFormatForPath takes the extension from it as a
            // URL.
            String uri2 = uri.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri2, "uri.toString()");
            format = getFormatForPath(uri2);
        }
        return format;
    }

    public final Bitmap.CompressFormat getFormatForPath(String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        String url = MimeTypeMap.getFileExtensionFromUrl(path);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "MimeTypeMap.getFileExtensionFromUrl(path)");
        // Matching ignores case here, so photo.JPEG and a.jpg both give JPEG; any other extension,
        // or none, gives PNG.
        if (kotlin.text.StringsKt.endsWith(url, "jpg", true) || kotlin.text.StringsKt.endsWith(url, "jpeg", true)) {
            return Bitmap.CompressFormat.JPEG;
        }
        return Bitmap.CompressFormat.PNG;
    }

    public final String computeMd5(String path) {
        String result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        try {
            // Hashes the UTF-8 bytes of the path string itself, not the contents of the file it
            // names.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = path.getBytes(kotlin.text.Charsets.UTF_8);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            digest.update(bytes);
            byte[] digestedBytes = digest.digest();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(digestedBytes, "digest.digest()");
            List<String> hexParts = new ArrayList<>(digestedBytes.length);
            for (byte b : digestedBytes) {
                // b & 0xff turns the signed byte into 0..255 first, so byte -1 becomes ff;
                // padStart turns a into 0a, giving 32 hex digits for the 16-byte digest.
                String hexString = Integer.toString(b & 0xff, 16);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hexString, "java.lang.Integer.toStri\u2026(this, checkRadix(radix))");
                hexParts.add(kotlin.text.StringsKt.padStart(hexString, 2, '0'));
            }
            // join the two-digit hex parts
            Iterator<String> it = hexParts.iterator();
            if (!it.hasNext()) {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
            String joined = it.next();
            while (it.hasNext()) {
                String hexPart = it.next();
                joined = joined + hexPart;
            }
            result = joined;
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider the decimal hashCode of the path is returned, a different
            // format from the hex digest.
            result = String.valueOf(path.hashCode());
        }
        return result;
    }
}
