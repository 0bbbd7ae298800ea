/*
 * Declares the controls a message input screen offers: hint, text, keyboard visibility, enabling
 * and clearing.
 */
package co.lorbemex.android;

import android.text.Editable;

import androidx.annotation.NonNull;

public interface MessageInputView extends Startable {
    void showHint(String text);

    void setText(@NonNull Editable s);

    void showKeyboard();

    void hideKeyboard();

    void setEnabled(boolean enabled);

    void clearText();
}
