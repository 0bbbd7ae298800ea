package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;
import co.lorbemex.android.data.LocalRepository;

/**
 * LoadingStateFragment's presenter. It loads the company (its PSTN fallback settings) and the menu
 * the end user selected, then starts what that menu offers for the screen's channel type: the
 * chat, a VoIP call (after the recording consent and the microphone), the PSTN call's phone input,
 * a scheduled call, a voicemail, the e-mail (the form or the mail app), an external link, or the menu's redirection;
 * the PSA screen comes first where the channel asks for it. On a VoIP network below the fallback
 * sensitivity it substitutes the PSTN call when fallback is allowed, else it shows an error.
 */
public class LoadingStatePresenterImpl implements LoadingStatePresenter {

    /** The fallback sensitivity when the company's PSTN fallback is off. */
    public static final double DEFAULT_SIGNAL_THRESHOLD = 0.85;

    public final UjetConfiguration configuration;
    public final LocalRepository localRepository;
    public final UjetApi apiManager;
    public final ChatActivityView view;
    public final ContextPreferences ujetContext;
    public final TaskRunner useCaseHandler;
    public final GetMenus getMenus;
    public final MenuUseCase getMenu;
    public final GetCompany getCompany;
    public final GetPsa getPsa;
    public final DeflectionEventReporter eventTracker;
    /** The menu is fetched from the server, not taken from the cache. */
    public final boolean fetchMenuDetails;

    /** The channel the end user picked (the screen's channel_type). */
    public ChannelType channelType = ChannelType.ChannelNone;
    public Menu menu;
    public CompanySettings company;
    public double signalThreshold = DEFAULT_SIGNAL_THRESHOLD;
    /** Below the threshold, the menu's channels are offered again with PSTN in place of VoIP. */
    public boolean fallbackToChannels;
    /** The end user's answer to the recording question; null until asked and answered. */
    public Boolean recordingAccepted;
    public boolean loading;
    /** A dialog or permission request is open; the call goes on once it is answered. */
    public boolean awaitingAnswer;
    /** Something was started or opened; later results (the VoIP test's) change nothing. */
    public boolean channelStarted;

    public LoadingStatePresenterImpl(UjetConfiguration configuration, LocalRepository localRepository,
                                     UjetApi apiManager, ChatActivityView view, ContextPreferences ujetContext,
                                     TaskRunner useCaseHandler, GetMenus getMenus, MenuUseCase getMenu,
                                     GetCompany getCompany, GetPsa getPsa, DeflectionEventReporter eventTracker,
                                     boolean fetchMenuDetails) {
        this.configuration = configuration;
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.view = view;
        this.ujetContext = ujetContext;
        this.useCaseHandler = useCaseHandler;
        this.getMenus = getMenus;
        this.getMenu = getMenu;
        this.getCompany = getCompany;
        this.getPsa = getPsa;
        this.eventTracker = eventTracker;
        this.fetchMenuDetails = fetchMenuDetails;
    }

    /** Loads the company, then the menu; a resume after a dialog or permission request loads nothing again. */
    @Override
    public void start() {
        if (loading || menu != null) {
            return;
        }
        loading = true;
        useCaseHandler.executeWithCallback(getCompany, new GetCompany.GetCompanyParams(false),
                new UseCase.UseCaseCallback<GetCompany.Response>() {
                    @Override
                    public void onSuccess(GetCompany.Response response) {
                        applyCompany(response.company);
                        loadMenu();
                    }

                    @Override
                    public void onError() {
                        loadMenu();
                    }
                });
    }

    /** With PSTN fallback on, the company's threshold (else the configured sensitivity) applies. */
    public void applyCompany(CompanySettings company) {
        this.company = company;
        fallbackToChannels = company != null && company.isPstnFallbackEnabled;
        if (fallbackToChannels) {
            signalThreshold = company.fallbackNumberThreshold != null
                    ? company.fallbackNumberThreshold : configuration.pstnFallbackSensitivity;
        } else {
            signalThreshold = DEFAULT_SIGNAL_THRESHOLD;
        }
        Logger.info("Fallback number sensitivity is [%.2f]", signalThreshold);
    }

