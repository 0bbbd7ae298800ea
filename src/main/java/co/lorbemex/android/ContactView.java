/*
 * A Startable view that can show progress and an error message given by a string resource id.
 */
package co.lorbemex.android;

public interface ContactView extends Startable {
    void showProgress();

    void showErrorMessage(int errorMessageResId);
}
