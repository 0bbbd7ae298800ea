/*
 * Function run with a company response that starts a phone call for a deflected voice request. It
 * prefers the company's own phone number and falls back to the handler's configured number when
 * the company number is null or empty. The request's deflection reason is passed in either case,
 * and the function always returns Unit.
 */
package co.lorbemex.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CompanyDeflectionAction extends Lambda implements Function1 {
    public final MenuChannelHandler handler;
    public final VoiceCallChannelItem request;

    public CompanyDeflectionAction(MenuChannelHandler handler, VoiceCallChannelItem request) {
        super(1);
        this.handler = handler;
        this.request = request;
    }

    @Override
    public Object invoke(Object p1) {
        GetCompany.Response response = (GetCompany.Response) p1;
        Intrinsics.checkNotNullExpressionValue(response, "it");
        CompanySettings company = response.company;
        Intrinsics.checkNotNullExpressionValue(company, "it.company");
        String phoneNumber = company.phoneNumber;
        // An empty string is treated the same as null, so an empty company number never reaches
        // startPstnCall.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            handler.delegate.startPstnCall(handler.configuration.phoneNumber, request.getDeflectionReason());
        } else {
            handler.delegate.startPstnCall(phoneNumber, request.getDeflectionReason());
        }
        return Unit.INSTANCE;
    }
}
