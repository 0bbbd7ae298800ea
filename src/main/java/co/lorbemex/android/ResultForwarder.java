/*
 * On each language change, passes the new language code to the owning ChatTask's use-case callback
 * as a ChatTaskInput success.
 */
package co.lorbemex.android;

public class ResultForwarder implements LanguageManager.LanguageListener {
    public final ChatTask owner;

    public ResultForwarder(ChatTask owner) {
        this.owner = owner;
    }

    @Override
    public void onLanguageChanged(String languageCode) {
        owner.useCaseCallback.onSuccess(
                new ChatTask.ChatTaskInput(languageCode)
        );
    }

}
