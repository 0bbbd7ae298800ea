/*
 * Shows a single-choice picker of menu entries and acts as the view for CallMenuPresenter, which
 * decides what each selection leads to (submenu, email, chat, call, scheduled call, external link,
 * PSA). onCreate reads the menu id and flags from the arguments, builds the presenter with this
 * fragment as its view, and registers callState and the result listener. onResume normally calls
 * presenter.start(), which drives showLoading, showMenuPicker and the navigation callbacks below.
 * Picker taps write presenter.selectedIndex, and the Next button and the audio-permission result
 * read it back. Dialog answers come back through one fragment result key, "MenuFragment", and are
 * told apart by request code in onResultReceived.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.CallMenuPresenter;
import co.lorbemex.android.CallType;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.InternalDataStore;
import co.lorbemex.android.Injection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MenuView;
import co.lorbemex.android.MessageFragmentFactory;
import co.lorbemex.android.NamedValue;
import co.lorbemex.android.NetworkMonitor;
import co.lorbemex.android.SettingsCheckCallback;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MenuFragment extends BaseFragment implements MenuView {

    /**
     * Request codes for the three dialogs shown here; they come back in the result bundle under
     * "request_code", because all dialogs share the same "MenuFragment" request key.
     */
    private static final int ALERT_DIALOG_MENU_DISABLED_REQUEST_CODE = 1000;
    private static final int RECORD_CONFIRMATION_DIALOG_REQUEST_CODE = 1003;
    private static final int EXTERNAL_DEFLECTION_REQUEST_CODE = 1010;
    /**
     * Permission request codes passed to AndroidUtils.requestAudioPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CALL_PHONE = 1;
    private static final int PERMISSION_REQUEST_CODE_AUDIO_RECORD = 3;

    /**
     * Delay before requestFinish marks the fragment to finish on its next resume: five minutes,
     * which is 300000 ms.
     */
    public static final Long timeoutMillis = TimeUnit.MINUTES.toMillis(5);
    public FancyButton nextButton;
    public Picker picker;
    public TextView stateView;
    public CallMenuPresenter presenter;
    /**
     * Copied from the "fetch_audible_messages" argument in onCreate and handed to the presenter;
     * it stays false when there are no arguments.
     */
    public boolean fetchAudibleMessages;
    public boolean faqStatus = false;
    /**
     * Set to true only after openExternalLink has started the external activity; onResume reads it
     * to know the user is coming back from that link and then resets it.
     */
    public boolean externalLinkOpened = false;
    /**
     * Set by the delayed requestFinish; if it is true when the user returns from the external
     * link, onResume finishes the activity instead of asking the user.
     */
    public boolean finishOnResume = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; startCallService reads its
     * isRegistered flag to choose between reporting an error and starting the call.
     */
    public final NetworkMonitor callState = new NetworkMonitor();
    /**
     * Holds the delayed requestFinish post; its pending callbacks are removed in onResume after a
     * return from an external link, and in onDestroy.
     */
    public final Handler handler = new Handler();

    @Keep
    public MenuFragment() {
        super();
    }

    /**
     * The menu id is stored in the arguments so it survives recreation; onCreate reads it back
     * under "menu_id" and uses 0 when it is absent.
     */
    public static MenuFragment newInstance(int menuId) {
        MenuFragment fragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("menu_id", menuId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showMenuDisabledDialog() {
        if (isViewActive()) {
            FragmentManager fm = getParentFragmentManager();
            // The tag lookup keeps a second copy of the dialog from stacking when the presenter
            // reports the disabled menu more than once. Either answer comes back with the ALERT
            // code and finishes the activity in onResultReceived.
            if (fm.findFragmentByTag("AlertDialogFragment") == null) {
                String message = getString(R.string.ujet_menu_disabled);

                AlertDialogFragment.Factory
                        .newInstance("MenuFragment",
                                ALERT_DIALOG_MENU_DISABLED_REQUEST_CODE,
                                null,
                                message,
                                true)
                        .show(fm, "AlertDialogFragment");
            }
        }
    }

    @Override
    public void showServerError() {
        String message = getString(R.string.ujet_error_server);

        FragmentActivity activity = getActivity();
        // isViewActive is false after the state is saved, so the toast is skipped rather than
        // shown over a stopped screen.
        if (activity != null && isViewActive()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPsa(ChannelType channelType, int conversationId, String psaJson) {
        PsaFragment fragment = PsaFragment.PsaFragmentFactory.create(channelType, conversationId, psaJson);
        AndroidUtils.addFragment(this, fragment, "PSA Fragment");
    }

    /**
     * An empty or null value sends a plain "deflected" event. Any other value goes through
     * sendDeflectionToPhone along with the label. For example, showScheduleCall passes null and so
     * sends the plain event.
     */
    public final void trackDeflection(String analyticsKey,
                                      String label,
                                      @Nullable String value) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both take the plain-event branch.
        if (TextUtils.isEmpty(value)) {
            Injection.provideDeflectionEventReporter(activity).sendEvent("deflected", analyticsKey, label);
        } else {
            Injection.provideDeflectionEventReporter(activity).sendDeflectionToPhone("deflected", analyticsKey, label, value);
        }
    }

    @Override
    public void showMessageFragment(String analyticsKey, String label) {
        final BaseFragment fragment = MessageFragmentFactory.newInstance(analyticsKey, label);
        AndroidUtils.addFragment(this, fragment, "MessageFragment");
    }

    @Override
    public void showRecordingConsentDialog() {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }

        // fromHtml followed by toString strips the markup from the string resource, so the dialog
        // receives plain text; the app name fills the format argument.
        String message = Html
                .fromHtml(getString(
                        R.string.ujet_ask_to_record_description,
                        AndroidUtils.getAppName(activity.getApplicationContext()))
                )
                .toString();
        String title = getString(R.string.ujet_channel_title);
        String positiveButtonText = getString(R.string.ujet_common_yes);
        String negativeButtonText = getString(R.string.ujet_common_no);

        // The answer returns to onResultReceived with RECORD_CONFIRMATION_DIALOG_REQUEST_CODE. The
        // first button reports consent as true and the second as false.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.Companion
                .newInstance("MenuFragment",
                        RECORD_CONFIRMATION_DIALOG_REQUEST_CODE,
                        title,
                        message,
                        positiveButtonText,
                        negativeButtonText);
        dialog.show(getParentFragmentManager(), "Confirmation Dialog Fragment");
    }

    @Override
    public void showNoEmailClientError() {
        String message = getString(R.string.ujet_error_no_email_client);

        FragmentActivity activity = getActivity();
        if (activity != null && isViewActive()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The channel event needs a non-empty email, but sendEmailSelected is always called, even with a null
     * email.
     */
    public final void trackEmailDeflection(String analyticsKey,
                                           @Nullable String email
    ) {
        // The guard keeps both reports from being sent without an active view. When email is
        // empty, only the sendEmailSelected report is sent.
        FragmentActivity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }

        if (!TextUtils.isEmpty(email)) {
            Injection.provideDeflectionEventReporter(activity).sendEventWithEmail("deflected", email, analyticsKey, "email");
        }
        Injection.provideDeflectionEventReporter(activity).sendEmailSelected(email, analyticsKey);
    }

    @Override
    public void finish() {
        // Finishes the whole host activity, not only this fragment. It does nothing while the
        // state is saved or the fragment is detached.
        Activity activity = getActivity();
        if (activity != null && isViewActive()) {
            activity.finish();
        }
    }

    @Override
    public void showMenuUpdatedToast() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hasEmailClient() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Counts the activities that accept ACTION_SEND with the message/rfc822 type. Having at
        // least one means an email client can handle sendEmail.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 0);

        return activityList.size() > 0;
    }

    @Override
    public void showFaq() {
        // Adds the FAQ web page on top of this fragment in fragment_container. The back stack
        // entry is named after this fragment's tag, so Back returns to the menu.
        Fragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("faq_type", true);
        fragment.setArguments(args);

        String tag = WebPageFragment.fragmentTag(0);
        FragmentManager fragmentManager = getFragmentManager();
        // The transaction is committed only while the fragment is added and the manager exists, so
        // calls made after detaching are ignored.
        if (isAdded() && fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .addToBackStack(getTag())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host there is nothing to build the presenter with, so the method returns
        // before the presenter, callState and the result listener are set up.
        if (getActivity() == null || getContext() == null) {
            finish();
            return;
        }

        // Defaults used when no arguments were set: menu id 0 and both flags false.
        int menuId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuId = bundle.getInt("menu_id", 0);
            faqStatus = bundle.getBoolean("faq_status", false);
            fetchAudibleMessages = bundle.getBoolean("fetch_audible_messages", false);
        }

        // The presenter receives this fragment as its view plus the use cases and stores built
        // from the activity; every later call back into this class (showLoading, openSubMenu and
        // so on) comes from it.
        presenter = new CallMenuPresenter(
                UjetConfiguration.instance,
                apiManager(),
                LocalRepository.getInstance(getContext(), UjetConfiguration.instance),
                getUseCaseHandler(),
                this,
                menuId,
                faqStatus,
                fetchAudibleMessages,
                Injection.getContextPreferences(getActivity()),
                Injection.provideGetMenus(getActivity()),
                Injection.provideGetMenuPath(getActivity()),
                Injection.provideChooseLanguage(getActivity()),
                Injection.provideGetAudibleMessages(getActivity()),
                Injection.provideSaveMenuSelection(getActivity()),
                Injection.provideGetSelectedMenu(getActivity()),
                Injection.provideGetCompany(getActivity()),
                Injection.provideDeflectionEventReporter(getActivity())
        );

        callState.register(getActivity());

        // The listener is registered during onCreate so that dialog results are still delivered to
        // a fragment recreated after a configuration change.
        registerResultListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the exit item as the only entry, even when the host or a parent
        // fragment already added items.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        AndroidUtils.applyBackgroundStyle(ujetStyle(), view);

        picker = view.findViewById(R.id.picker);
        // Both click overloads only record the chosen position in the presenter. Nothing happens
        // until Next is pressed, and onNextClicked then reads selectedIndex back.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemListener() {
            @Override
            public void onItemClicked(int index, int which, String text) {
                presenter.selectedIndex = which;
            }

            @Override
            public void onItemClicked(int index) {
                presenter.selectedIndex = index;
            }
        });

        TextView titleView = view.findViewById(R.id.title_view);
        AndroidUtils.applyTextStyle(ujetStyle(), titleView);
        titleView.setTextColor(ujetStyle().getPrimaryTextColor());
        titleView.setText(getString(R.string.ujet_menu_title));

        TextView descriptionView = view.findViewById(R.id.description);
        AndroidUtils.applyTextStyle(ujetStyle(), descriptionView);
        descriptionView.setTextColor(ujetStyle().getSecondaryTextColor());
        descriptionView.setText(R.string.ujet_menu_description);

        nextButton = view.findViewById(R.id.next_button);
        nextButton.setText(getString(R.string.ujet_common_next));
        AndroidUtils.applyButtonStyle(ujetStyle(), nextButton);
        nextButton.setOnClickListener(this::onNextClicked);

        stateView = view.findViewById(R.id.state);
        stateView.setTextColor(ujetStyle().getSecondaryTextColor());

        // Without this call the exit menu from onCreateOptionsMenu would never be created.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks stops a queued requestFinish from running after the
        // fragment is destroyed.
        callState.unregister();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped so the destroyed view is not kept alive. showLoading,
        // setNextEnabled and showMenuPicker dereference them and so must only run while a view
        // exists.
        picker = null;
        nextButton = null;
        stateView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults. If it is now granted,
        // the earlier selection is resumed. For example, selectedIndex 2 with three menus
        // continues with menus[2], while -1 or a missing menu array does nothing.
        if (requestCode == PERMISSION_REQUEST_CODE_AUDIO_RECORD
                && AndroidUtils.hasAudioPermission(getActivity())) {
            CallMenuPresenter p = presenter;
            int selected = p.selectedIndex;
            if (selected >= 0
                    && p.menus != null
                    && p.menus.length > selected) {
                p.continueWithMenu(p.menus[selected]);
            }
        } else if (requestCode == PERMISSION_REQUEST_CALL_PHONE
                && AndroidUtils.hasAudioPermission(getActivity())) {
            // The CALL_PHONE branch hands control back to the callback the presenter stored before
            // asking for the permission.
            presenter.permissionCallback.onPermissionGranted();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an external link cancels the five-minute timer and clears the flag. If
        // the timer had already fired, the activity finishes; otherwise the user is asked whether
        // to finish. Every other resume, including the first one, starts the presenter.
        if (externalLinkOpened) {
            handler.removeCallbacksAndMessages(null);
            externalLinkOpened = false;
            if (finishOnResume) {
                finish();
            } else {
                FragmentActivity activity = getActivity();
                if (activity == null || !isViewActive()) {
                    // The return comes after externalLinkOpened has been cleared, so a resume with
                    // a saved state loses the question, and the next resume starts the presenter
                    // instead.
                    return;
                }
                String message = getString(R.string.ujet_external_deflection_link_message);
                String positiveButtonText = getString(R.string.ujet_common_yes);
                String negativeButtonText = getString(R.string.ujet_common_no);

                // The user's answer comes back with EXTERNAL_DEFLECTION_REQUEST_CODE and is
                // handled at the end of onResultReceived.
                ConfirmationDialogFragment dialog = ConfirmationDialogFragment.Companion.newInstance(
                                "MenuFragment",
                                EXTERNAL_DEFLECTION_REQUEST_CODE,
                                message,
                                null,
                                positiveButtonText,
                                negativeButtonText);
                dialog.show(getParentFragmentManager(), "Confirmation Dialog Fragment");
            }
        } else {
            presenter.start();
        }
    }

    @Override
    public void showLoading() {
        // Loading state: Next is disabled and shows its indicator, the picker is hidden but keeps
        // its space (INVISIBLE), and stateView shows the loading text. showMenuPicker and
        // setNextEnabled undo this.
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);

        @StringRes int messageID = R.string.ujet_common_loading;
        picker.setVisibility(View.INVISIBLE);
        stateView.setText(messageID);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void onDetailsLoaded() {
        // Do nothing
    }

    @Override
    public void onDetailsCleared() {
        // Do nothing
    }

    @Override
    public void showPsaDetails(ChannelType channelType, String conversationId,
                               String conversationType, String psaJson) {
        AndroidUtils.addFragment(
                MenuFragment.this,
                PsaFragment.PsaFragmentFactory.create(channelType, conversationId,
                        conversationType, psaJson),
                "PSA Fragment"
        );
    }

    @Override
    public void deflectToVoicemail() {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        Context context = activity.getApplicationContext();
        SharedPreferences preferences = InternalDataStore.Companion.getPreferences(context);

        // Reads the stored menu id and reason from the InternalDataStore preferences. A missing id
        // becomes Integer.MIN_VALUE and a missing reason null, and both are passed on to
        // startCallService as they are.
        int menuId = preferences.getInt("menu_id", Integer.MIN_VALUE);
        String skillId = preferences.getString("voice_mail_reason", null);
        startCallService(menuId, skillId);
    }

    /**
     * A selection counts only when 0 <= selectedIndex < menus.length. For example, index 3 with
     * three menus, index -1, or a null array all go to onNothingSelected.
     */
    private void onNextClicked(View view) {
        CallMenuPresenter p = presenter;
        if (p.menus != null
                && p.menus.length > p.selectedIndex
                && p.selectedIndex >= 0) {
            int selected = p.selectedIndex;
            p.onMenuSelected(p.menus[selected]);
        } else {
            p.onNothingSelected();
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // The indicator is shown exactly when the button is disabled, which matches the loading
        // look that showLoading sets.
        nextButton.setEnabled(enabled);
        nextButton.setIndicatorVisible(!enabled);
    }

    @Override
    public void navigateBack() {
        getParentFragmentManager().popBackStack();
    }

    public final void startCallService(int menuId,
                                       String voiceMailReason) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        // While callState.isRegistered is true, the NETWORK_ERROR code goes to the error handler
        // and no call starts. Otherwise the activity finishes, a voicemail deflection event is
        // sent when a reason is present, and the call service starts with the finishing activity
        // as its context.
        if (callState.isRegistered) {
            int errorCode = UjetErrorCode.NETWORK_ERROR.getErrorCode();
            Injection.provideErrorHandler(activity).handleError(errorCode);
        } else {
            activity.finish();
            if (!TextUtils.isEmpty(voiceMailReason)) {
                Injection.provideDeflectionEventReporter(activity).sendEvent("deflected", voiceMailReason, "voicemail");
            }
            UjetCallService.start(activity, menuId, voiceMailReason);
        }
    }

    @Override
    public void storeMenuSelection(int menuId, String voiceMailReason) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        Context context = activity.getApplicationContext();
        InternalDataStore.Companion.saveMenuAndReason(menuId, voiceMailReason, context);
    }

    @Override
    public boolean isVoipAvailable(double voipTimeToServeLimit) {
        // Returns true whenever there is no availability to ask, either because the host is not a
        // UjetActivity or because its voipAvailability is null.
        FragmentActivity activity = getActivity();
        if (activity instanceof UjetActivity) {
            VoipAvailability voipAvailability = ((UjetActivity) activity).voipAvailability;
            if (voipAvailability != null) {
                return voipAvailability.isAvailable(voipTimeToServeLimit);
            }
        }
        return true;
    }

    @Override
    public void openSubMenu(int menuId) {
        // Each submenu is a new MenuFragment added over this one and tagged by subMenuTag; menu
        // 42, for example, gets "MenuFragment_42".
        AndroidUtils.addFragment(this, newInstance(menuId), subMenuTag(menuId));
    }

    @Override
    public void openExternalLink(String url, String name) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // The external-link report is sent before startActivity, so it is also sent when no
            // app can open the URL and the catch branch returns.
            Injection.provideDeflectionEventReporter(activity).sendExternalLinkSelected(url, name);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in external deflection link");
            return;
        }
        // Only after a successful start is the flag set and requestFinish posted five minutes
        // ahead. Returning sooner cancels the post and asks the user; returning later finishes the
        // activity.
        externalLinkOpened = true;
        handler.postDelayed(
                this::requestFinish,
                timeoutMillis);
    }

    @Override
    public void openUrlAndFinish(String url) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // The activity finishes whether or not an app handled the URL; a failure only adds the
            // invalid-URL toast.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger.info("Invalid url configured in external deflection link");
        }
        activity.finish();
    }

    @Override
    public void showPhoneNumberInput(CallType callType, String analyticsKey, String reason) {
        trackDeflection(reason, "phone", analyticsKey);
        PhoneNumberInputFragment f =
                PhoneNumberInputFragment.Companion
                        .createWithIvrCall(callType, analyticsKey, false, reason);
        AndroidUtils.addFragment(this, f, "PhoneNumberInputFragment");
    }

    @Override
    public void restartActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            // Relaunches the activity with the same intent it was started with, so its extras
            // carry over to the new instance.
            Intent intent = activity.getIntent();
            activity.finish();
            startActivity(intent);
        }
    }

    @Override
    public void deflectCall(int menuId, String voiceMailReason) {
        // Voicemail and deflected calls share startCallService and its network check.
        startCallService(menuId, voiceMailReason);
    }

    @Override
    public void showEmailFragment(String analyticsKey, String reason) {
        trackEmailDeflection(analyticsKey, reason);
        EmailFragment fragment = EmailFragment.newInstance(analyticsKey, reason);
        AndroidUtils.addFragment(this, fragment, "EmailFragment");
    }

    @Override
    public void showChannelFragment(int keyChannelId) {
        // The new ChannelFragment is told not to fetch menu details itself.
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putBoolean("fetch_menu_details", false);
        fragment.setArguments(args);
        AndroidUtils.addFragment(this, fragment, "ChannelFragment");
    }

    @Override
    public void sendEmailAndTrack(String email, String subject, String analyticsTag) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        trackEmailDeflection(analyticsTag, email);
        // The subject is wrapped in brackets before it fills the subject format string; "Billing",
        // for example, becomes "[Billing]".
        AndroidUtils.sendEmail(activity, email, activity.getString(R.string.ujet_email_subject,
                String.format("[%s]", subject)));
    }

    @Override
    public void showScheduleCall(boolean askPhone, @Nullable String analyticsTag) {
        // Tracking runs only when an analytics tag is present. With askPhone, the activity
        // finishes and the dedicated time-picker activity starts; without it, the picker fragment
        // is added inside this activity.
        if (!TextUtils.isEmpty(analyticsTag)) {
            trackDeflection(analyticsTag, "scheduled_call", null);
        }
        if (askPhone) {
            Activity activity = getActivity();
            if (activity == null || !isViewActive()) {
                return;
            }
            activity.finish();
            UjetScheduleTimePickerActivity.Companion.start(activity, analyticsTag);
        } else {
            ScheduleTimePickerFragment f = ScheduleTimePickerFragment.Companion.newInstance(analyticsTag);
            AndroidUtils.addFragment(this, f, "ScheduleTimePickerFragment");
        }
    }

    @Override
    public void openChatService(int key) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        // The activity finishes first, and its reference is still used as the context to start the
        // chat service.
        activity.finish();
        UjetChatService.Companion.start(activity, key);
    }

    @Override
    public void showMenuPicker(List<NamedValue> menus, int defaultSelectedIndex) {
        // Labels are taken in list order, so a picker position equals the position in the given
        // list, and the picker's clicks write that position into selectedIndex.
        ArrayList<String> labels = new ArrayList<>();
        for (NamedValue menu : menus) {
            labels.add(menu.value);
        }
        PickerSettings.PickerSettingsBuilder builder = new PickerSettings.PickerSettingsBuilder();
        builder.colorPrimary = ujetStyle().getPrimaryColor();
        builder.items = labels;
        builder.selectedIndex = defaultSelectedIndex;
        PickerSettings settings = new PickerSettings(builder);
        picker.setSettings(settings);
        AndroidUtils.applyPickerStyle(ujetStyle(), picker);
        // This reverses showLoading's visibility changes. The Next button state is left to
        // setNextEnabled.
        picker.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void saveRequestReason(String requestReason) {
        Activity activity = getActivity();
        if (activity == null || !isViewActive()) {
            return;
        }
        Context context = activity.getApplicationContext();
        InternalDataStore.Companion.saveRequestReason(requestReason, context);
    }

    private void onResultReceived(String requestKey, Bundle bundle) {
        // Results for other request keys on the shared parent manager are ignored.
        if (!"MenuFragment".equals(requestKey)) return;

        int requestCode = bundle.getInt("request_code");
        int resultCode = bundle.getInt("result_code");

        // The disabled-menu alert finishes the activity on both OK and cancel, but only while the
        // presenter's view is still active.
        if (requestCode == ALERT_DIALOG_MENU_DISABLED_REQUEST_CODE
                && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            final CallMenuPresenter p = presenter;
            if (p.view.isViewActive()) {
                p.view.finish();
            }
        } else if (requestCode == RECORD_CONFIRMATION_DIALOG_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (bundle.getBoolean("extras_first_button_clicked", false)) {
                    boolean userChoice = true;
                    presenter.onRecordingConsentResult(userChoice);
                } else if (bundle.getBoolean("extras_second_button_clicked", false)) {
                    boolean userChoice = false;
                    presenter.onRecordingConsentResult(userChoice);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                CallMenuPresenter p = presenter;
                if (p.isDirectAccess && p.isSingleChannel && p.view.isViewActive()) {
                    p.view.finish();
                }
            }
        } else if (requestCode == EXTERNAL_DEFLECTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (bundle.getBoolean("extras_first_button_clicked", false)) {
                    finish();
                } else if (bundle.getBoolean("extras_second_button_clicked", false)) {
                    CallMenuPresenter menuPresenter = presenter;
                    // The second button asks GetMenus again for the cached company id with
                    // argument 2 and hands the result to a SettingsCheckCallback bound to the
                    // presenter.
                    menuPresenter.useCaseHandler.executeWithCallback(
                            menuPresenter.getMenus,
                            GetMenus.RequestBuilder.create(
                                    menuPresenter.ujetContext.cachedCompanyId,
                                    2
                            ),
                            new SettingsCheckCallback(menuPresenter));
                    // When the presenter reports both isDirectLink and isSingleMenu, the activity
                    // finishes; otherwise the menu flow restarts through presenter.start().
                    if (menuPresenter.isDirectLink
                            && menuPresenter.isSingleMenu) {
                        finish();
                    } else {
                        presenter.start();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                presenter.start();
            }
        }
    }

    /**
     * Only raises the flag, because the timer may fire while another app is in front; the actual
     * finish happens in onResume.
     */
    private void requestFinish() {
        finishOnResume = true;
    }

    public static String subMenuTag(int menuId) {
        // Locale.ENGLISH keeps the digits in the tag ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "MenuFragment_%d", menuId);
    }

    public final void registerResultListener() {
        // With this fragment as the lifecycle owner, results are delivered only while it is
        // started, and the listener is removed when it is destroyed.
        getParentFragmentManager().setFragmentResultListener(
                "MenuFragment",
                this,
                (s, bundle) -> onResultReceived(s, bundle)
        );
    }

    @Override
    public boolean isViewActive() {
        // Showing dialogs or committing transactions after onSaveInstanceState throws an
        // IllegalStateException, so the methods above check this before touching the UI.
        return isAdded() && !isStateSaved();
    }

    @Override
    public void requestRecordPermission() {
        // The answer arrives in onRequestPermissionsResult with code 3, where the pending menu
        // selection is resumed.
        AndroidUtils.requestAudioPermission(this, PERMISSION_REQUEST_CODE_AUDIO_RECORD);
    }

    @Override
    public boolean hasAudioPermission() {
        return AndroidUtils.hasAudioPermission(getActivity());
    }

    @Override
    public void requestPhonePermission() {
        AndroidUtils.requestAudioPermission(this, PERMISSION_REQUEST_CALL_PHONE);
    }

    @Override
    public boolean isPermissionGranted() {
        return AndroidUtils.hasAudioPermission(getActivity());
    }
}
