package co.lorbemex.android;

public final class DeflectionReportAction extends b30.t_2 implements a30.a_2 {
    public final MenuChannelHandler presenter;
    public final VoiceCallChannelItem request;

    public DeflectionReportAction(MenuChannelHandler presenter, VoiceCallChannelItem request) {
        super(0);
        this.presenter = presenter;
        this.request = request;
    }

    @Override // a30.a_2
    public Object invoke() {
        MenuChannelHandler presenter = this.presenter;
        // Reads the menu id from the presenter's configuration when invoked, not when this action
        // is built.
        presenter.delegate.sendDeflectionEvent(presenter.configuration.menuId, this.request.deflectionReason);
        return m20.a0_2.a;
    }
}
