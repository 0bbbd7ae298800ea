/*
 * Presenter for scheduling a call. start shows a waiting state and runs two use cases, a menu
 * lookup keyed by the cached company id and a language choice, each reporting to its own callback.
 * loadTimeSlots needs both a language and a menu id before it requests that menu's time slots.
 * showProgress turns the slot at selectedIndex into a date and reports a scheduled call to the
 * view.
 */
package co.lorbemex.android;

import android.content.Context;

import java.util.Date;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SchedulePresenter implements ContactView {
    public final Context context;
    public final ContextPreferences ujetContext;
    public final UjetApi apiManager;
    public final CallEventListener view;
    public final TaskRunner useCaseHandler;
    public final IdLookupUseCase menuUseCase;
    public final ChatTask languageUseCase;
    /**
     * Zero means no menu; in that case loadTimeSlots calls the view's onVideoReady instead of
     * requesting slots.
     */
    public int menuId;
    public String language;
    public String[] timeSlots;
    public int selectedIndex;

    public SchedulePresenter(Context context, ContextPreferences ujetContext, UjetApi apiManager,
                             CallEventListener view, TaskRunner useCaseHandler, IdLookupUseCase getSelectedMenuId,
                             ChatTask chooseLanguage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ujetContext, "ujetContext");
        Intrinsics.checkNotNullParameter(apiManager, "apiManager");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(useCaseHandler, "useCaseHandler");
        Intrinsics.checkNotNullParameter(getSelectedMenuId, "getSelectedMenuId");
        Intrinsics.checkNotNullParameter(chooseLanguage, "chooseLanguage");
        this.context = context;
        this.ujetContext = ujetContext;
        this.apiManager = apiManager;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.menuUseCase = getSelectedMenuId;
        this.languageUseCase = chooseLanguage;
    }

    @Override
    public void start() {
        if (view.isVisible()) {
            view.onWaiting();
        }
        CompanySettingsCallback2 callback = new CompanySettingsCallback2(this);
        IdLookupUseCase.NameRequest menuTask = new IdLookupUseCase.NameRequest(ujetContext.cachedCompanyId);
        useCaseHandler.executeSerial(menuUseCase, menuTask, callback);

        ChooseLanguageCallback languageCallback = new ChooseLanguageCallback(this);
        ChatTask.ChatTaskOutput languageTask = new ChatTask.ChatTaskOutput();
        useCaseHandler.executeWithCallback(languageUseCase, languageTask, languageCallback);
    }

    @Override
    public void showErrorMessage(int resId) {
        // Stores the given int as the index into timeSlots that showProgress reads.
        this.selectedIndex = resId;
    }

    public final void loadTimeSlots() {
        // Nothing happens until language is set, even when menuId is already known.
        if (language == null) return;
        if (menuId == 0) {
            if (view.isVisible()) {
                view.onVideoReady();
            }
            return;
        }
        UjetApi apiManager = this.apiManager;
        ScheduleTimesCallback callback = new ScheduleTimesCallback(this);
        Objects.requireNonNull(apiManager);
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // For menuId 12 and language "en", the request is a GET on menus/12/time_slots with the
        // query lang=en, built on endpointUrl. The body is parsed as a String array.
        HttpRequest request = new HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "menus/{menuId}/time_slots", HttpMethod.Get)
                .addPathParam("menuId", Integer.valueOf(menuId)).addQueryParam("lang", language).build();
        apiManager.apiRunner.enqueue(request, String[].class, callback);
    }

    @Override
    public void showProgress() {
        // With no time slots the parser gets null. Otherwise selectedIndex must lie within
        // timeSlots, so with two slots only 0 and 1 are valid.
        Date scheduleDate = DateFormatter.parse(timeSlots != null ? timeSlots[selectedIndex] : null);
        if (view.isVisible()) {
            view.onEventReceived(CallType.Scheduled, scheduleDate);
        }
    }
}
