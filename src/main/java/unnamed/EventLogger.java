/*
 * Converts the request headers to text, passes the URL (and a JsonRequest's json body) to
 * ArrayHelper.validate, calls Logger.info, then returns null.
 */
package unnamed;

public final class EventLogger implements RequestInterceptor {

    @Override
    public final NetworkRequest2 intercept(NetworkRequest2 request) {
        final String url = request.url;
        String.valueOf(request.headers);
        ArrayHelper.validate(url);
        Logger.info();
        Logger.info();
        if (request instanceof JsonRequest) {
            ArrayHelper.validate(((JsonRequest) request).json);
            Logger.info();
        }
        
        return null;
    }
}
