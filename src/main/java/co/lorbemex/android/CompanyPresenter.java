package co.lorbemex.android;

import co.lorbemex.android.clean.presentation.entry.EntryFragment;
import co.lorbemex.android.data.LocalRepository;

/**
 * Presenter of the entry screen (EntryFragment): shows the company's name (the stored settings at
 * once, NameUpdateCallback; then the server's, CompanyLoadCallback3, which also enables the language
 * menu and settles the SDK's language, UiChatTaskCallback). It is ready once both loads are done.
 */
public class CompanyPresenter implements BasePresenter {

    public final EntryFragment view;
    public final TaskRunner chatTask;
    /** The SDK's language for the company's languages. */
    public final ChatTask requestValues;
    public final GetCompany getStoredCompany;
    public final GetCompany getCompany;
    public final LocalRepository companyRepository;
    public CompanySettings company;
    public boolean loading;
    public boolean nameLoaded;

    public CompanyPresenter(EntryFragment view, TaskRunner chatTask, ChatTask requestValues,
                            GetCompany getStoredCompany, GetCompany getCompany, LocalRepository companyRepository) {
        this.view = view;
        this.chatTask = chatTask;
        this.requestValues = requestValues;
        this.getStoredCompany = getStoredCompany;
        this.getCompany = getCompany;
        this.companyRepository = companyRepository;
    }

    @Override
    public void start() {
        nameLoaded = false;
        updateLoadingState(this, true);
        chatTask.executeWithCallback(getStoredCompany, new GetCompany.GetCompanyParams(false, true),
                new NameUpdateCallback(this));
        chatTask.executeWithCallback(getCompany, new GetCompany.GetCompanyParams(true), new CompanyLoadCallback3(this));
    }

    public boolean isReady() {
        return nameLoaded && !loading;
    }

    public static void updateLoadingState(CompanyPresenter presenter, boolean loading) {
        presenter.loading = loading;
        refresh(presenter);
    }

    public static void setNameLoaded(CompanyPresenter presenter, boolean nameLoaded) {
        presenter.nameLoaded = nameLoaded;
    }

    /** Next shows its progress until the presenter is ready. */
    public static void refresh(CompanyPresenter presenter) {
        if (presenter.view.isVisible()) {
            presenter.view.showProgress(!presenter.isReady());
        }
    }
}
