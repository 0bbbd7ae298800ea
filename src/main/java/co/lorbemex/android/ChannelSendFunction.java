package co.lorbemex.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChannelSendFunction extends Lambda implements Function1 {
    public final MenuChannelHandler viewModel;
    public final String recipient;
    public final String source;

    public ChannelSendFunction(MenuChannelHandler viewModel, String recipient, String source) {
        // super(1) declares that this lambda takes one argument.
        super(1);
        this.viewModel = viewModel;
        this.recipient = recipient;
        this.source = source;
    }

    public final void invoke(MenuPathUseCase.MenuPathResponse it) {
        MenuChannelHandler handler = this.viewModel;
        String recipient = this.recipient;
        String source = this.source;
        String path = it.path;
        // smartActionHandled selects the email channel; otherwise e-mail support, whose subject
        // (the path) comes before the source.
        if (handler.smartActionHandled) {
            handler.delegate.startChannel(ChannelType.ChannelEmail, recipient, source, path);
        } else {
            handler.delegate.startEmailSupportWithSubject(recipient, path, source);
        }
    }

    @Override
    public Object invoke(Object result) {
        // Any argument that is not a MenuPathResponse throws ClassCastException.
        this.invoke((MenuPathUseCase.MenuPathResponse) result);
        return Unit.INSTANCE;
    }
}
