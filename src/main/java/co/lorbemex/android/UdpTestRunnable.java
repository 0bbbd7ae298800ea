/*
 * Runs a UDP connectivity test by evaluating a JavaScript snippet through VoipAvailability, and
 * passes along the runnable that continues the call.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class UdpTestRunnable implements Runnable {
    public final VoipAvailability availability;
    public final Runnable callback;

    public UdpTestRunnable(VoipAvailability voipAvailability, Runnable continueCall) {
        this.availability = voipAvailability;
        this.callback = continueCall;
    }

    @Override
    public void run() {
        VoipAvailability voipAvailability = this.availability;
        Runnable runnable = this.callback;
        // The script calls window.test.udp.run and forwards the result's type, value and error to
        // the page's onUdpConnectivityTested bridge, so the outcome returns through that bridge
        // rather than through this class.
        String UDP_CONNECTIVITY_CHECK = "window.test.udp.run(function (result) { window.ujetAndroid.onUdpConnectivityTested(result.type, result.value, result.error);});";
        VoipAvailability.evaluateScript(voipAvailability, UDP_CONNECTIVITY_CHECK, runnable);
    }
}
