/*
 * Shows the selected menu's name and one tappable row per channel. It acts as the view, result
 * registry and listener for a MenuPresenter2 built in onCreate and started once the view exists.
 * Row taps go to the presenter, which calls back through the CallView methods. These either change
 * the title, description or row text, or move on: they add another fragment (loading screen, phone
 * entry, e-mail form, time picker) or finish the host and start the chat or call service. A
 * channel choice made while menus are still being fetched is held and replayed from setListener.
 * Most screen updates check isActive first, so callbacks arriving after the view is gone do
 * nothing.
 */
package co.lorbemex.android.app.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.AfterHoursVoiceCallChannel;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.CallType;
import co.lorbemex.android.CallView;
import co.lorbemex.android.ChannelFragmentResultListener;
import co.lorbemex.android.ChannelResultListener;
import co.lorbemex.android.ChannelScreenPresenter;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ChatChannel;
import co.lorbemex.android.EmailChannel;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.Injection;
import co.lorbemex.android.LoadingStateFragment;
import co.lorbemex.android.InstantVoiceCallChannel;
import co.lorbemex.android.InternalDataStore;
import co.lorbemex.android.MenuPresenter2;
import co.lorbemex.android.R;
import co.lorbemex.android.ResultListenerRegistry;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.VoiceCallChannel;
import co.lorbemex.android.VoiceCallChannelItem;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

/**
 * The channel screen the menu screen opens for the menu picked (stored as the selected menu):
 * the menu's name and one row for each of its enabled channels. MenuPresenter2 routes the channel
 * tapped; this view carries out what it decides.
 */
public class ChannelFragment extends BaseFragment implements CallView, ResultListenerRegistry {

    /** Request code of the recording question (showAskRecordingDialog). */
    private static final int RECORDING_DIALOG_REQUEST_CODE = 1004;
    /** Request code of the question asked on return from a link (openUrl). */
    private static final int EXTERNAL_LINK_REQUEST_CODE = 1009;

    /**
     * Read once from the "fetch_menu_details" argument and passed to the presenter and to each
     * loading screen; setListener clears it after replaying a held channel choice.
     */
    public boolean fetchMenuDetails;
    /**
     * Copied from the presenter's selected menu on each showChannels call, even when the view is
     * gone.
     */
    public Menu menu;
    /**
     * These views are set in onCreateView and never cleared.
     */
    public TextView titleView;
    public TextView descriptionView;
    /**
     * Holds one row per entry of shownChannels at the same index; rowDescription,
     * showChannelOption and the wait-time methods depend on that alignment.
     */
    public LinearLayout channelList;
    public MenuPresenter2 presenter;
    /** The rows shown, in the order of the channels. */
    public final List<Channel> shownChannels = new ArrayList<>();
    /** The channel type chosen while the menus were still loading (fetch_menu_details). */
    public ChannelType pendingChannelType;
    /** The menu and voicemail reason of the call that startChannel starts after the recording answer. */
    public int pendingMenuId = Integer.MIN_VALUE;
    public String pendingVoicemailReason;
    /**
     * Registered in onCreate, as result launchers must be before the fragment is started; its
     * results go to a ChannelResultListener holding this fragment.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    /** A link was opened: the screen asks on its return whether the page answered the question. */
    public boolean externalLinkOpened;

