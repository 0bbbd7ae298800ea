/*
 * Handles a GetCompany response for a CallPresenter2 by copying the company's
 * isEmailEnhancementEnabled flag into its isEmailDeflection field.
 */
package co.lorbemex.android;

public final class CompanyInfoCallback extends ResponseCallback {

    public final CallPresenter2 owner;

    @Override
    public void onSuccess(Object o) {
        // Any other result type throws ClassCastException; a null response fails the check below.
        GetCompany.Response response = (GetCompany.Response) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        CallPresenter2 owner = this.owner;
        CompanySettings company = response.company;

        owner.isEmailDeflection = company.isEmailEnhancementEnabled;
    }

    public CompanyInfoCallback(CallPresenter2 callPresenter) {
        this.owner = callPresenter;
    }
}
