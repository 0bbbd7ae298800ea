// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package bv;

import com.snapchat.kit.sdk.core.metrics.model.OpMetric;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class b_2 implements Factory<a_2> {
    public final Provider<nu.b_2<OpMetric>> queueProvider;

    public b_2(Provider<nu.b_2<OpMetric>> queueProvider) {
        this.queueProvider = queueProvider;
    }

    public static b_2 a(Provider<nu.b_2<OpMetric>> queueProvider) {
        return new b_2(queueProvider);
    }

    @Override
    public a_2 get() {
        return new a_2(queueProvider.get());
    }
}
