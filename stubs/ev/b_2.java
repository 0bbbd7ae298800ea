// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package ev;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class b_2 implements Factory<a_2> {
    public final Provider<tu.a_2> token;
    public final Provider<mu.b_2> store;
    public final Provider<bv.a_2> metrics;

    public b_2(Provider<tu.a_2> token, Provider<mu.b_2> store, Provider<bv.a_2> metrics) {
        this.token = token;
        this.store = store;
        this.metrics = metrics;
    }

    public static b_2 a(Provider<tu.a_2> token, Provider<mu.b_2> store, Provider<bv.a_2> metrics) {
        return new b_2(token, store, metrics);
    }

    @Override
    public a_2 get() {
        return new a_2(token.get(), store.get(), metrics.get());
    }
}