    /** The presenter, for the results the screen listens for (ChannelResultListener, ChannelFragmentResultListener). */
    public static ChannelScreenPresenter getPresenter(ChannelFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments count as false, so setChannelType then never holds a choice back.
        fetchMenuDetails = args != null && args.getBoolean("fetch_menu_details", false);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ChannelResultListener<>(this));
        // Listens on the parent fragment manager under "ChannelFragment", the same name handed to
        // both confirmation dialogs created here.
        getParentFragmentManager().setFragmentResultListener("ChannelFragment", this, new ChannelFragmentResultListener(this));
        Context context = requireContext();
        // The fragment itself fills three of the arguments, and fetchMenuDetails goes last.
        presenter = new MenuPresenter2(
                UjetConfiguration.instance,
                this,
                Injection.getContextPreferences(context),
                LocalRepository.getInstance(context, UjetConfiguration.instance),
                apiManager(),
                this,
                getUseCaseHandler(),
                Injection.provideGetCompany(context),
                Injection.provideGetMenus(context),
                Injection.provideGetMenuPath(context),
                Injection.provideGetSelectedMenu(context),
                Injection.provideGetAudibleMessages(context),
                Injection.provideDeflectionEventReporter(context),
                Injection.provideSaveMenuSelection(context),
                this,
                fetchMenuDetails);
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
        // The presenter starts only once the views from onCreateView exist, so its first callbacks
        // find the title, description and list already bound.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the question is shown, so it appears once per opened link.
        // While the view is missing, the flag stays set for a later resume.
        if (externalLinkOpened && isActive()) {
            externalLinkOpened = false;
            ConfirmationDialogFragment.Companion.newInstance("ChannelFragment", EXTERNAL_LINK_REQUEST_CODE,
                            getString(R.string.ujet_external_deflection_link_message), null,
                            getString(R.string.ujet_common_yes), getString(R.string.ujet_common_no))
                    .show(getParentFragmentManager(), "Confirmation Dialog Fragment");
        }
    }

    private void showRows(List<? extends Channel> channels) {
        // The rows and shownChannels are emptied together so each row's index keeps matching its
        // channel.
        channelList.removeAllViews();
        shownChannels.clear();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (final Channel channel : channels) {
            View row = inflater.inflate(R.layout.ujet_view_deflection_channel, channelList, false);
            TextView name = row.findViewById(R.id.channel_name);
            // A links row takes the name of its first enabled link, which may be null; every other
            // channel gets a fixed string for its type from channelName.
            name.setText(channel instanceof ExternalDeflectionLinks
                    ? linkName((ExternalDeflectionLinks) channel) : getString(channelName(channel)));
            name.setTextColor(ujetStyle().getPrimaryTextColor());
            TextView description = row.findViewById(R.id.channel_description);
            description.setText(channel.getSubtitle());
            // Each row's listener captures its own channel and reports it to the presenter.
            row.setOnClickListener(v -> presenter.onChannelSelected(channel));
            channelList.addView(row);
            shownChannels.add(channel);
        }
    }

    /**
     * The checks run in order and the first matching type wins. InstantVoiceCallChannel and
     * VoiceCallChannelItem share the instant-call name, and any other type falls back to the
     * channel screen's title string.
     */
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

    /** The links row shows the display name of its first enabled link. */
    private String linkName(ExternalDeflectionLinks channel) {
        for (ExternalDeflectionLink link : channel.getLinks()) {
            if (link.getEnabled()) {
                return link.getDisplayName();
            }
        }
        // Null when no link is enabled or the list is empty, which leaves that row's name blank.
        return null;
    }

    private boolean isActive() {
        // True only while the fragment is attached and still has its view; most updates need this
        // before touching the bound views.
        return isAdded() && getView() != null;
    }

    /** The description line under a row's name; null when no row shows such a channel. */
    private TextView rowDescription(Class<?> channelType) {
        // Walks both lists together and stops at the shorter one. The first row whose channel is
        // an instance of the given type, subclasses included, wins.
        for (int i = 0; i < shownChannels.size() && i < channelList.getChildCount(); i++) {
            if (channelType.isInstance(shownChannels.get(i))) {
                return channelList.getChildAt(i).findViewById(R.id.channel_description);
            }
        }
        return null;
    }

    private void showWaitTime(Class<?> channelType, int seconds) {
        TextView description = rowDescription(channelType);
        if (description != null) {
            // Whole minutes rounded down, with a floor of one: 150 seconds shows 2, while 30, 0 or
            // negative seconds show 1.
            description.setText(getString(R.string.ujet_channel_wait_time, Math.max(1, seconds / 60)));
        }
    }

    // ---- CallView ----

    @Override
    public boolean isConnected() {
        // A missing connectivity service and no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    @Override
    public void showLoading() {
        if (isActive()) {
            descriptionView.setText(R.string.ujet_common_loading);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the
            // description reads loading.
            channelList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (isActive()) {
            // Only the list comes back; the description keeps the loading text until another call,
            // such as showChannels, replaces it.
            channelList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        if (isActive()) {
            descriptionView.setText(R.string.ujet_error_server);
        }
    }

    /** The chat channel: the chat service starts for the menu and the host finishes. */
    @Override
    public void showMessage(int menuId) {
        Activity activity = getActivity();
        if (activity == null || !isActive()) {
            return;
        }
        // The host finishes before the chat service starts, and the finished activity is still
        // used as the start context.
        activity.finish();
        UjetChatService.Companion.start(activity, menuId);
    }

    @Override
    public void showCallNotice(int type, String message) {
        // The notice type is not used; only the message reaches the description line.
        showChannelMessage(message, ChannelType.ChannelCall);
    }

    @Override
    public void startCall(CallType type, String phoneNumber, String opcMessage) {
        // A plain start passes false for agent availability.
        startCallWithOptions(type, phoneNumber, false, opcMessage);
    }

    /** The PSTN or in-app IVR call: the phone number entry opens with the number to call. */
    @Override
    public void startCallWithOptions(CallType type, String phoneNumber, boolean agentAvailability, String opcMessage) {
        if (!isActive()) {
            return;
        }
        AndroidUtils.addFragment(this,
                PhoneNumberInputFragment.Companion.createWithIvrCall(type, phoneNumber, agentAvailability, opcMessage),
                "PhoneNumberInputFragment");
    }

    @Override
    public void showChannelSelected(ChannelType channel) {
        setChannelType(channel);
    }

    @Override
    public void showChannelOption(ChannelType channel, int index, String message) {
        // The index is checked against the rows actually shown, and an index outside them changes
        // nothing.
        if (isActive() && index >= 0 && index < channelList.getChildCount()) {
            TextView description = channelList.getChildAt(index).findViewById(R.id.channel_description);
            description.setText(message);
        }
    }

    @Override
    public void showChannelDetails(ChannelType channel, String phoneNumber, String periodInfo, String instruction) {
        // Only the period info and instruction are shown; the channel and phone number are not
        // used.
        showInfo(periodInfo, instruction);
    }

    @Override
    public void showTitle(String message) {
        if (isActive()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message);
        }
    }

    @Override
    public void showChannelMessage(String message, ChannelType type) {
        if (isActive()) {
            descriptionView.setText(message);
        }
    }

    @Override
    public void showInfo(String title, String message) {
        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }
        showChannelMessage(message, ChannelType.ChannelNone);
    }

    @Override
    public void showDetails(String title, String name, String email) {
        // Without an e-mail only the name is shown; otherwise the e-mail goes on a second line
        // under it.
        showInfo(title, TextUtils.isEmpty(email) ? name : name + "\n" + email);
    }

    @Override
    public void showChannels(List<? extends Channel> channels, boolean instant, boolean voice) {
        // The menu is taken before the isActive check, so the field is current even when nothing
        // is drawn.
        this.menu = presenter.selectedMenu;
        if (!isActive()) {
            return;
        }
        if (menu != null) {
            // The menu's name replaces any loading, error or path text in the description.
            descriptionView.setText(menu.name);
        }
        showRows(channels);
    }

    @Override
    public void setStatus(boolean done, String message) {
        showChannelMessage(message, ChannelType.ChannelNone);
    }

    @Override
    public void showOptions(String[] options) {
        // The options are joined one per line into the description.
        showChannelMessage(TextUtils.join("\n", options), ChannelType.ChannelNone);
    }

    @Override
    public boolean isWithinRange(double position) {
        return isGoodNetwork(position);
    }

    /** The screen has no input field. */
    @Override
    public void clearInput() {
    }

    @Override
    public void showErrorCode(int type, String state) {
        // The type and state are not shown; the generic server error replaces the description.
        showError();
    }

    @Override
    public void showDialog(String message, String mainText) {
        showInfo(mainText, message);
    }

    @Override
    public void resetState() {
        // The rows and shownChannels are emptied together, keeping their indexes aligned, and the
        // description is blanked.
        if (isActive()) {
            channelList.removeAllViews();
            shownChannels.clear();
            descriptionView.setText(null);
        }
    }

    @Override
    public void showPhoneNumber(String phoneNumber) {
        showChannelMessage(phoneNumber, ChannelType.ChannelPstnCall);
    }

    @Override
    public void showAccountInfo(String phoneNumber, String cardNumber) {
        // Only the phone number is shown; the card number is not displayed.
        showChannelMessage(phoneNumber, ChannelType.ChannelPstnCall);
    }

    @Override
    public void hideMenu() {
        if (isActive()) {
            channelList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChoice(String memberId, String memberEmail) {
        // Only the e-mail reaches the description line.
        showChannelMessage(memberEmail, ChannelType.ChannelEmail);
    }

    @Override
    public void showEmpty() {
        resetState();
    }

    @Override
    public void showDone() {
        finish();
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            // Ends the whole host activity, not just this screen.
            getActivity().finish();
        }
    }

    @Override
    public void hideTitle() {
        if (isActive()) {
            titleView.setVisibility(View.GONE);
        }
    }

    /** The screen shows no call timer. */
    @Override
    public void setProgress(int callTimer) {
    }

    /** The screen shows no call timer. */
    @Override
    public void setPosition(int callTimer) {
    }

    @Override
    public void showMenuPath(String path, ChannelType channelType) {
        // A null path leaves the current description as it is.
        if (isActive() && path != null) {
            descriptionView.setText(path);
        }
    }

    @Override
    public void setWaitingTimeText(int waitingTime) {
        // Only a negative waiting time does anything: every row then goes back to its channel's
        // subtitle. Zero or positive values return at once.
        if (!isActive() || waitingTime >= 0) {
            return;
        }
        for (int i = 0; i < shownChannels.size() && i < channelList.getChildCount(); i++) {
            TextView description = channelList.getChildAt(i).findViewById(R.id.channel_description);
            description.setText(shownChannels.get(i).getSubtitle());
        }
    }

    @Override
    public void setWaitingTimeIcon(int waitingTime) {
        // In the same way, only a negative waiting time clears every row's icon.
        if (!isActive() || waitingTime >= 0) {
            return;
        }
        for (int i = 0; i < channelList.getChildCount(); i++) {
            android.widget.ImageView icon = channelList.getChildAt(i).findViewById(R.id.channel_icon);
            icon.setImageDrawable(null);
        }
    }

    @Override
    public void setChatWaitTime(int seconds) {
        // The chat wait time lands on the first row showing a ChatChannel, and the call wait time
        // below on the first InstantVoiceCallChannel row.
        showWaitTime(ChatChannel.class, seconds);
    }

    @Override
    public void setCallWaitTime(int seconds) {
        showWaitTime(InstantVoiceCallChannel.class, seconds);
    }

    @Override
    public void showAfterHoursMessage(String header, String message) {
        showInfo(header, message);
    }

    @Override
    public void requestPermissions(String[] permissions) {
        // The results arrive at the ChannelResultListener registered in onCreate.
        permissionLauncher.launch(permissions);
    }

    @Override
    public void refresh() {
        // Redraws the rows from the enabled channels of the presenter's selected menu; with no
        // selected menu nothing changes.
        if (presenter.selectedMenu != null) {
            showChannels(presenter.selectedMenu.getChannels().collectEnabledChannels(), false, false);
        }
    }

    /** Goes on with the channel the presenter marked (the menu's only one) on the loading screen. */
    @Override
    public void proceedToChannel() {
        setChannelType(presenter.channelType);
    }

    /** VoIP counts as good while the host's VoIP test has not ruled it out at this limit. */
    @Override
    public boolean isGoodNetwork(double sensitivity) {
        Activity activity = getActivity();
        // With no host, a host that is not UjetActivity, or a null voipAvailability, the answer is
        // true.
        if (activity instanceof UjetActivity) {
            VoipAvailability voipAvailability = ((UjetActivity) activity).voipAvailability;
            if (voipAvailability != null) {
                return voipAvailability.isAvailable(sensitivity);
            }
        }
        return true;
    }

    /**
     * The channel type chosen: the loading screen carries it out (LoadingStateFragment starts the
     * chat, call, e-mail ...), once the menus are loaded when they are being fetched.
     */
    @Override
    public void setChannelType(ChannelType channelType) {
        // While menus load on a fetch-details screen, only the latest choice is kept and an
        // earlier held one is overwritten.
        if (fetchMenuDetails && presenter.isLoadingMenus) {
            pendingChannelType = channelType;
            return;
        }
        if (!isActive()) {
            return;
        }
        LoadingStateFragment fragment = new LoadingStateFragment();
        Bundle args = new Bundle();
        // The loading screen receives the enum constant's name and the same fetch flag.
        args.putString("channel_type", channelType.name());
        args.putBoolean("fetch_menu_details", fetchMenuDetails);
        fragment.setArguments(args);
        AndroidUtils.addFragment(this, fragment, "LoadingStateFragment");
    }

    @Override
    public void setListener(@Nullable GetMenus.ConfigResult result) {
        // The result itself is not read; this only replays a held choice. Clearing the flag first
        // lets the replayed setChannelType get past the loading check instead of being held again.
        if (pendingChannelType != null) {
            ChannelType channelType = pendingChannelType;
            pendingChannelType = null;
            fetchMenuDetails = false;
            setChannelType(channelType);
        }
    }

    @Override
    public void showRecordingPermission(String status) {
        Activity activity = getActivity();
        if (activity != null) {
            // The status is saved with the application context rather than the activity.
            InternalDataStore.Companion.saveRecordingPermission(status, activity.getApplicationContext());
        }
    }

    /** The recording question is answered: the call stored by startVoiceMail starts. */
    @Override
    public void showRecordingPermissionResult() {
        startChannel(pendingMenuId, pendingVoicemailReason);
    }

    @Override
    public void showAskRecordingDialog() {
        if (!isActive()) {
            return;
        }
        // The app's own label fills the description string, and any HTML markup in it is reduced
        // to plain text.
        String message = Html.fromHtml(getString(R.string.ujet_ask_to_record_description,
                requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()))).toString();
        ConfirmationDialogFragment.Companion.newInstance("ChannelFragment", RECORDING_DIALOG_REQUEST_CODE,
                        getString(R.string.ujet_channel_title), message,
                        getString(R.string.ujet_common_yes), getString(R.string.ujet_common_no))
                .show(getParentFragmentManager(), "Confirmation Dialog Fragment");
    }

    /** Enhanced e-mail support: the e-mail form opens. */
    @Override
    public void showEmailEntered(String email, String requestClass) {
        if (!isActive()) {
            return;
        }
        AndroidUtils.addFragment(this, EmailFragment.Companion.newInstance(email, requestClass), "EmailFragment");
    }

    /** Plain e-mail support: the mail client opens with the subject in brackets. */
    @Override
    public void showEmailSent(String email, String subject, String requestClass) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The subject is wrapped in brackets before it fills the subject string, so "Billing"
        // arrives as "[Billing]".
        AndroidUtils.sendEmail(activity, email, getString(R.string.ujet_email_subject, String.format("[%s]", subject)));
    }

    /** Stores the menu and voicemail reason of the call about to start. */
    @Override
    public void startVoiceMail(int menuId, String voicemailReason) {
        pendingMenuId = menuId;
        pendingVoicemailReason = voicemailReason;
        // Besides the fields kept for startChannel, the menu and reason are saved to
        // InternalDataStore with the application context.
        Activity activity = getActivity();
        if (activity != null) {
            InternalDataStore.Companion.saveMenuAndReason(menuId, voicemailReason, activity.getApplicationContext());
        }
    }

    /** The call (a voicemail with a reason): the call service starts for the menu and the host finishes. */
    @Override
    public void startChannel(int menuId, String voicemailReason) {
        Activity activity = getActivity();
        if (activity == null || !isActive()) {
            return;
        }
        // As in showMessage, the host finishes before the service starts.
        activity.finish();
        UjetCallService.start(activity, menuId, voicemailReason);
    }

    /** The scheduled call: the time picker opens. */
    @Override
    public void showAgentAvailability(boolean singleChannel, String label) {
        if (!isActive()) {
            return;
        }
        AndroidUtils.addFragment(this,
                co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment.Companion.newInstance(label),
                "ScheduleTimePickerFragment");
    }

    @Override
    public void openUrl(String url, String deflectionType) {
        Activity activity = getActivity();
        if (activity == null || !isActive()) {
            return;
        }
        try {
            // The link event is reported before the view intent, so it is sent even when no app
            // can open the link. The flag is set only after startActivity returns, so a failed
            // open shows a toast and no return question.
            Injection.provideDeflectionEventReporter(activity).sendExternalLinkSelected(url, deflectionType);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            externalLinkOpened = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openUrl(String url) {
        // Without a deflection type, null is reported with the link.
        openUrl(url, null);
    }

    @Override
    public void showChannelStarted(ChannelType channelType, int menuId, String message) {
        // Only the channel type is used; the loading screen takes over from here, here and for the
        // e-mail variant below.
        setChannelType(channelType);
    }

    @Override
    public void showChannelStartedWithEmail(ChannelType channelType, String email, String source, String subject) {
        setChannelType(channelType);
    }

    @Override
    public void sendMessage(String title, String message) {
        showInfo(title, message);
    }

    @Override
    public void recordRedirection(int menuId, String voicemailReason) {
        // A redirection records its menu and reason in the same way as startVoiceMail.
        startVoiceMail(menuId, voicemailReason);
    }

    @Override
    public void showMenus() {
        if (getActivity() != null) {
            // Removes the newest entry on the parent fragment manager's back stack while the host
            // activity stays open.
            getParentFragmentManager().popBackStack();
        }
    }
}
