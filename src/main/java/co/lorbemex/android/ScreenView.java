/*
 * Startable view that takes a contact method category and can show progress.
 */
package co.lorbemex.android;

public interface ScreenView extends Startable {

    void setCategory(ContactMethod category);

    void showProgress();
}
