/*
 * Adapts the result of an email send to the owner's use-case callback. It wraps the response in an
 * EmailResultHolder on success and forwards errors unchanged.
 */
package co.lorbemex.android;

public class WrappedResponseCallback implements ResultCallback {

    public final EmailSender owner;

    public WrappedResponseCallback(EmailSender owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        SendEmailResponse data = (SendEmailResponse) result;
        owner.useCaseCallback.onSuccess(new EmailSender.EmailResultHolder(data));
    }

    @Override
    public void onError() {
        owner.useCaseCallback.onError();
    }
}
