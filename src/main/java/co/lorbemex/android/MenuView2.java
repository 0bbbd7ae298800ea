/*
 * A startable view that can show phone number details or an error message.
 */
package co.lorbemex.android;

public interface MenuView2 extends Startable {
    void showDetails(PhoneNumberParts details);

    void showError(String errorMsg);
}
