/*
 * Kotlin no-argument function that starts email contact for a menu. If the presenter's
 * smartActionHandled flag is set, it starts the email channel with recipient, body and menu name.
 * Otherwise it calls startEmailSupportWithSubject with recipient, menu name and body. It always
 * returns Unit.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SendMenuAction extends Lambda implements Function0 {

    public final MenuChannelHandler presenter;
    public final String recipient;
    public final String body;
    public final Menu menu;

    @Override
    public final Object invoke() {
        MenuChannelHandler menuChannelHandler = presenter;
        String menuName = menu.name;

        if (menuChannelHandler.smartActionHandled) {
            menuChannelHandler.delegate.startChannel(ChannelType.ChannelEmail, recipient, body, menuName);
        } else {
            menuChannelHandler.delegate.startEmailSupportWithSubject(recipient, menuName, body);
        }

        return Unit.INSTANCE;
    }

    public SendMenuAction(MenuChannelHandler presenter, String recipient, String body, Menu menu) {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        this.presenter = presenter;
        this.recipient = recipient;
        this.body = body;
        this.menu = menu;
    }
}
