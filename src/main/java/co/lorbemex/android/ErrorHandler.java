/*
 * Routes an SDK error code to the host app's handlers, then closes the SDK through a local
 * broadcast. The listener goes first and can claim the error; the callback runs only if the
 * listener did not claim it, and always counts as handling it. An unhandled code that
 * UjetErrorCode recognizes starts a company-items load with PstnFallbackHandler.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.internal.UjetInternal;

public class ErrorHandler {

    public final UjetErrorCallback errorCallback;
    public final UjetErrorListener errorListener;
    public final Context appContext;
    public final CompanyStore sessionManager;

    public ErrorHandler(UjetErrorCallback errorCallback, UjetErrorListener errorListener, Context context, CompanyStore sessionManager) {
        this.errorCallback = errorCallback;
        this.errorListener = errorListener;
        // Holding the application context keeps this object from retaining an Activity.
        this.appContext = context.getApplicationContext();
        this.sessionManager = sessionManager;
    }

    public void handleError(int errorCode) {
        UjetStatus status = UjetInternal.getStatus();

        // Any status other than None returns before any handler runs or the close broadcast is
        // sent.
        if (status != UjetStatus.None) {
            return;
        }

        boolean wasHandled = false;

        if (errorListener != null) {
            wasHandled = errorListener.onError(errorCode);
            Logger.info("UjetErrorListener is called %s Handled %s", UjetErrorCode.getErrorString(errorCode), wasHandled);
        }

        if (errorCallback != null && !wasHandled) {
            errorCallback.onError(errorCode);
            wasHandled = true;
            Logger.info("UjetErrorCallback is called %s", UjetErrorCode.getErrorString(errorCode));
        }

        if (!wasHandled) {
            if (UjetErrorCode.hasErrorCode(errorCode)) {
                sessionManager.loadItems(new PstnFallbackHandler(this));
            }

            Logger.info("Not error handled %s", UjetErrorCode.getErrorString(errorCode));
        }

        // The close broadcast is sent for every error that passes the status check, whether or not
        // it was handled.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("co.lorbemex.broadcast.close_sdk"));
    }
}