    /** The menu selected under the direct-access key; none selected, or none found, is the disabled-menu error. */
    public void loadMenu() {
        final String key = ujetContext.cachedCompanyId;
        final int menuId = getMenu.dataSource.dataSource.getSelectedMenuId(key);
        if (menuId == 0) {
            loading = false;
            if (view.isActive()) {
                view.showMenuDisabledError();
            }
            return;
        }
        useCaseHandler.executeWithCallback(getMenu, new MenuUseCase.Params(menuId, key, 2, fetchMenuDetails),
                new UseCase.UseCaseCallback<UseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        loading = false;
                        proceedWithMenu(((MenuUseCase.Response) response).menu);
                    }

                    @Override
                    public void onError() {
                        loading = false;
                        if (view.isActive()) {
                            view.showMenuDisabledError();
                        }
                    }
                });
    }

    /** Routes the menu: its redirection when it has one, else its enabled channels. */
    public void proceedWithMenu(Menu menu) {
        this.menu = menu;
        awaitingAnswer = false;
        if (channelStarted || !view.isActive()) {
            return;
        }
        if (menu.redirect != null) {
            handleRedirect(menu, menu.redirect);
            return;
        }
        List<Channel> channels = menu.getChannels().collectEnabledChannels();
        if (channels.isEmpty()) {
            view.showMenuDisabledError();
            return;
        }
        view.saveMenuPrefs(menu.id, null);
        handleChannels(channels);
    }

    /**
     * Starts the channel of the screen's type among these. On a network VoIP can't serve (below
     * the threshold, or the VoIP test failed), fallback puts a PSTN call in place of the VoIP call.
     */
    public void handleChannels(List<? extends Channel> channels) {
        if (channelStarted || !view.isActive()) {
            return;
        }
        List<Channel> offered = new ArrayList<>(channels);
        if (fallbackToChannels && (!view.isVoipEnabled() || !view.hasSufficientSignal(signalThreshold))) {
            substituteVoip(offered);
        }
        Channel channel = findChannel(offered);
        if (channel == null) {
            view.showMenuDisabledError();
            return;
        }
        handleChannel(channel);
    }

    /** The instant VoIP call gives way to the PSTN call (the menu's own, or one made from the VoIP call). */
    public static void substituteVoip(List<Channel> channels) {
        InstantVoiceCallChannel instant = null;
        VoiceCallChannelItem pstn = null;
        for (Channel channel : channels) {
            if (channel instanceof InstantVoiceCallChannel) {
                instant = (InstantVoiceCallChannel) channel;
            } else if (channel instanceof VoiceCallChannelItem) {
                pstn = (VoiceCallChannelItem) channel;
            }
        }
        if (instant != null) {
            channels.remove(instant);
            if (pstn == null) {
                channels.add(new VoiceCallChannelItem(instant));
            }
            Logger.info("VoIP call is substituted because of bad network");
        }
    }

    /** The channel of the screen's type (a call also matches the PSTN call); with no type, a sole channel. */
    public Channel findChannel(List<Channel> channels) {
        for (Channel channel : channels) {
            ChannelType type = typeOf(channel);
            if (type == channelType
                    || (channelType == ChannelType.ChannelCall && type == ChannelType.ChannelPstnCall)) {
                return channel;
            }
        }
        if ((channelType == null || channelType == ChannelType.ChannelNone) && channels.size() == 1) {
            return channels.get(0);
        }
        return null;
    }

    public static ChannelType typeOf(Channel channel) {
        if (channel instanceof EmailChannel) {
            return ChannelType.ChannelEmail;
        } else if (channel instanceof ChatChannel) {
            return ChannelType.ChannelChat;
        } else if (channel instanceof InstantVoiceCallChannel) {
            return ChannelType.ChannelCall;
        } else if (channel instanceof VoiceCallChannelItem) {
            return ChannelType.ChannelPstnCall;
        } else if (channel instanceof VoiceCallChannel) {
            return ChannelType.ChannelScheduleCall;
        } else if (channel instanceof AfterHoursVoiceCallChannel) {
            return ChannelType.ChannelVoiceMail;
        } else if (channel instanceof ExternalDeflectionLinks) {
            return ChannelType.ChannelExternalDeflectionLinks;
        }
        return ChannelType.ChannelNone;
    }

    public void handleChannel(final Channel channel) {
        if (channel instanceof ChatChannel) {
            channelStarted = true;
            withPsa(channel, new Runnable() {
                @Override
                public void run() {
                    view.showPsaFragmentWithCode(ChannelType.ChannelChat, menu.id, null);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    view.startChatService(menu.id);
                }
            });
        } else if (channel instanceof InstantVoiceCallChannel || channel instanceof AfterHoursVoiceCallChannel) {
            // Fallback already put a PSTN call in place; here a network VoIP can't serve is an error.
            if (!view.isVoipEnabled() || !view.hasSufficientSignal(signalThreshold)) {
                view.showConnectivityError();
                return;
            }
            // A VoIP test still running reports to the screen, which checks the signal again.
            view.registerVoipListener();
            handleVoiceCallChannel(menu, menu.getChannels().voiceCallChannel);
            saveSelectedMenu(menu);
        } else if (channel instanceof VoiceCallChannelItem) {
            String number = ((VoiceCallChannelItem) channel).voiceCallId;
            if (number == null || number.isEmpty()) {
                number = company != null && company.phoneNumber != null ? company.phoneNumber : configuration.fallbackPhoneNumber;
            }
            channelStarted = true;
            view.showPhoneNumberInput(CallType.InAppIvrCall, number,
                    company == null || !company.preventDirectPstnCall, channel.getDeflectionReason());
        } else if (channel instanceof VoiceCallChannel) {
            channelStarted = true;
            view.scheduleCall(false, channel.getDeflectionReason());
        } else if (channel instanceof EmailChannel) {
            channelStarted = true;
            final String email = ((EmailChannel) channel).email;
            withPsa(channel, new Runnable() {
                @Override
                public void run() {
                    view.showPsaFragment(ChannelType.ChannelEmail, email, channel.getDeflectionReason());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The e-mail form with the company's enhanced e-mail, else the mail app (as the channel screen does).
                    if (company != null && company.isEmailEnhancementEnabled) {
                        view.showEmailFragment(email, channel.getDeflectionReason());
                    } else if (view.hasEmailClient()) {
                        view.sendEmail(email, menu.name, channel.getDeflectionReason());
                    } else {
                        view.showNoEmailClientError();
                    }
                }
            });
        } else if (channel instanceof ExternalDeflectionLinks) {
            List<ExternalDeflectionLink> links = ((ExternalDeflectionLinks) channel).getLinks();
            if (links != null) {
                for (ExternalDeflectionLink link : links) {
                    if (link.getEnabled() && link.getUrl() != null && !link.getUrl().isEmpty()) {
                        channelStarted = true;
                        view.openExternalLink(link.getUrl(), link.getDeflectionType());
                        return;
                    }
                }
            }
            view.showMenuDisabledError();
        }
    }

    /**
     * Starts the menu's VoIP call (a voicemail on the voicemail screen): the recording question
     * first where the menu asks the end user, then the microphone, then the PSA or the call.
     */
    public void handleVoiceCallChannel(Menu menu, ChannelConfig voiceCallChannel) {
        if (channelStarted || awaitingAnswer || !view.isActive()) {
            return;
        }
        final String voiceMailReason = channelType == ChannelType.ChannelVoiceMail && voiceCallChannel != null
                ? voiceCallChannel.getVoicemailReason() : null;
        if (recordingAccepted == null && voiceCallChannel != null
                && "record_ask_user".equals(voiceCallChannel.recordingOption)) {
            awaitingAnswer = true;
            view.showRecordConfirmation();
            return;
        }
        if (!view.hasMicrophonePermission()) {
            awaitingAnswer = true;
            view.requestMicrophonePermission();
            return;
        }
        channelStarted = true;
        final int menuId = menu.id;
        // The PSA and call screens read the menu and the voicemail reason from the stored pair.
        view.saveMenuPrefs(menuId, voiceMailReason);
        withPsa(voiceCallChannel, new Runnable() {
            @Override
            public void run() {
                view.showPsaFragmentWithCode(ChannelType.ChannelCall, menuId, voiceMailReason);
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.startVoiceCall(menuId, voiceMailReason);
            }
        });
    }

    /** Either answer goes on with the call; the answer is not asked again. */
    public void setRecordingAccepted(boolean accepted) {
        recordingAccepted = accepted;
        awaitingAnswer = false;
        if (menu != null) {
            handleVoiceCallChannel(menu, menu.getChannels().voiceCallChannel);
        }
    }

    /** The menu the call was started for stays the selected one, for the call screens that read it. */
    public void saveSelectedMenu(Menu menu) {
        getMenu.dataSource.dataSource.saveSelectedMenuId(menu.id, ujetContext.cachedCompanyId);
    }

    /** A menu's redirection: a link, the message form, or a call (phone or voicemail) with the phone permission. */
    public void handleRedirect(Menu menu, MenuContactOption redirect) {
        if (redirect.isUrl()) {
            channelStarted = true;
            view.openUrl(redirect.data);
        } else if (redirect.isMessage()) {
            channelStarted = true;
            view.showMessageFragment("temporary_redirection", null);
        } else if (redirect.isPhone() || redirect.isVoicemail()) {
            if (view.hasPhonePermission()) {
                redirectToCall(menu.id, "temporary_redirection");
            } else {
                awaitingAnswer = true;
                view.requestPhonePermission();
            }
        } else {
            view.showMenuDisabledError();
        }
    }

    public void redirectToCall(int menuId, String deflectSource) {
        awaitingAnswer = false;
        if (channelStarted || !view.isActive()) {
            return;
        }
        channelStarted = true;
        view.saveMenuPrefs(menuId, deflectSource);
        view.restoreVoicemail();
    }

    /** The PSA screen first when GetPsa says so, else the channel itself (also when GetPsa fails). */
    public void withPsa(Channel channel, final Runnable showPsa, final Runnable start) {
        if (channel == null) {
            start.run();
            return;
        }
        useCaseHandler.executeWithCallback(getPsa, new GetPsa.Request(channel), new UseCase.UseCaseCallback<GetPsa.Result>() {
            @Override
            public void onSuccess(GetPsa.Result result) {
                if (!view.isActive()) {
                    return;
                }
                if (result.showPsa) {
                    showPsa.run();
                } else {
                    start.run();
                }
            }

            @Override
            public void onError() {
                if (view.isActive()) {
                    start.run();
                }
            }
        });
    }
}
