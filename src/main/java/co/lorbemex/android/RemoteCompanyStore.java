/*
 * Loads the company settings from the server. loadItems sends a GET request for company and
 * reports success only for a 200 reply with a body. Other codes are logged as a warning and
 * reported as an error, as are an empty body and a transport failure. loadItem does nothing, so
 * this store cannot save settings.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class RemoteCompanyStore implements ItemLoader {
    public static WeakReference<RemoteCompanyStore> instance;
    public final UiStateMarker source;

    public RemoteCompanyStore(UiStateMarker source2) {
        this.source = source2;
    }

    @Override
    public void loadItem(CompanySettings item) {
    }

    @Override
    public void loadItems(final ResultCallback<CompanySettings> callback) {
        UiStateMarker source = this.source;
        HttpCallback<CompanySettings> httpCallback = new HttpCallback<CompanySettings>() {
            @Override
            public void onResponse(HttpRequest request, ApiResponse<CompanySettings> response) {
                if (response.code == 200) {
                    CompanySettings company = response.body;
                    if (company != null) {
                        callback.onSuccess(company);
                    } else {
                        callback.onError();
                    }
                } else {
                    Logger.warning("Not expected response code: %d, message: %s", Integer.valueOf(response.code), response.errorMessage);
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable t) {
                // The callback runs before the failure is logged.
                callback.onError();
                Logger.error(t, "Failed to get the company from the server");
            }
        };
        // The source must be an instance of the api class, or this cast throws before any request
        // is made.
        UjetApi api = (UjetApi) source;
        Objects.requireNonNull(api);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(httpCallback, "callback");
        // GET on the "company" path, under the api's endpoint.
        HttpRequest request = new HttpRequest.HttpRequestBuilder(api.endpointUrl, "company", HttpMethod.Get).build();
        api.apiRunner.enqueue(request, CompanySettings.class, httpCallback);
    }
}
