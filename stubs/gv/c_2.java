// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package gv;

import com.snapchat.kit.sdk.login.networking.CanvasApiClient;
import com.snapchat.kit.sdk.login.networking.LoginClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class c_2 implements Factory<b_2> {
    public final Provider<LoginClient> loginClient;
    public final Provider<CanvasApiClient> canvasApiClient;
    public final Provider<bv.a_2> metrics;

    public c_2(Provider<LoginClient> loginClient, Provider<CanvasApiClient> canvasApiClient, Provider<bv.a_2> metrics) {
        this.loginClient = loginClient;
        this.canvasApiClient = canvasApiClient;
        this.metrics = metrics;
    }

    public static c_2 a(Provider<LoginClient> loginClient, Provider<CanvasApiClient> canvasApiClient, Provider<bv.a_2> metrics) {
        return new c_2(loginClient, canvasApiClient, metrics);
    }

    @Override
    public b_2 get() {
        return new b_2(loginClient.get(), canvasApiClient.get(), metrics.get());
    }
}
