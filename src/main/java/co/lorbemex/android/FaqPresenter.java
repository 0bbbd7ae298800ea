/*
 * Opens the FAQ. start either loads the company settings first or goes straight to openFaq. Once
 * settings are available, openFaq opens the FAQ URL, or cancels the screen when no FAQ is
 * available. runWhenReady loads the company only while companyInfo is null and runs its task after
 * success or error alike. showFaq, taken from manualOpen, decides whether start waits for the
 * company load and whether closing closes the view or returns RESULT_CANCELED.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.data.LocalRepository;

public class FaqPresenter implements UjetEventListener2 {

    public final ContextPreferences contextPreferences;
    public final LocalRepository localRepository;
    public final int menuId;
    public final FaqView view;
    public final TaskRunner useCaseHandler;
    public final GetCompany getCompany;
    public final GetMenus getMenus;
    public final MenuUseCase menuUseCase;
    public CompanySettings companyInfo;

    public boolean showFaq;

    /**
     * True only when the company has an FAQ setting that is available and no cached company id is
     * stored; a null companyInfo or faqSetting gives false.
     */
    public static boolean shouldShowFaq(FaqPresenter presenter) {
        return presenter.companyInfo != null
                && presenter.companyInfo.faqSetting != null
                && presenter.companyInfo.faqSetting.isAvailable()
                && TextUtils.isEmpty(presenter.contextPreferences.cachedCompanyId);
    }

    public FaqPresenter(FaqView view,
                 ContextPreferences notifier,
                 LocalRepository repository,
                 int menuId,
                 boolean manualOpen,
                 TaskRunner handler,
                 GetMenus getMenus,
                 MenuUseCase menuUseCase,
                 GetCompany getCompany) {
        this.view = AndroidUtils.checkNotNull(view);
        this.contextPreferences = notifier;
        this.localRepository = repository;
        this.menuId = menuId;
        this.showFaq = manualOpen;
        this.useCaseHandler = handler;
        this.menuUseCase = menuUseCase;
        this.getMenus = getMenus;
        this.getCompany = getCompany;
    }

    public void onCloseRequested() {
        if (!view.isVisible()) {
            return;
        }
        // A manually opened FAQ closes its view; otherwise the screen ends with RESULT_CANCELED.
        if (showFaq) {
            view.close();
        } else {
            view.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void start() {
        // Calling start again while the FAQ is already open on a visible view does nothing.
        if (view.isVisible()) {
            if (view.isFaqOpen()) { // already shown
                return;
            }
        }

        // When the splash was skipped and the FAQ was not opened manually, the company is fetched
        // first through CompanyLoadCallback.
        if (contextPreferences.isSplashSkipped() && !showFaq) {
            useCaseHandler.executeWithCallback(getCompany, new GetCompany.GetCompanyParams(true), new CompanyLoadCallback(this));
        } else {
            // openFaq goes through runWhenReady, which may still load the company if companyInfo
            // is null.
            openFaq();
        }
    }

    public final void runWhenReady(final Runnable runnable) {
        // With cached settings the task runs at once on the caller's thread; otherwise it runs
        // from the executeSerial callback after the load.
        if (companyInfo != null) {
            runnable.run();
        } else {
            useCaseHandler.executeSerial(getCompany, new GetCompany.GetCompanyParams(false), new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Object response) {
                    GetCompany.Response responseValue = (GetCompany.Response) response;
                    companyInfo = responseValue.company;
                    runnable.run();
                }

                @Override
                public void onError() {
                    // On error companyInfo stays null, so openFaq's task takes the branch that
                    // cancels the screen.
                    runnable.run();
                }
            });
        }
    }

    public final void openFaq() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (companyInfo != null && companyInfo.faqSetting != null && companyInfo.faqSetting.isAvailable()) {
                    if (view.isVisible()) {
                        FaqSetting faq = companyInfo.faqSetting;
                        if (faq.url != null) {
                            faq.url = faq.url.trim();
                            // Add the scheme when it is missing
                            faq.url = faq.url.startsWith("http") ? faq.url : "http://" + faq.url;
                        }
                        view.openUrl(faq.url);
                    }
                } else {
                    if (view.isVisible()) {
                        view.setResult(Activity.RESULT_CANCELED);
                    }
                }

                // showFaqContent runs after either branch while the view is visible, even after
                // setResult.
                if (view.isVisible()) {
                    view.showFaqContent();
                }
            }
        });
    }
}
