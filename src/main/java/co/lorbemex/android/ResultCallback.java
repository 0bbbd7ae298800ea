package co.lorbemex.android;

/**
 * Result of loading one item (for example the company settings): the item, or an error.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError();
}
