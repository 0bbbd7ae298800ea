package co.lorbemex.android.clean.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.lorbemex.android.AvailabilityCallback;
import co.lorbemex.android.AvailabilityCheckTask;
import co.lorbemex.android.Logger;

/**
 * Whether a VoIP call can be served from this device now. A connectivity test page runs in a
 * WebView (AvailabilityCheckTask loads it, AvailabilityCallback goes on once it is ready, and
 * VoipAvailabilityRunnable starts UdpTestRunnable's UDP test in it); the page reports the
 * measured time to serve through the "ujetAndroid" bridge. isAvailable compares it with the limit
 * a menu sets. Until a result is in, or when the test failed, VoIP is not ruled out by the time
 * to serve; an error the test reports (UDP blocked) turns voipEnabled off.
 */
public class VoipAvailability {

    public final WebView webView;
    public final String testPageUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The UDP test's result: its type, the time to serve it measured (-1 for none) and its error. */
    public String resultType;
    public double timeToServe = -1;
    public String resultError;
    private Runnable onTested;
    /** False once the UDP test reported an error: VoIP media does not pass this network. */
    public boolean voipEnabled = true;
    /** Told once, on the main thread, when the test has reported (the loading screen waiting to start a call). */
    public Listener listener;

    public interface Listener {
        void onFinished();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public VoipAvailability(Context context, String testPageUrl) {
        this.testPageUrl = testPageUrl;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "ujetAndroid");
    }

    /** Runs the whole check; onTested runs (on the main thread) once the test reported. */
    public void start(Runnable onTested) {
        mainHandler.post(new AvailabilityCheckTask(this, onTested));
    }

    /** Loads the test page; the callback runs when it has loaded. */
    public void checkAvailability(final AvailabilityCallback callback) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                callback.run();
            }
        });
        webView.loadUrl(testPageUrl);
    }

    /** Runs the UDP test (UdpTestRunnable) in the loaded page. */
    public void checkUdpAvailability(Runnable udpTest) {
        mainHandler.post(udpTest);
    }

    /** Runs the script in the page; onTested runs when the page reports through the bridge. */
    public static void evaluateScript(VoipAvailability availability, String script, Runnable onTested) {
        availability.onTested = onTested;
        availability.webView.evaluateJavascript(script, null);
    }

    /** The page's report (through the "ujetAndroid" bridge, on a background thread). */
    @JavascriptInterface
    public void onUdpConnectivityTested(String type, double value, String error) {
        Logger.debug("UDP connectivity tested: %s %s %s", type, value, error);
        resultType = type;
        resultError = error;
        timeToServe = error == null || error.isEmpty() ? value : -1;
        voipEnabled = error == null || error.isEmpty();
        mainHandler.post(() -> {
            final Runnable runnable = onTested;
            onTested = null;
            if (runnable != null) {
                runnable.run();
            }
            final Listener waiting = listener;
            listener = null;
            if (waiting != null) {
                waiting.onFinished();
            }
        });
    }

    /** False only when a measured time to serve is over the limit. */
    public boolean isAvailable(double timeToServeLimit) {
        return timeToServe < 0 || timeToServe <= timeToServeLimit;
    }
}
