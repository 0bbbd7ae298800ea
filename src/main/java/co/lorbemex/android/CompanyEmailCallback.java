/*
 * Acts on the company settings fetched for an email continuation in chat. With email enhancement
 * on, it shows the in-app deflection for the request's variant and escalation id; otherwise it
 * sends a deflection email to the support address and stops the chat service. A failed fetch shows
 * a request error toast.
 */
package co.lorbemex.android;

public final class CompanyEmailCallback implements UseCase.UseCaseCallback<GetCompany.Response> {
    public final ContinueEmailOption request;
    public final ChatPresenter presenter;

    @Override
    public void onSuccess(GetCompany.Response response) {
        ChatPresenter chatPresenter = this.presenter;
        CompanySettings company = response.company;
        boolean isEmailEnhancementEnabled = company.isEmailEnhancementEnabled;
        String supportEmail = company.supportEmail;
        String flow = this.request.getFlowAttribute();
        String variant = this.request.getVariantAttribute();
        int escalationId = this.request.getEscalationId();
        if (isEmailEnhancementEnabled) {
            chatPresenter.view.showEmailDeflection(variant, escalationId);
            // The early return keeps the chat service running on the enhancement path; only the
            // email path stops it.
            return;
        }
        chatPresenter.view.sendDeflectionEmail(supportEmail, flow, variant);
        chatPresenter.chatServiceInteractor.stopChatService();
    }

    @Override
    public void onError() {
        this.presenter.view.showToast(R.string.ujet_error_request);
    }

    public CompanyEmailCallback(ChatPresenter presenter, ContinueEmailOption request) {
        this.presenter = presenter;
        this.request = request;
    }
}
