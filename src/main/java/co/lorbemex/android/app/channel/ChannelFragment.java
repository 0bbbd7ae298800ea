package co.lorbemex.android.app.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import co.lorbemex.android.AfterHoursVoiceCallChannel;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.ChatChannel;
import co.lorbemex.android.EmailChannel;
import co.lorbemex.android.Injection;
import co.lorbemex.android.InstantVoiceCallChannel;
import co.lorbemex.android.MenuUseCase2;
import co.lorbemex.android.R;
import co.lorbemex.android.UseCase;
import co.lorbemex.android.VoiceCallChannel;
import co.lorbemex.android.VoiceCallChannelItem;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * The channel screen the menu screen opens for the menu picked (stored as the selected menu):
 * the menu's name and one row for each of its enabled channels.
 */
public class ChannelFragment extends BaseFragment {

    public boolean fetchMenuDetails;
    public Menu menu;
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout channelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        fetchMenuDetails = args != null && args.getBoolean("fetch_menu_details", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_channel, container, false);
        AndroidUtils.applyBackgroundStyle(ujetStyle(), view);
        titleView = view.findViewById(R.id.title_view);
        AndroidUtils.applyTextStyle(ujetStyle(), titleView);
        titleView.setTextColor(ujetStyle().getPrimaryTextColor());
        titleView.setText(R.string.ujet_channel_title);
        descriptionView = view.findViewById(R.id.description);
        AndroidUtils.applyTextStyle(ujetStyle(), descriptionView);
        descriptionView.setTextColor(ujetStyle().getSecondaryTextColor());
        channelList = view.findViewById(R.id.channel_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUseCaseHandler().executeWithCallback(Injection.provideGetSelectedMenu(requireContext()),
                new MenuUseCase2.MenuParams(ujetContext().cachedCompanyId), new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        showMenu(((MenuUseCase2.MenuResult) response).menu);
                    }

                    @Override
                    public void onError() {
                        if (isAdded()) {
                            descriptionView.setText(R.string.ujet_error_server);
                        }
                    }
                });
    }

    /** Shows the menu's name and its enabled channels. */
    public void showMenu(Menu menu) {
        this.menu = menu;
        if (!isAdded() || getView() == null) {
            return;
        }
        descriptionView.setText(menu.name);
        channelList.removeAllViews();
        List<Channel> channels = menu.getChannels().collectEnabledChannels();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (Channel channel : channels) {
            View row = inflater.inflate(R.layout.ujet_view_deflection_channel, channelList, false);
            TextView name = row.findViewById(R.id.channel_name);
            name.setText(channelName(channel));
            name.setTextColor(ujetStyle().getPrimaryTextColor());
            TextView description = row.findViewById(R.id.channel_description);
            description.setText(channel.getSubtitle());
            channelList.addView(row);
        }
    }

    private int channelName(Channel channel) {
        if (channel instanceof EmailChannel) {
            return R.string.ujet_channel_menu_email;
        } else if (channel instanceof ChatChannel) {
            return R.string.ujet_channel_menu_chat;
        } else if (channel instanceof VoiceCallChannel) {
            return R.string.ujet_channel_menu_scheduled_call;
        } else if (channel instanceof AfterHoursVoiceCallChannel) {
            return R.string.ujet_channel_menu_voicemail;
        } else if (channel instanceof InstantVoiceCallChannel || channel instanceof VoiceCallChannelItem) {
            return R.string.ujet_channel_menu_instant_call;
        }
        return R.string.ujet_channel_title;
    }
}
