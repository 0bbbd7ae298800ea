package co.lorbemex.android;

import functions.UnaryFunction;
import runtime.LambdaBase;
import runtime.NullChecks;
import values.UnitValue;

public final class CompanyDeflectionAction extends LambdaBase implements UnaryFunction {
    public final MenuChannelHandler handler;
    public final VoiceCallChannelItem request;

    public CompanyDeflectionAction(MenuChannelHandler handler, VoiceCallChannelItem request) {
        super(1);
        this.handler = handler;
        this.request = request;
    }

    /**
     * Expects a GetCompany.Response. A null response or null company fails the checks before any
     * deflection is shown.
     */
    @Override
    public Object invoke(Object p1) {
        GetCompany.Response response = (GetCompany.Response) p1;
        NullChecks.checkValueNotNull(response, "it");
        CompanySettings company = response.company;
        NullChecks.checkValueNotNull(company, "it.company");
        String phoneNumber = company.phoneNumber;
        // A null or empty company phone number falls back to the configured number. The deflection
        // reason is always taken from the request.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            handler.delegate.showDeflection(handler.configuration.phoneNumber, request.deflectionReason);
        } else {
            handler.delegate.showDeflection(phoneNumber, request.deflectionReason);
        }
        return UnitValue.INSTANCE;
    }
}
