/*
 * Fluent image load request: setters return the builder so calls chain, and into() hands over the
 * target ImageView. setCallback returns void, so it cannot be chained.
 */
package co.lorbemex.android;

import android.widget.ImageView;

public interface ImageRequestBuilder {
    ImageRequestBuilder setPlaceholder(int resId);

    ImageRequestBuilder setCircular(boolean circular);

    ImageRequestBuilder setSize(int width, int height);

    ImageRequestBuilder setError(int resId);

    void into(ImageView imageView);

    void setCallback(ImageLoadListener listener);
}
