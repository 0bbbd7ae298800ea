/*
 * Converts text to and from gzip-compressed UTF-8 carried as Base64. compress gzips and then
 * encodes. decode undoes both steps in reverse order and passes null straight through.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The encoded form of event payloads and of the remote configuration: gzip, then Base64 without
 * line breaks.
 */
public final class PayloadCompressor {
    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the gzip stream before toByteArray, and closing writes the gzip
        // trailer; reading the bytes inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String decode(String encoded) throws IOException {
        if (encoded == null) {
            return null;
        }
        // Malformed Base64 makes Android's decoder throw IllegalArgumentException, which is not an
        // IOException.
        byte[] compressed = Base64.decode(encoded, Base64.NO_WRAP);
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
