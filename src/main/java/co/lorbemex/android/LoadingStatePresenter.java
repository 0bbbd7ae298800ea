package co.lorbemex.android;

/**
 * The channel-routing loading screen's presenter (LoadingStatePresenterImpl): started each time
 * the screen resumes.
 */
public interface LoadingStatePresenter extends BasePresenter {
}
