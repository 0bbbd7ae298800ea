package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.List;

/**
 * Presenter of the language picker: finds the SDK's current language (ChatTask) and the company's
 * languages (LanguageLoader), shows them with the chosen one selected, and saves the user's choice
 * through the set-language use case.
 */
public class ChatTransferPresenter implements BaseFragmentView {

    public final LocalRepository preferences;
    public final TaskRunner taskRunner;
    public final LanguageLoader languageLoader;
    public final ChatTask chooseLanguage;
    public final UseCase useCase;
    public final MessageView view;

    /** The code picked in the list; it stays across recreation (the fragment hands it back). */
    @Nullable public String selectedCode;
    /** The code that Next saves. */
    @Nullable public String savedLanguage;
    /** The SDK's current language, once ChatTask answered (null if it failed). */
    @Nullable public String language;
    /** The languages to choose from, once loaded. */
    @Nullable public List<String> languages;
    public boolean languageLoaded;

    public ChatTransferPresenter(LocalRepository preferences, TaskRunner taskRunner, LanguageLoader languageLoader,
                                 ChatTask chooseLanguage, SetLanguageUseCase useCase, MessageView view,
                                 @Nullable String selectedCode) {
        this.preferences = preferences;
        this.taskRunner = taskRunner;
        this.languageLoader = languageLoader;
        this.chooseLanguage = chooseLanguage;
        this.useCase = useCase;
        this.view = view;
        this.selectedCode = selectedCode;
    }

    @Override
    public void start() {
        languageLoaded = false;
        languages = null;
        taskRunner.executeWithCallback(chooseLanguage, new ChatTask.ChatTaskOutput(), new ChatTransferCallback(this));
        taskRunner.executeWithCallback(languageLoader, new LanguageLoader.LanguageParams(), new ListLoadCallback(this));
    }

    public void setLoading(boolean languageLoaded) {
        this.languageLoaded = languageLoaded;
    }

    public void refreshView() {
        showLanguages(this);
    }

    /**
     * Shows the list once both the languages and the current language are known; the selection is
     * the picked code, else the current language.
     */
    public static void showLanguages(ChatTransferPresenter presenter) {
        if (presenter.languages == null || !presenter.languageLoaded || !presenter.view.isVisible()) {
            return;
        }
        if (presenter.selectedCode == null) {
            presenter.selectedCode = presenter.language;
        }
        presenter.view.showMessages(presenter.languages, presenter.selectedCode);
    }
}
