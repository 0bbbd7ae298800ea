/*
 * Builds event payloads from the current SDK configuration, optionally compresses them, wraps them
 * as GET or JSON requests that carry shared headers, and passes each one to a RequestSender after
 * the registered interceptors have run. Static base URLs are set through configureUrls and read by
 * buildUrl, so they must be set before events are sent. The constructor seeds one interceptor and
 * one response listener. Responses to these requests come back through the responseListener field,
 * which fans them out to the listener list. Templated requests instead put the site, mobile and
 * global ids into a URL the caller supplies.
 */
package unnamed;

import android.content.Context;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.integrationkit.ForterIntegrationUtils;
import com.forter.mobile.fortersdk.interfaces.IForterEvent;
import com.forter.mobile.fortersdk.interfaces.INetworkResponseListener;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.net.IDN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForterEventDispatcher {
    /**
     * Static, so every dispatcher shares it; it stays empty until configureUrls runs, and buildUrl
     * then yields only "/" plus the segment.
     */
    public static String baseApiUrl = "";
    public static String errorReportingUrl = "";
    public ForterSDKConfiguration configuration = null;
    public RequestSender sender = null;
    public List<RequestInterceptor> interceptors = null;
    public List<INetworkResponseListener> responseListeners = null;

    public Map<String, String> headers = null;
    /**
     * Every request built here gets this single listener, which forwards each response to the
     * listeners in responseListeners in list order, starting with the ResponseHandler the
     * constructor adds.
     */
    public INetworkResponseListener responseListener = new INetworkResponseListener() {
        @Override
        public final void onResponse(NetworkRequest2 request, ForterResponse response) {
            Iterator it = ForterEventDispatcher.this.responseListeners.iterator();
            while (it.hasNext()) {
                ((INetworkResponseListener) it.next()).onResponse(request, response);
            }
        }
    };

    /**
     * With a base of B, EventKind.CONNECT gives B + "/" + the encoded form of "CONNECT".
     */
    public static String buildUrl(EventKind eventKind) {
        return baseApiUrl + "/" + ArrayHelper.encodeSegment(eventKind.toString());
    }

    public enum EventKind {
        CONNECT,
        DATA
    }

    public ForterEventDispatcher() {
        this(new RequestSender());
    }

    public ForterEventDispatcher(RequestSender sender) {
        this.sender = sender;
        this.interceptors = new ArrayList<RequestInterceptor>();
        this.responseListeners = new ArrayList<INetworkResponseListener>();

        Map<String, String> map = new HashMap<String, String>();
        // The configuration may be null, in which case the header map stays empty but is still
        // assigned, so requests then carry no default headers.
        this.configuration = ForterClient.getInstance().getCurrentConfiguration();

        if (this.configuration != null) {
            // Set default user agent
            map.put("User-agent", this.configuration.getDefaultUserAgent());
            // Add the siteId
            map.put("x-forter-siteid", configuration.getSiteId());
            //Set the native App header
            map.put("x-forter-nativeapp", ArrayHelper.getNativeAppValue());
        }
        // One map instance is shared by reference with every request this dispatcher builds, so
        // changing it later affects requests built afterwards.
        this.headers = map;


        // Add event logger interceptor
        this.interceptors.add(new EventLogger());

        // Add the response handler
        this.responseListeners.add(new ResponseHandler());
    }


    /**
     * Interceptors run in list order on the same request object, and null entries are skipped. An
     * exception from one stops the rest, but the request is still sent below.
     */
    public final void dispatchRequest(NetworkRequest2 request) {

        try {
            // run all interceptors:
            for (RequestInterceptor interceptor : this.interceptors) {
                if (interceptor != null) {
                    interceptor.intercept(request);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Logger.logDispatchError();
        }
        this.sender.send(request);
    }

    /**
     * Reloads the configuration on each call, so later methods that read this.configuration see
     * the fresh value. If it is null, the resulting exception is caught and the event JSON is
     * returned with whatever fields were added before the failure.
     */
    public final JSONObject buildEventJson(IForterEvent event) {
        JSONObject json = event.toJSON();
        try {
            configuration = ForterClient.getInstance().getCurrentConfiguration();
            json.put("mobileUID", ArrayHelper.normalizeId(this.configuration.getMobileUid()));
            json.put("accountID", ArrayHelper.normalizeId(this.configuration.getCurrentAccountId()));
            // Both timestamps are stored as decimal strings of milliseconds, not as JSON numbers.
            json.put("timestamp", Long.toString(event.getTimestamp()));
            json.put("sentTS", Long.toString(System.currentTimeMillis()));
        } catch (JSONException | NullPointerException ex) {
            Logger.logError();
        }
        return json;
    }

    /**
     * Returns an envelope with the compressed data, type "enc", a signature and the mobile id. On
     * any failure, including a null configuration, it returns the uncompressed input unchanged.
     */
    public final JSONObject compressPayload(JSONObject json) {
        try {
            JSONObject newJson = new JSONObject();
            String compressed = PayloadCompressor.compress(json.toString());
            newJson.put("data", compressed);
            newJson.put("type", "enc");
            // The signature input is the site id with the compressed length appended as text, so
            // site id "abc" and length 42 sign "abc42".
            newJson.put("signature", ArrayHelper.computeSignature(this.configuration.getSiteId() + compressed.length()));
            newJson.put("mobileUID", ArrayHelper.normalizeId(this.configuration.getMobileUid()));
            return newJson;
        } catch (Exception ex) {
            Logger.logWarning();
        }
        return json;
    }


    /**
     * The event type serves only as a label for error logging, and the event always goes to the
     * CONNECT endpoint.
     */
    public final boolean sendEvent(AppActiveEvent event) {
        String desc = event.getEventType();

        JSONObject json = buildEventJson(event);
        String url = buildUrl(EventKind.CONNECT);

        try {
            json.put("localTime", ArrayHelper.getLocalTime());
        } catch (JSONException ex) {
            Logger.logError();
        }

        return enqueueRequest(desc, url, json);
    }

    /**
     * Returns true once the request has been handed to dispatchRequest, which means queued, not
     * delivered. It returns false if anything before that throws, such as a null configuration.
     */
    public final boolean enqueueRequest(String desc, String url, JSONObject json) {
        try {
            if (this.configuration.shouldCompressEvents()) {
                json = compressPayload(json);
            }

            NetworkRequest2 request;
            // In GET mode the payload is folded into the URL by buildGetUrl instead of being sent
            // as a JSON body.
            if (this.configuration.shouldForceGETRequests()) {
                String getUrl = ArrayHelper.buildGetUrl(url, json);
                request = new StringRequest(getUrl, responseListener);
            } else {
                request = new JsonRequest(url, json, responseListener);
            }

            // add headers:
            if (this.headers != null) {
                request.headers = this.headers;
            }

            dispatchRequest(request);
            return true;
        } catch (Exception ex) {
            "Failed to create and queue request: ".concat(String.valueOf(desc));
            Logger.logError();
        }
        return false;
    }

    /**
     * Falls back in order: the configured mobile id, then the device UID, then "error-no-ids", and
     * it returns "error-ex" if the lookup throws. A null configuration throws before the try and
     * reaches the caller.
     */
    public static String resolveMobileUid(ForterSDKConfiguration configuration, Context context) {
        String mobileUid = configuration.getMobileUid();
        try {
            if (isMalformedHost(mobileUid)) {
                mobileUid = ForterIntegrationUtils.getDeviceUID(context);
                if ((isMalformedHost(mobileUid))) {
                    // last resort
                    mobileUid = "error-no-ids";
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Logger.logError();
            mobileUid = "error-ex";
        }

        return mobileUid;
    }

    /**
     * Used as a validity check on ids: IDN.toASCII with STD3 rules throws on characters outside
     * letters, digits and hyphens, and a null input throws too and is caught, so null counts as
     * malformed.
     */
    public static boolean isMalformedHost(String host) {
        try {
            IDN.toASCII(host, IDN.USE_STD3_ASCII_RULES);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns false if any step throws, for example a null configuration, or a null site id
     * reaching String.replace.
     */
    public final boolean sendTemplatedRequest(String template, Context context) {
        try {
            ForterSDKConfiguration configuration = ForterClient.getInstance().getCurrentConfiguration();
            String mid = resolveMobileUid(configuration, context);
            String sid = configuration.getSiteId();
            String gid = ArrayHelper.generateGlobalId();

            // String.replace substitutes every occurrence of each placeholder, not just the first.
            String url = template.replace("#SID#", sid).replace("#MID#", mid).replace("#GID#", gid);
            NetworkRequest2 request = new StringRequest(url, this.responseListener);
            dispatchRequest(request);
        } catch (Exception e) {
            Logger.logTemplateError();
            return false;
        }

        return true;
    }

    /**
     * Writes the shared static URLs read by every dispatcher, so it must run before buildUrl is
     * used.
     */
    public static void configureUrls(ForterSDKConfiguration configuration) {
        baseApiUrl = configuration.getBaseApiUrl();
        errorReportingUrl = configuration.getErrorReportingUrl();
    }
}
