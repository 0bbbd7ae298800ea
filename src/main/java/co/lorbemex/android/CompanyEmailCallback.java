package co.lorbemex.android;

/**
 * Chooses between the in-app email form and an external email client, based on the company
 * setting.
 */
public final class CompanyEmailCallback implements UseCase.UseCaseCallback<GetCompany.Response> {
    public final ContinueEmailOption request;
    public final ChatPresenter view;

    @Override
    public void onSuccess(GetCompany.Response response) {
        ChatPresenter chatPresenter = this.view;
        CompanySettings company = response.company;
        boolean isEmailEnhancementEnabled = company.isEmailEnhancementEnabled;
        String supportEmail = company.supportEmail;
        String str = this.request.getFlowAttribute();
        String str2 = this.request.getVariantAttribute();
        int i = this.request.getEscalationId();
        if (isEmailEnhancementEnabled) {
            // The form receives only the message and menu id, so the subject and support email go
            // unused here.
            chatPresenter.view.showEmailDeflection(str2, i);
            return;
        }
        chatPresenter.view.sendDeflectionEmail(supportEmail, str, str2);
        // The chat is finished only when handing off to the external client.
        chatPresenter.chatServiceInteractor.stopChatService();
    }

    @Override
    public void onError() {
        this.view.view.showToast(R.string.ujet_error_request);
    }

    public CompanyEmailCallback(ChatPresenter presenter, ContinueEmailOption request) {
        this.view = presenter;
        this.request = request;
    }
}
