/*
 * Handles the menu lookup made for a chat presenter and picks the next step from the chat
 * channel's state. An enabled channel requeues the chat. Otherwise the view shows, in order of
 * priority, the after-hours view, the over-capacity view or a dismiss view.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;

import java.util.List;
import java.util.Objects;

public final class ChatMenuCallback implements UseCase.UseCaseCallback<UseCase.ResponseValue> {

    public final ChatPresenter owner;

    public ChatMenuCallback(ChatPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(UseCase.ResponseValue result) {
        MenuUseCase.Response response = (MenuUseCase.Response) result;
        Menu menu = response.menu;
        Channel chatChannel = menu.getChannels().chatChannel;
        if (chatChannel != null && chatChannel.isEnabled()) {
            owner.chatServiceInteractor.requeueChat();
        } else {
            // Channel management
            if (chatChannel != null && chatChannel.isAfterHoursDeflection()) {
                // The chat is marked ended before the after-hours view appears, so the presenter
                // treats it as finished.
                owner.chatEnded = true;
                owner.view.showAfterHoursView(true, null);
            } else {
                boolean isOverCapacity = chatChannel != null &&
                        chatChannel.isDeflected() &&
                        Objects.equals("over_capacity", chatChannel.getDeflectionReason());
                if (isOverCapacity) {
                    owner.view.showOverCapacity();
                } else {
                    List<Channel> channelList = menu.getChannels().collectEnabledChannels();
                    int channelCount = channelList != null ? channelList.size() : 0;
                    // The dismiss view is told whether any channel is enabled, and a null list
                    // counts as zero channels.
                    owner.view.showDismissView(channelCount > 0);
                }
            }
        }
    }

    @Override
    public void onError() {
        // On failure the presenter leaves its resuming state, and the dismiss view is shown
        // without channel options.
        owner.resuming = false;
        owner.view.showDismissView(false);
    }
}
