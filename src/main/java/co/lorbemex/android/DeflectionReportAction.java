package co.lorbemex.android;

public final class DeflectionReportAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final MenuChannelHandler presenter;
    public final VoiceCallChannelItem request;

    public DeflectionReportAction(MenuChannelHandler presenter, VoiceCallChannelItem request) {
        super(0);
        this.presenter = presenter;
        this.request = request;
    }

    @Override // Function0
    public Object invoke() {
        MenuChannelHandler presenter = this.presenter;
        // Reads the presenter's selected menu id when invoked, not when this action is built.
        presenter.delegate.sendDeflectionEvent(presenter.selectedMenu.id, this.request.getDeflectionReason());
        return kotlin.Unit.INSTANCE;
    }
}
