package co.lorbemex.android;

/**
 * A screen's presenter: started when its view is ready.
 */
public interface BasePresenter {

    void start();
}
