/*
 * Builds the login object graph from a ju.d_2 dependencies object and exposes one entry,
 * loginService. Each nested provider class forwards one getter of the dependencies object, and the
 * factories combine those providers. DoubleCheck wrappers make the login client, canvas client,
 * login state, login listener and event providers create their value once and return that same
 * instance afterwards. Providers without DoubleCheck build a new object on every get, so each
 * LoginRequester gets its own LoginCallbackHandler.
 */
package unnamed;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import com.snapchat.kit.sdk.core.metrics.model.OpMetric;
import com.snapchat.kit.sdk.login.networking.CanvasApiClient;
import com.snapchat.kit.sdk.login.networking.LoginClient;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
  public Provider<tu.b_2> apiClientProvider;

  public Provider<LoginClient> loginClientProvider;

  public Provider<CanvasApiClient> canvasApiClientProvider;

  public Provider<nu.b_2<OpMetric>> metricsProvider;

  public Provider<bv.a_2> cacheProvider;

  public Provider<gv.b_2> loginStateProvider;

  public Provider<tu.e_2> sessionProvider;

  public Provider<mu.a_2> settingsProvider;

  public Provider<LoginCallbackHandler> loginCallbackProvider;

  public Provider<LoginRequester> loginRequesterProvider;

  public Provider<cv.d_2> loginListenerProvider;

  public ju.d_2 dependencies;

  public Provider<tu.a_2> authTokenProvider;

  public Provider<mu.b_2> storeProvider;

  public Provider<ev.a_2> eventProvider;

  public DaggerLoginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before it is passed to a later factory. The
   * factories shown here store the provider objects they receive, so a field that is still null at
   * that point would be captured as null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.dependencies = builder.dependencies;
    this.apiClientProvider = new ApiClientProvider(builder.dependencies);
    // Both clients draw on apiClientProvider, which reads k from the dependencies on each get.
    // DoubleCheck keeps the first result of each factory.
    this.loginClientProvider = DoubleCheck.provider(LoginClientFactory.a(builder.module, apiClientProvider));
    this.canvasApiClientProvider = DoubleCheck.provider(CanvasApiClientFactory.a(builder.module, apiClientProvider));
    this.metricsProvider = new MetricsProvider(builder.dependencies);
    this.cacheProvider = bv.b_2.a(metricsProvider);
    this.loginStateProvider = DoubleCheck.provider(gv.c_2.a(loginClientProvider, canvasApiClientProvider, cacheProvider));
    this.sessionProvider = new ClientProvider(builder.dependencies);
    this.settingsProvider = new SettingsProvider(builder.dependencies);
    this.loginCallbackProvider = LoginCallbackHandlerFactory.a(sessionProvider, settingsProvider);
    this.loginRequesterProvider =
        LoginRequesterFactory.a(loginStateProvider, loginCallbackProvider);
    this.loginListenerProvider = DoubleCheck.provider(LoginListenerFactory.a(builder.module, loginRequesterProvider));
    this.authTokenProvider = new AuthTokenProvider(builder.dependencies);
    this.storeProvider = new StoreProvider(builder.dependencies);
    this.eventProvider = DoubleCheck.provider(ev.b_2.a(authTokenProvider, storeProvider, cacheProvider));
  }

  /**
   * Returns the single login state instance held by the DoubleCheck provider. It is built on the
   * first call from the login client, canvas client and cache providers.
   */
  @Override
  public gv.b_2 loginService() {
    return loginStateProvider.get();
  }

  public static final class Builder {
    public LoginModule module;

    public ju.d_2 dependencies;

    public Builder() {}

    /**
     * A missing module is created on demand, but missing dependencies are an error, so
     * setDependencies must be called before build.
     */
    public LoginComponent build() {
      if (module == null) {
        this.module = new LoginModule();
      }
      if (dependencies == null) {
        throw new IllegalStateException(ju.d_2.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    /**
     * Rejects null at once with a NullPointerException, rather than leaving the check to build.
     */
    public Builder setDependencies(ju.d_2 dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }
  }

  /**
   * Each provider class below reads one getter from the dependencies object on every get. It
   * throws a NullPointerException carrying the message when that getter returns null.
   */
  public static final class MetricsProvider implements Provider<nu.b_2<OpMetric>> {
    public final ju.d_2 dependencies;

    public MetricsProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public nu.b_2<OpMetric> get() {
      return Preconditions.checkNotNull(dependencies.o(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class AuthTokenProvider implements Provider<tu.a_2> {
    public final ju.d_2 dependencies;

    public AuthTokenProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public tu.a_2 get() {
      return Preconditions.checkNotNull(dependencies.g(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class StoreProvider implements Provider<mu.b_2> {
    public final ju.d_2 dependencies;

    public StoreProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public mu.b_2 get() {
      return Preconditions.checkNotNull(dependencies.c(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class ClientProvider implements Provider<tu.e_2> {
    public final ju.d_2 dependencies;

    public ClientProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public tu.e_2 get() {
      return Preconditions.checkNotNull(dependencies.p(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class ApiClientProvider implements Provider<tu.b_2> {
    public final ju.d_2 dependencies;

    public ApiClientProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public tu.b_2 get() {
      return Preconditions.checkNotNull(dependencies.k(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class SettingsProvider implements Provider<mu.a_2> {
    public final ju.d_2 dependencies;

    public SettingsProvider(ju.d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public mu.a_2 get() {
      return Preconditions.checkNotNull(dependencies.n(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
