/*
 * Gathers a phone number, a customer name, a language value and custom data, then either opens the
 * dialer or submits an in-app IVR call request. start calls loadCompany, which uses the cached
 * token as the phone number or fetches the company first. requestPayloadAndSubmit then issues
 * three asynchronous requests, and their callbacks write results back into the presenter's mutable
 * fields. informInAppIvrCall submits only once both the language value and the custom data are
 * present. The flags hasCompany, hasPhoneNumber and hasCustomData gate each step.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import co.lorbemex.android.internal.UjetInternal;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CallPresenter implements CallActionListener {
    public final Context context;
    public final ContextPreferences ujetContext;
    public final TaskRunner useCaseHandler;
    public final GetCompany getCompany;
    public final MenuUseCase2 getSelectedMenu;
    public final IdLookupUseCase getSelectedMenuId;
    public final SubmitFormHandler informInAppIvrCall;
    public final ChatTask chooseLanguage;
    public final ChatView3 view;

    /**
     * Set by createCall; requestPayloadAndSubmit does nothing until both this flag and
     * hasPhoneNumber are true.
     */
    public boolean hasCompany;
    /**
     * loadCompany sets this from whether the cached token is non-empty.
     */
    public boolean hasPhoneNumber;
    /**
     * Becomes true in onCustomDataReady, and informInAppIvrCall waits for it.
     */
    public boolean hasCustomData;

    /**
     * Sent as the menu id of the IVR submit request; this class never assigns it.
     */
    public int menuId;

    public String customerName;

    public String phoneNumber;

    /**
     * Holds the value returned by the language task rather than an id read from configuration, and
     * stays null until that task succeeds.
     */
    public String companyId;

    /**
     * Key received by onCustomDataReady and sent with the submit request.
     */
    public String customDataKey;

    /**
     * Copied from the context's custom data when present, otherwise left null.
     */
    public Map<String, Map<String, Object>> customData;

    /**
     * Converted with AnalyticsEvent.toDeflectionType for the phone_dialed event; the constructor
     * does not null-check it.
     */
    public final String deflectionType;

    /**
     * Stores the name and marks the company step done. A null or empty phone number leaves the
     * earlier value in place. Submission goes ahead only if loadCompany already found a phone
     * number.
     */
    @Override
    public void createCall(String customerName, String phoneNumber,
                                      Date callbackDate) {
        this.customerName = customerName;
        this.hasCompany = true;

        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
        if (this.hasPhoneNumber) {
            this.requestPayloadAndSubmit();
        }
    }

    /**
     * Records a phone_dialed analytics event when a number is known, closes the view, and then
     * opens the system dialer with a tel: URI.
     */
    public final void dialPhoneNumber() {
        DeflectionEventReporter reporter = Injection.provideDeflectionEventReporter(context);

        String phoneNumber = this.phoneNumber;
        if (phoneNumber != null) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = "phone_dialed";
            AnalyticsEvent.EventData eventData = event.eventData;
            eventData.language = reporter.language;
            eventData.menuId = reporter.menuId;
            eventData.toPhoneNumber = phoneNumber;
            eventData.deflectionType = AnalyticsEvent.toDeflectionType(deflectionType);
            DeflectedEventHolder holder = DeflectedEventHolder.of(new AnalyticsEvent[]{event});
            EventMessage.EventMessageRequest request = new EventMessage.EventMessageRequest(holder);
            // Send right away when the reporter is ready, otherwise retry after a delay
            if (reporter.ready) {
                reporter.dispatch(request);
            } else {
                AndroidUtils.runDelayed(new DeferredStart(reporter, request), 1000L);
            }
        }
        view.finish();

        // For example, phoneNumber 5551234 gives the URI tel:5551234, which ACTION_DIAL shows in
        // the dialer without placing the call.
        Uri uri = Uri.parse(String.format("tel:%s", this.phoneNumber));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // Needed when context is not an Activity, since starting an activity from any other
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Once the company and phone steps are both done, picks one of three outcomes: an error dialog
     * when there is no phone number, a plain dial when there is no customer name, and otherwise
     * the asynchronous IVR submission. Before both flags are true it returns without doing
     * anything, so each step can call it and only the last one proceeds.
     */
    public final void requestPayloadAndSubmit() {
        if (this.hasCompany && this.hasPhoneNumber) {
            if ((this.phoneNumber == null || TextUtils.isEmpty(this.phoneNumber))) {
                view.showConfirmDialog(null, context.getString(R.string.ujet_error_request), null);
            } else if (this.customerName == null || TextUtils.isEmpty(this.customerName)) {
                this.dialPhoneNumber();
            } else {
                // Looks up a menu id by the cached company id, and ContextRequestCallback receives
                // the result.
                this.useCaseHandler.executeWithCallback(getSelectedMenuId, new IdLookupUseCase.NameRequest(ujetContext.cachedCompanyId), new ContextRequestCallback(this));
                // The chosen language is what informInAppIvrCall sends in the companyId slot.
                this.useCaseHandler.executeWithCallback(chooseLanguage, new ChatTask.ChatTaskOutput(), new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        companyId = ((ChatTask.ChatTaskInput) response).value;
                        informInAppIvrCall();
                    }

                    @Override
                    public void onError() {
                        view.showConfirmDialog(null, context.getString(R.string.ujet_error_request), null);
                    }
                });
                // Asks the host app's request listener to sign an empty custom-data payload. The
                // three requests are issued without waiting on each other, and the guard in
                // informInAppIvrCall copes with whatever order their results arrive in.
                UjetInternal.getUjetRequestListener().onSignPayloadRequest(new HashMap<>(),
                        UjetPayloadType.CustomData,
                        new CustomDataCallback(this));
            }
        }

    }

    /**
     * Acts as the join point for the language and custom-data results. Each of those paths calls
     * it, and only a call that finds both companyId and hasCustomData set builds and sends the
     * request. InformCallback handles the response.
     */
    public final void informInAppIvrCall() {
        if (this.companyId != null && this.hasCustomData) {
            SubmitFormHandler.SubmitRequest requestValues =
                    new SubmitFormHandler.SubmitRequest(this.customerName,
                            this.companyId,
                            this.menuId,
                            this.customDataKey,
                            this.customData);
            useCaseHandler.executeWithCallback(informInAppIvrCall, requestValues, new InformCallback(this));
        }
    }

    /**
     * Takes the phone number from the cached token. With a number it moves straight on to
     * submission; without one it fetches the company config and lets ConfigFetchListener continue.
     */
    public final void loadCompany() {
        phoneNumber = ujetContext.cachedToken;
        hasPhoneNumber = !TextUtils.isEmpty(phoneNumber);

        if (this.hasPhoneNumber) {
            this.requestPayloadAndSubmit();
        } else {
            this.useCaseHandler.executeWithCallback(this.getCompany, new GetCompany.GetCompanyParams(false), new ConfigFetchListener(this));
        }
    }

    @Override
    public void start() {
        this.loadCompany();
    }

    /**
     * Static entry point for the custom-data result. It flags the data as ready, keeps the key,
     * and copies the data map from the context when one exists. Only then does it try the submit,
     * so the request carries that data.
     */
    public static final void onCustomDataReady(CallPresenter presenter, String dataKey) {
        presenter.hasCustomData = true;
        presenter.customDataKey = dataKey;
        UjetCustomData unsignedCustomData = presenter.ujetContext.customData;
        if (unsignedCustomData != null) {
            presenter.customData = unsignedCustomData.getData();
        }
        presenter.informInAppIvrCall();
    }

    /**
     * The Kotlin checks throw on a null argument for every dependency except deflectionType, and
     * they do so before any field is assigned.
     */
    public CallPresenter(Context context, ContextPreferences ujetContext, TaskRunner useCaseHandler, GetCompany getCompany, MenuUseCase2 getSelectedMenu, IdLookupUseCase getSelectedMenuId, SubmitFormHandler informInAppIvrCall, ChatTask chooseLanguage, ChatView3 view, String deflectionType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ujetContext, "ujetContext");
        Intrinsics.checkNotNullParameter(useCaseHandler, "useCaseHandler");
        Intrinsics.checkNotNullParameter(getCompany, "getCompany");
        Intrinsics.checkNotNullParameter(getSelectedMenu, "getSelectedMenu");
        Intrinsics.checkNotNullParameter(getSelectedMenuId, "getSelectedMenuId");
        Intrinsics.checkNotNullParameter(informInAppIvrCall, "informInAppIvrCall");
        Intrinsics.checkNotNullParameter(chooseLanguage, "chooseLanguage");
        Intrinsics.checkNotNullParameter(view, "view");

        this.context = context;
        this.ujetContext = ujetContext;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.getSelectedMenu = getSelectedMenu;
        this.getSelectedMenuId = getSelectedMenuId;
        this.informInAppIvrCall = informInAppIvrCall;
        this.chooseLanguage = chooseLanguage;
        this.view = view;
        this.deflectionType = deflectionType;
    }
}
