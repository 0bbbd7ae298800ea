/*
 * Handles the selected-menu result for the email screen. It marks the presenter loaded, stores the
 * menu and its id, and decides whether email is the only enabled option. It then shows the email
 * instruction if the view is active, reports the email click, and finally applies any pre-session
 * smart action resolved for the menu and its email channel.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;

public class CompanyMenuCallback extends ResponseCallback {

    public final EmailPresenterImpl presenter;

    public CompanyMenuCallback(EmailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        // Any other result type makes this cast throw a ClassCastException.
        MenuUseCase2.MenuResult result = (MenuUseCase2.MenuResult) o;
        EmailPresenterImpl.setLoaded(presenter, true);

        Menu menu = result.menu;
        presenter.selectedMenu = menu;
        presenter.selectedMenuId = menu.id;

        Channels channels = menu.getChannels();
        // Email-only means exactly one enabled channel with deflection turned off globally; two
        // enabled channels, or one channel with deflection enabled, gives false.
        EmailPresenterImpl.setEmailOnly(presenter, channels.collectEnabledChannels().size() == 1
                && !UjetConfiguration.instance.deflectionEnabled);

        EmailChannel emailChannel = channels.emailChannel;
        if (presenter.view.isActive() && emailChannel != null) {
            String currentInstructionMessage = emailChannel.instructionMessage;
            if (currentInstructionMessage != null) {
                presenter.view.showInstructionMessage(currentInstructionMessage);
            }
        }

        // Must run after selectedMenu is assigned above, since the event reads its id.
        presenter.reportEmailClicked();

        // Handle PreSessionSmartAction
        PreSessionSmartActionSetting preSessionSmartAction =
                presenter.selectedMenu.getSdkSetting().preSessionSmartAction;
        if (preSessionSmartAction != null) {
            EmailPresenterImpl.applySmartAction(presenter,
                    preSessionSmartAction.resolve(presenter.selectedMenu, channels.emailChannel));
        }
    }
}
