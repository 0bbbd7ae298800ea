package co.lorbemex.android;

/**
 * The FAQ screen as FaqPresenter and its company callback drive it.
 */
public interface FaqView {

    boolean isVisible();

    boolean isActive();

    /** The FAQ page has been asked for already. */
    boolean isFaqOpen();

    void openUrl(String url);

    void showFaqContent();

    void showContent();

    void showPage(int page);

    void setResult(int resultCode);

    void close();
}
