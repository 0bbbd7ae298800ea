/*
 * Background thread that writes a byte array to a file and then reports the result through
 * callback on the handler's thread: null on success, the caught exception on failure.
 */
package co.lorbemex.android;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

public class FileWriteThread extends Thread {
    public final File file;
    public final byte[] data;
    public final Handler handler;
    public final ServiceMarker callback;

    public FileWriteThread(File file, byte[] data, Handler handler, ServiceMarker callback) {
        this.file = file;
        this.data = data;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // FileOutputStream on a File truncates an existing file, so its old content is
            // replaced, not appended to.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when write or flush throws; an
                // exception from close itself also ends up in the catch below.
                out.close();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        } catch (final Exception exception) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(exception);
                }
            });
        }
    }
}
