/*
 * Fragment that acts as the view of a LoadingStatePresenterImpl, which it builds with menu,
 * company and PSA use cases, and carries out the routes the presenter picks: starting the call or
 * chat service, showing PSA, phone-number, email or schedule screens, opening links and reporting
 * deflection events. Dialog answers return under the "LoadingStateFragment" key with request codes
 * 1000 and 1007, and permission answers with codes 1 and 3. Most actions return early once the
 * fragment is detached.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

public class LoadingStateFragment extends BaseFragment implements ChatActivityView, VoipAvailability.Listener {
    /**
     * Set from the "channel_type" argument; it picks the layout, background, titles and options
     * menu, and is copied onto the presenter.
     */
    public ChannelType channelType;
    /**
     * Read from the "fetch_menu_details" argument, false when absent, and handed to the
     * presenter's constructor.
     */
    public boolean fetchMenuDetails;

    public LoadingStatePresenter presenter;
    /**
     * Set once an external link has launched; the next onResume then finishes the activity instead
     * of starting the presenter.
     */
    public boolean finishPending = false;

    /**
     * Only a UjetActivity host carries a VoipAvailability, so in any other host this fragment is
     * never registered for VoIP callbacks.
     */
    @Override
    public void registerVoipListener() {
        if (getVoipAvailability() != null) {
            getVoipAvailability().listener = this;
        }
    }

    /**
     * Null while detached or under another activity type; isVoipEnabled and hasSufficientSignal
     * then answer true.
     */
    public final VoipAvailability getVoipAvailability() {
        Activity activity = getActivity();
        if (activity instanceof UjetActivity) {
            return ((UjetActivity) activity).voipAvailability;
        }
        return null;
    }

    @Override
    public void showPsaFragmentWithCode(ChannelType channelType, int flowSkipCode, String psaBannerTitleId) {
        PsaFragment psaFragment = PsaFragment.PsaFragmentFactory.create(channelType, flowSkipCode, psaBannerTitleId);
        AndroidUtils.showFragment(this, psaFragment, "PSA Fragment");
    }

    /**
     * With an empty or null queueId a generic "deflected" event carries the given reason;
     * otherwise the reason is dropped and a fixed "over_capacity" phone deflection is sent with
     * queueId. For example, showPhoneNumberInput passes the phone number as queueId, so any
     * non-empty number takes the second path. Nothing is sent while detached.
     */
    public final void logDeflection(String reason, String channelType, String queueId) {
        Activity activity = getActivity();

        if (activity != null && isAdded()) {
            if (TextUtils.isEmpty(queueId)) {
                Injection.provideDeflectionEventReporter(activity).sendEvent("deflected", reason, channelType);
            } else {
                Injection.provideDeflectionEventReporter(activity).sendDeflectionToPhone(
                        "deflected", "over_capacity", channelType, queueId);
            }
        }
    }

    @Override
    public void restoreVoicemail() {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        Context context = activity.getApplicationContext();

        SharedPreferences sp = InternalDataStore.Companion.getPreferences(context);

        // Absent keys give menuId Integer.MIN_VALUE and a null reason, which startCallService
        // still uses; the null reason only skips the voicemail deflection event.
        int menuId = sp.getInt("menu_id", Integer.MIN_VALUE);
        String queueId = sp.getString("voice_mail_reason", null);

        startCallService(menuId, queueId);
    }


    @Override
    public void showRecordConfirmation() {
        final Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        Context context = activity.getApplicationContext();
        String appName = AndroidUtils.getAppName(context);
        // The HTML-formatted description is flattened to plain text, dropping any markup, since
        // the dialog takes a String.
        String message =
                Html.fromHtml(getString(R.string.ujet_ask_to_record_description, appName)).
                        toString();
        String title = getString(R.string.ujet_channel_title);
        String positive = getString(R.string.ujet_common_yes);
        String negative = getString(R.string.ujet_common_no);

        // 1007: request code of the record confirmation dialog
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.Companion.newInstance("LoadingStateFragment", 1007,
                title, message, positive, negative);
        // The answer returns through onFragmentResult: the first button accepts recording, the
        // second declines, and a cancel closes the activity.
        dialog.show(getParentFragmentManager(), "Confirmation Dialog Fragment");
    }

    /**
     * Skipped while detached; pressing OK under request 1000 makes onFragmentResult finish through
     * the presenter's view.
     */
    public final void showAlert(String message) {
        if (!isAdded()) {
            return;
        }

        // 1000: request code of the alert dialog
        AlertDialogFragment alertDialog =
                AlertDialogFragment.Factory.newInstance("LoadingStateFragment"
                        , 1000, null, message, true);
        alertDialog.show(getParentFragmentManager(), "AlertDialogFragment");
    }


    /**
     * Does nothing when detached; otherwise closes the whole host activity, not just this
     * fragment.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean hasEmailClient() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // True when at least one installed activity handles ACTION_SEND with the message/rfc822
        // type; false when detached or none is found.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        PackageManager packageManager = activity.getPackageManager();
       return packageManager.queryIntentActivities(intent, 0).size() > 0;
    }

    @Override
    public boolean isVoipEnabled() {
        //This method should be safe to be called with null getVoipAvailability()
        if (getVoipAvailability() != null) {
            return getVoipAvailability().voipEnabled;
        }
        // Defaults to true without a VoipAvailability, like hasSufficientSignal.
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments channelType stays null and fetchMenuDetails false; a null channelType
        // falls through to the common layout and default titles.
        if (getArguments()!=null){
            // A missing "channel_type" maps to ChannelNone, while a string naming no constant
            // makes valueOf throw IllegalArgumentException.
            this.channelType =
                    getArguments().getString("channel_type") != null ?
                            ChannelType.valueOf(getArguments().getString("channel_type")) : ChannelType.ChannelNone;
            this.fetchMenuDetails = getArguments()
                    .getBoolean("fetch_menu_details", false);
        }
        // This fragment is passed as the presenter's view, and channelType is set on the presenter
        // right after construction because the constructor takes no such parameter.
        this.presenter = new LoadingStatePresenterImpl(
                UjetConfiguration.instance,
                LocalRepository.getInstance(getActivity(), UjetConfiguration.instance),
                apiManager(),
                this,
                ujetContext(),
                Injection.provideUseCaseHandler(),
                Injection.provideGetMenus(getActivity()),
                Injection.provideGetMenu(getActivity()),
                Injection.provideGetCompany(getActivity()),
                Injection.provideGetPsa(getActivity()),
                Injection.provideDeflectionEventReporter(getActivity()),
                this.fetchMenuDetails);
        ((LoadingStatePresenterImpl) presenter).channelType = channelType;
        // The listener is tied to this fragment's lifecycle, so results arrive once it is started
        // and the listener is removed on destroy.
        registerResultListener();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Call and chat have their own layouts; every other channel, including a null one, uses
        // the common layout.
        View view = inflater.inflate(
                channelType == ChannelType.ChannelCall ? R.layout.ujet_fragment_loading_state_call
                        : channelType == ChannelType.ChannelChat ? R.layout.ujet_fragment_loading_state_chat
                        : R.layout.ujet_fragment_loading_state_common,
                container, false);

        // The custom default avatar replaces the layout's icon only when the inflated layout
        // contains an agent_avatar view.
        if (ujetStyle().getDefaultAvatar() != null) {
            CircleImageView agentAvatar =
                    view.findViewById(R.id.agent_avatar);

            if (agentAvatar != null) {
                //Clean up the default resource icon
                agentAvatar.setBackground(null);
                agentAvatar.setImageResource(android.R.color.transparent);
                agentAvatar.setImageDrawable(ujetStyle().getDefaultAvatar());
            }
        }
        // The chat layout must contain divider_line, since it is used here without a null check.
        if (channelType == ChannelType.ChannelChat) {
            view.setBackgroundColor(ujetStyle().getBackgroundColor());

            LinearLayout divider = view.findViewById(R.id.divider_line);
            divider.setBackgroundColor(ujetStyle().getGrayColor());
        } else if (channelType == ChannelType.ChannelRedirectionWebsite
                || channelType == ChannelType.ChannelEmail) {
            view.setBackgroundColor(ujetStyle().getBackgroundColor());
        } else {
            AndroidUtils.applyBackgroundStyle(ujetStyle(), view);
        }
        // Layouts without a title view skip this; website and email have their own wording, every
        // other channel the common text.
        TextView title = view.findViewById(R.id.title);
        if (title != null) {
            final String titleText;
            if (channelType == ChannelType.ChannelRedirectionWebsite) {
                titleText = getString(R.string.ujet_loading_state_website);
            } else if (channelType == ChannelType.ChannelEmail) {
                titleText = getString(R.string.ujet_loading_state_email);
            } else {
                titleText = getString(R.string.ujet_loading_state_common);
            }
            title.setText(titleText);
            AndroidUtils.applyTextStyle(ujetStyle(), title);
            title.setTextColor(ujetStyle().getPrimaryTextColor());
        }
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        //Set title
        final String actionBarTitle;
        // Voice call and voicemail share the call title; the chosen title is shown upper-cased.
        if (channelType == ChannelType.ChannelChat) {
            actionBarTitle = getString(R.string.ujet_chat_title);
        } else if (channelType == ChannelType.ChannelCall || channelType == ChannelType.ChannelVoiceMail) {
            actionBarTitle = getString(R.string.ujet_common_call);
        } else if (channelType == ChannelType.ChannelEmail) {
            actionBarTitle = getString(R.string.ujet_channel_menu_email);
        } else {
            actionBarTitle = getString(R.string.ujet_common_support);
        }


        if (getActivity() != null && isAdded()) {
            // Assumes the host is a BaseActivity; any other host type throws ClassCastException
            // here.
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(actionBarTitle.toUpperCase());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        return view;
    }

    /**
     * Proceeds with the menu's voice call channel and saves the menu unless the view is active
     * with a signal below the presenter's signalThreshold. In that case the enabled channels are
     * offered when fallbackToChannels is set, or else a connectivity alert is shown. An inactive
     * view also takes the proceed branch, and presenter.menu must be set before this runs.
     */
    @Override
    public void onFinished() {
        LoadingStatePresenterImpl loadingPresenter = (LoadingStatePresenterImpl) presenter;
        if (loadingPresenter.view.isActive()
                && !loadingPresenter.view.hasSufficientSignal(loadingPresenter.signalThreshold)) {
            if (loadingPresenter.fallbackToChannels) {
                loadingPresenter.handleChannels(loadingPresenter.menu.getChannels().collectEnabledChannels());
            } else if (loadingPresenter.view.isActive()) {
                loadingPresenter.view.showConnectivityError();
            }
        } else {
            co.lorbemex.android.clean.entity.menu.Menu menu = loadingPresenter.menu;
            loadingPresenter.handleVoiceCallChannel(menu, menu.getChannels().voiceCallChannel);
            loadingPresenter.saveSelectedMenu(loadingPresenter.menu);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        //Clear the existing menu
        menu.clear();

        // In chat the first item of the chat menu is disabled here; other channels get only the
        // exit menu.
        if (channelType == ChannelType.ChannelChat) {
            inflater.inflate(R.menu.ujet_menu_chat, menu);
            menu.getItem(0).setEnabled(false);
        } else {
            inflater.inflate(R.menu.ujet_menu_exit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item closes the host activity and consumes the event; any other item goes to
        // the default handling.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The action bar hidden for calls in onResume is shown again here, so the next screen gets
        // it back.
        if (channelType == ChannelType.ChannelCall
                && activity != null
                && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches check the audio permission directly rather than grantResults, so a denial
        // does nothing. Code 3 comes from requestPhonePermission and redirects the menu to a call
        // as a temporary redirection; code 1 comes from requestMicrophonePermission and proceeds
        // with the menu.
        if (requestCode == 3
                && AndroidUtils.hasAudioPermission(getActivity())) {
            LoadingStatePresenterImpl loadingPresenter = (LoadingStatePresenterImpl) presenter;
            loadingPresenter.redirectToCall(loadingPresenter.menu.id, "temporary_redirection");
        } else if (requestCode == 1
                && AndroidUtils.hasAudioPermission(getActivity())) {
            LoadingStatePresenterImpl loadingPresenter = (LoadingStatePresenterImpl) presenter;
            loadingPresenter.proceedWithMenu(loadingPresenter.menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from an external link closes the activity without starting the presenter.
        if (finishPending) {
            finish();
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // For calls the action bar stays hidden while this fragment is resumed, and the presenter
        // is started again on every resume.
        if (channelType == ChannelType.ChannelCall
                && activity != null
                && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
        ((LoadingStatePresenterImpl) presenter).start();
    }

    @Override
    public boolean hasSufficientSignal(double signalLevel) {
        // Without a VoipAvailability any signal counts as sufficient.
        if (getVoipAvailability() != null) {
            return getVoipAvailability().isAvailable(signalLevel);
        }
        return true;
    }

    @Override
    public void restartActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            // The intent is read before finish, so the same intent, extras included, relaunches
            // the activity.
            Intent intent = activity.getIntent();
            activity.finish();
            startActivity(intent);
        }
    }

    @Override
    public void startVoiceCall(int menuId, String voiceMailReason) {
        // Same path as restoreVoicemail, so the activity closes before the call service starts.
        startCallService(menuId, voiceMailReason);
    }

    @Override
    public void startChatService(int menuId) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        // The host activity closes first and then serves as the context for starting the chat
        // service.
        activity.finish();
        UjetChatService.Companion.start(activity, menuId);
    }


    @Override
    public void saveMenuPrefs(int menuId, @Nullable String queueIdOrLocation) {
        Activity activity = getActivity();
        // Nothing is persisted while detached.
        if (activity == null || !isAdded()) {
            return;
        }

        Context context = activity.getApplicationContext();

        InternalDataStore.Companion.saveMenuAndReason(menuId, queueIdOrLocation,context);
    }

    @Override
    public void openUrl(String url) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // The activity is finished whether or not the link opened; an unresolvable URL only adds a
        // toast and a log line.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured");
        }
        finish();
    }

    /**
     * Finishes the host activity first. A non-empty reason is reported as a voicemail deflection
     * before the call service starts; restoreVoicemail with nothing stored passes null, so no
     * event is sent.
     */
    public final void startCallService(int menuId, String queueIdOrLocation) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        activity.finish();
        if (!TextUtils.isEmpty(queueIdOrLocation)) {
            Injection.provideDeflectionEventReporter(activity).sendEvent(
                    "deflected", queueIdOrLocation, "voicemail");
        }
        UjetCallService.start(activity, menuId, queueIdOrLocation);
    }

    @Override
    public void scheduleCall(boolean isActivity, String queueIdOrLocation) {
        // The reason goes out as a generic scheduled_call deflection, since logDeflection gets a
        // null queueId.
        if (!TextUtils.isEmpty(queueIdOrLocation)) {
            logDeflection(queueIdOrLocation, "scheduled_call", null);
        }

        // True closes the activity and opens the time picker as its own activity; false shows the
        // picker as a fragment instead.
        if (isActivity) {
            Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }
            activity.finish();
            UjetScheduleTimePickerActivity.Companion.start(activity, queueIdOrLocation);
        } else {
            ScheduleTimePickerFragment timePickerFragment = ScheduleTimePickerFragment.Companion.newInstance(queueIdOrLocation);

            AndroidUtils.showFragment(this, timePickerFragment, "ScheduleTimePickerFragment");
        }
    }

    @Override
    public void openExternalLink(String url, String queueIdOrLocation) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // The selection is reported before the launch, so it is sent even when no app can open the
        // URL; only a successful launch sets finishPending, and a failure leaves the activity open
        // with a toast.
        try {
            Injection.provideDeflectionEventReporter(activity).sendExternalLinkSelected(url, queueIdOrLocation);
            startActivity(intent);
            finishPending = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in external deflection link");
        }
    }

    @Override
    public void showMessageFragment(String queueIdOrLocation, String agentAvatar) {
        AndroidUtils.addFragment(this, MessageFragmentFactory.newInstance(queueIdOrLocation, agentAvatar), "MessageFragment");
    }

    /**
     * While attached, an email-selected event is always sent, and a "deflected" email event is
     * added only when deflectSource is non-empty.
     */
    public final void deflectToEmail(String recipient, String deflectSource) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        if (!TextUtils.isEmpty(deflectSource)) {
            Injection.provideDeflectionEventReporter(activity).sendEventWithEmail("deflected", recipient, deflectSource, "email");
        }

        Injection.provideDeflectionEventReporter(activity).sendEmailSelected(recipient, deflectSource);
    }

    @Override
    public void showPhoneNumberInput(
            CallType type,
            String phoneNumber,
            boolean showErrorOnInvalid,
            String deflectSource) {
        // The phone number is passed as queueId, so a non-empty number is logged as an
        // over_capacity phone deflection.
        logDeflection(deflectSource, "phone", phoneNumber);

        AndroidUtils.showFragment(this,
                PhoneNumberInputFragment.Companion.createWithIvrCall(
                        type, phoneNumber, showErrorOnInvalid, deflectSource),
                "PhoneNumberInputFragment"
        );
    }

    @Override
    public void showEmailFragment(String recipient, String deflectSource) {
        // Both email events are sent before the email fragment is shown, so they fire even if the
        // user backs out.
        deflectToEmail(recipient, deflectSource);
        EmailFragment emailFragment =
                EmailFragment.newInstance(recipient, deflectSource);
        AndroidUtils.showFragment(this, emailFragment, "EmailFragment");
    }

    @Override
    public void sendEmail(String recipient, String deflectSource, String source) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Events are reported with source, while deflectSource only fills the subject: "menu"
        // becomes "[menu]" and is formatted into ujet_email_subject. The activity closes before
        // the email app is launched.
        deflectToEmail(recipient, source);
        activity.finish();
        String bracketSource = String.format("[%s]", deflectSource);
        String subject = getString(R.string.ujet_email_subject, bracketSource);

        AndroidUtils.sendEmail(activity, recipient, subject);
    }

    @Override
    public void showPhoneNumberInputDefault(
            CallType type,
            String phoneNumber,
            String deflectSource) {
        // Same as showPhoneNumberInput, except the input fragment does not flag invalid numbers as
        // errors.
        logDeflection(deflectSource, "phone", phoneNumber);
        PhoneNumberInputFragment phoneNumberInputFragment =
                PhoneNumberInputFragment.Companion.createWithIvrCall(
                        type, phoneNumber, false, deflectSource);
        AndroidUtils.showFragment(this, phoneNumberInputFragment, "PhoneNumberInputFragment");
    }


    @Override
    public void showMessage(String message) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        Context context = activity.getApplicationContext();

        // Nothing is displayed; the message is only stored as the request reason, and not at all
        // while detached.
        InternalDataStore.Companion.saveRequestReason(message, context);

    }

    @Override
    public void showPsaFragment(ChannelType channelType, String psaBannerTitleId, String psaBannerTitle) {
        PsaFragment psaFragment = PsaFragment.PsaFragmentFactory.create(channelType, psaBannerTitleId, psaBannerTitle);
        AndroidUtils.showFragment(this, psaFragment, "PSA Fragment");
    }

    /**
     * Handles only the "LoadingStateFragment" key. Request 1000 with RESULT_OK finishes through
     * the presenter's view if it is active; request 1007 with RESULT_OK records the recording
     * choice from whichever button was pressed, leaving it unchanged if neither flag is set, and
     * RESULT_CANCELED closes the activity. Other codes are ignored.
     */
    private void onFragmentResult(String requestKey, Bundle result) {

        if ("LoadingStateFragment".equals(requestKey)) {

            int requestCode = result.getInt("request_code");
            int resultCode = result.getInt("result_code");

            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

                LoadingStatePresenterImpl loadingPresenter = (LoadingStatePresenterImpl) presenter;
                if (loadingPresenter.view.isActive()) {
                    loadingPresenter.view.finish();
                }

            } else if (requestCode == 1007) {

                if (resultCode == Activity.RESULT_OK) {

                    boolean button1Clicked = result.getBoolean("extras_first_button_clicked", false);
                    boolean button2Clicked = result.getBoolean("extras_second_button_clicked", false);

                    if (button1Clicked) {
                        ((LoadingStatePresenterImpl) presenter).setRecordingAccepted(true);
                    } else if (button2Clicked) {
                        ((LoadingStatePresenterImpl) presenter).setRecordingAccepted(false);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }

            }


        }

    }

    @Override
    public void showMenuDisabledError() {
        showAlert(getString(R.string.ujet_menu_disabled));
    }

    @Override
    public void showConnectivityError() {
        showAlert(getString(R.string.ujet_error_insufficient_data_connectivity));
    }

    /**
     * Active simply means added to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }


    public final void registerResultListener() {
        // Called from onCreate; the key matches the one given to both dialogs, so their results
        // reach onFragmentResult.
        getParentFragmentManager().setFragmentResultListener(
                "LoadingStateFragment", this, (requestKey, result) -> onFragmentResult(requestKey, result));
    }

    @Override
    public void showNoEmailClientError() {
        Toast.makeText(getActivity(), R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean hasMicrophonePermission() {
        // True only when attached and the audio permission is granted.
        return getActivity() != null && AndroidUtils.hasAudioPermission(getActivity());
    }

    @Override
    public void requestMicrophonePermission() {
        // Request code 1 makes onRequestPermissionsResult proceed with the menu once audio
        // permission is granted.
        AndroidUtils.requestAudioPermission(this, 1);
    }

    @Override
    public boolean hasPhonePermission() {
        // Checks the same audio permission as hasMicrophonePermission.
        return getActivity() != null && AndroidUtils.hasAudioPermission(getActivity());
    }

    @Override
    public void requestPhonePermission() {
        // Requests the audio permission under code 3, which leads to the temporary call
        // redirection once granted.
        AndroidUtils.requestAudioPermission(this, 3);
    }

}
