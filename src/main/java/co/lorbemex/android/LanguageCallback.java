/*
 * Use-case callback that stores the resolved language code on a ChatController and passes it to a
 * Converter2. On error it falls back to English ("en") and passes that instead.
 */
package co.lorbemex.android;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageCallback implements UseCase.UseCaseCallback {
    public final ChatController preferences;
    public final Converter2 languageListener;

    @Override
    public void onSuccess(Object response) {
        // The response is cast to ChatTaskInput, so any other type throws ClassCastException; the
        // language code is read from its value field.
        ChatTask.ChatTaskInput request = (ChatTask.ChatTaskInput) response;
        Intrinsics.checkNotNullParameter(request, "response");

        this.preferences.language = request.value;
        this.languageListener.convert(request.value);
    }

    @Override
    public void onError() {
        ChatController chatController = this.preferences;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");
        chatController.language = locale.getLanguage();
        this.languageListener.convert(this.preferences.language);
    }

    public LanguageCallback(ChatController callback, Converter2 languageListener) {
        this.preferences = callback;
        this.languageListener = languageListener;
    }
}
