/*
 * Fetches the audible-message strings for one language over HTTP and reports them through a result
 * callback. The callback gets the body on success, and gets onError when the body is missing or
 * the request fails.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;

public class AudibleMessageService implements MenuLoader {

    public static WeakReference<AudibleMessageService> instanceRef;

    public final UiStateMarker apiBridge;

    public AudibleMessageService(UiStateMarker apiBridge) {
        this.apiBridge = apiBridge;
    }

    @Override
    public void saveMenu(String language, LocalizedStrings menu) {

    }

    @Override
    public void loadMenu(String language, final ResultCallback<LocalizedStrings> callback) {
        HttpCallback<LocalizedStrings> httpCallback = new HttpCallback<LocalizedStrings>() {
            @Override
            public void onResponse(HttpRequest httpRequest, ApiResponse<LocalizedStrings> response) {
                LocalizedStrings body = response.body;

                // A response that arrives without a body is reported the same way as a transport
                // failure.
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Throwable throwable) {
                callback.onError();
            }
        };
        // The bridge given to the constructor must really be a UjetApi, or this cast throws
        // ClassCastException.
        UjetApi ujetApi = (UjetApi) apiBridge;
        // The {lang} placeholder is filled from the language argument, so "en" requests
        // audible_messages/en relative to the endpoint URL.
        HttpRequest request = new HttpRequest.HttpRequestBuilder(ujetApi.endpointUrl, "audible_messages/{lang}", HttpMethod.Get)
                .addPathParam("lang", (Object) language)
                .build();
        ujetApi.apiRunner.enqueue(request, LocalizedStrings.class, httpCallback);
    }

}
