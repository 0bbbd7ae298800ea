package co.lorbemex.android;

import java.io.IOException;

/**
 * Raw result of one HttpRequestTask run: any status code arrives in onResponse, an I/O failure in
 * onFailure.
 */
public interface HttpCallback2 {
    void onResponse(HttpRequest httpRequest, HttpResponse response);

    void onFailure(HttpRequest httpRequest, IOException exception);
}
