/*
 * Builds DaggerLoginComponent from a hand-written dependencies object and checks what it provides.
 * It gives one login service per component and a login listener whose outcomes reach the callback
 * as login errors or a token. Building without dependencies fails. The dependencies record metrics
 * and session starts in lists, and return the shared authManager so tests can trigger success and
 * failure by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.snapchat.kit.sdk.core.metrics.model.OpMetric;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoginComponentTest {
    final List<OpMetric> metrics = new ArrayList<>();
    final mu.a_2 authManager = new mu.a_2();
    final List<String> sessionStarts = new ArrayList<>();

    /**
     * Each override returns test data: o() appends to metrics and p() adds "start" to
     * sessionStarts. k() gives two local URLs and n() returns the authManager field.
     */
    final ju.d_2 dependencies = new ju.d_2() {
        @Override public nu.b_2<OpMetric> o() { return metrics::add; }
        @Override public tu.a_2 g() { return new tu.a_2(); }
        @Override public mu.b_2 c() { return new mu.b_2(); }
        @Override public tu.e_2 p() { return () -> sessionStarts.add("start"); }
        @Override public tu.b_2 k() { return new tu.b_2("http://login.local", "http://canvas.local"); }
        @Override public mu.a_2 n() { return authManager; }
    };

    @Test
    public void componentGivesOneLoginServiceThatAnswersQueries() {
        LoginComponent component = DaggerLoginComponent.builder().setDependencies(dependencies).build();
        gv.b_2 service = component.loginService();
        // Asking twice gives the same instance, so the service is scoped to the component.
        assertSame(service, component.loginService());

        final List<String> answers = new ArrayList<>();
        service.b("me", answers::add);
        // The answer is the second URL from k() with "/graphql?query=" and the query appended; the
        // first recorded metric is named "query".
        assertEquals(List.of("http://canvas.local/graphql?query=me"), answers);
        assertEquals("query", metrics.get(0).name);
    }

    @Test
    public void authErrorsMapToLoginErrors() {
        DaggerLoginComponent component = (DaggerLoginComponent) DaggerLoginComponent.builder().setDependencies(dependencies).build();
        // loginListenerProvider is read as a field, which is why the component is cast to
        // DaggerLoginComponent.
        cv.d_2 login = component.loginListenerProvider.get();
        final List<Object> results = new ArrayList<>();
        cv.b_2 callback = new cv.b_2() {
            @Override public void onSuccess(String accessToken) { results.add(accessToken); }
            @Override public void a(cv.c_2 error) { results.add(error); }
        };

        // Each outcome is preceded by a new a(callback) call; results ends with exactly one entry
        // per outcome, in order.
        login.a(callback);
        assertEquals(List.of("start"), sessionStarts);
        authManager.fail(mu.c_2.INVALID_OAUTH_RESPONSE);
        login.a(callback);
        authManager.fail(mu.c_2.FIREBASE_CUSTOM_TOKEN_FETCH_FAILURE);
        login.a(callback);
        authManager.fail(mu.c_2.NETWORK_ERROR);
        login.a(callback);
        authManager.succeed("token-1");

        // INVALID_OAUTH_RESPONSE maps to AUTHORIZATION_FAILURE and
        // FIREBASE_CUSTOM_TOKEN_FETCH_FAILURE to CUSTOM_TOKEN_FETCH_FAILURE. NETWORK_ERROR falls
        // to UNKNOWN_ERROR, and success passes the token through.
        assertEquals(List.of(cv.c_2.AUTHORIZATION_FAILURE, cv.c_2.CUSTOM_TOKEN_FETCH_FAILURE, cv.c_2.UNKNOWN_ERROR, "token-1"), results);
    }

    @Test
    public void loginErrorCarriesOnlyTheCurrentDescription() {
        DaggerLoginComponent component = (DaggerLoginComponent) DaggerLoginComponent.builder().setDependencies(dependencies).build();
        cv.d_2 login = component.loginListenerProvider.get();
        final List<String> descriptions = new ArrayList<>();
        cv.b_2 callback = new cv.b_2() {
            @Override public void onSuccess(String accessToken) { }
            @Override public void a(cv.c_2 error) { descriptions.add(error.errorDescription); }
        };
        try {
            // errorDescription is a mutable field on an enum constant shared by all tests, so the
            // finally block always sets it back to null.
            mu.c_2.NETWORK_ERROR.errorDescription = "timeout";
            login.a(callback);
            authManager.fail(mu.c_2.NETWORK_ERROR);
            mu.c_2.NETWORK_ERROR.errorDescription = null;
            login.a(callback);
            authManager.fail(mu.c_2.NETWORK_ERROR);
        } finally {
            mu.c_2.NETWORK_ERROR.errorDescription = null;
        }
        // The second error carries null, not the earlier "timeout", so the description is read at
        // the moment of failure.
        assertEquals(java.util.Arrays.asList("timeout", null), descriptions);
    }

    @Test(expected = IllegalStateException.class)
    public void buildWithoutDependenciesFails() {
        // build throws IllegalStateException when setDependencies was never called.
        DaggerLoginComponent.builder().build();
    }
}
