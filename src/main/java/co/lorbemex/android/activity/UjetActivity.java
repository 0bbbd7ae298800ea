package co.lorbemex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.CallType;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ClearSessionTask;
import co.lorbemex.android.Injection;
import co.lorbemex.android.ListScreen;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.SaveInAppIvrCallArgsTask;
import co.lorbemex.android.SessionPresenter;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

/**
 * The SDK's entry screen, started by Ujet.start (through UjetInternal). Its SessionPresenter restores
 * what was going on (a PSA, a rating, a running chat or call, a pending scheduled or in-app IVR call)
 * and otherwise starts a new session on the menu screen (MenuFragment).
 */
public class UjetActivity extends BaseActivity implements ListScreen {

    public static final String EXTRA_IVR_MODE = "ivr_mode";
    public static final String EXTRA_CALL_ID = "call_id";

    /** The VoIP availability test's result; the menu screen asks it before offering a VoIP call. */
    public VoipAvailability voipAvailability;
    public SessionPresenter presenter;

    @Override
    public void setupViews() {
        // The menu's FAQ and the VoIP test run in a WebView.
        if (AndroidUtils.isWebViewDisabled(getApplicationContext())) {
            Logger.warning("Web view is disabled");
            AndroidUtils.enableWebView(getApplicationContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Injection.ujetStyle(this).getPrimaryColor());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ujet_common_support);
        }
        // The VoIP test runs while the end user picks a menu; its result is asked for later.
        String voipTestUrl = UjetConfiguration.instance.voipTestUrl;
        if (voipTestUrl != null) {
            voipAvailability = new VoipAvailability(this, voipTestUrl);
            voipAvailability.start(() -> Logger.info("VoIP availability tested: %s", voipAvailability.resultType));
        }
        // A call the agent side connected (extra call_id) is stored as the in-app IVR call to show;
        // ivr_mode asks for a new in-app IVR call.
        Integer callId = getIntent().hasExtra(EXTRA_CALL_ID) ? getIntent().getIntExtra(EXTRA_CALL_ID, 0) : null;
        boolean ivrMode = getIntent().getBooleanExtra(EXTRA_IVR_MODE, false);
        LocalRepository repository = LocalRepository.getInstance(this, UjetConfiguration.instance);
        presenter = new SessionPresenter(this, Injection.getContextPreferences(this), repository,
                Injection.provideUseCaseHandler(), new SaveInAppIvrCallArgsTask(repository),
                new ClearSessionTask(repository), Injection.provideGetMenus(this), callId, ivrMode, ivrMode, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a recreation the fragment manager restores the screens shown before: not empty.
        presenter.start();
    }

    @Override
    public boolean isVisible() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public boolean isEmpty() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null;
    }

    /** A rating is waiting (its screen is shown before anything else but a PSA). */
    @Override
    public boolean isRatingShowing() {
        return presenter.localRepository.getRateRepository().isRatePossible();
    }

    /** A chat or a VoIP call runs: its screen is shown again. */
    @Override
    public boolean isCallActive() {
        return AndroidUtils.isServiceRunning(this, UjetChatService.class)
                || AndroidUtils.isServiceRunning(this, UjetCallService.class);
    }

    /** An in-app IVR call is followed. */
    @Override
    public boolean isCallOngoing() {
        return AndroidUtils.isServiceRunning(this, UjetInAppIvrCallService.class);
    }

    @Override
    public boolean shouldStartNewSession() {
        return !isFinishing();
    }

    @Override
    public void showError(int count, String message) {
        Toast.makeText(this, message != null ? message : getString(R.string.ujet_error_server), Toast.LENGTH_LONG).show();
    }

    /** The entry screen shows no rating dialog of its own: the rating is its own screen. */
    @Override
    public void hideRatingDialog() {
    }

    @Override
    public void showRating() {
        UjetCsatActivity.start(this);
        finish();
    }

    @Override
    public void showPsaScreen() {
        // Without arguments the PSA screen reads the channel and menu its session stored.
        showScreen(new PsaFragment(), "PSA Fragment");
    }

    @Override
    public void showChatList() {
        if (AndroidUtils.isServiceRunning(this, UjetChatService.class)) {
            UjetChatActivity.start(this);
        } else {
            UjetCallActivity.Companion.start(this);
        }
        finish();
    }

    @Override
    public void showCallScreen() {
        UjetInAppIvrActivity.start(this);
        finish();
    }

    @Override
    public void showCallDetails(int callId) {
        UjetIncomingCallActivity.start(this, callId);
        finish();
    }

    @Override
    public void showCallPending() {
        UjetScheduledCallActivity.start(this);
        finish();
    }

    @Override
    public void showDefaultScreen() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showMenu() {
        showScreen(MenuFragment.newInstance(0), "MenuFragment");
    }

    @Override
    public void showFaqMenu() {
        Fragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("faq_type", true);
        fragment.setArguments(args);
        showScreen(fragment, WebPageFragment.fragmentTag(0));
    }

    @Override
    public void startCall(CallType callType) {
        // The number Ujet.start gave for the in-app IVR call.
        showScreen(PhoneNumberInputFragment.Companion.createWithIvrCall(callType,
                presenter.config.cachedToken, false, null), "PhoneNumberInputFragment");
    }

    /** A chat needs a menu: the selected menu's chat starts, else the menu screen lets the end user pick one first. */
    @Override
    public void startChat(boolean fromMenu, boolean newSession) {
        int menuId = Injection.provideGetSelectedMenuId(this).database.getSelectedMenuId(presenter.config.cachedCompanyId);
        if (menuId == 0) {
            showMenu();
            return;
        }
        UjetChatService.start(this, menuId);
        finish();
    }

    @Override
    public void showMenus(boolean fromRedirect, boolean asRoot) {
        showMenu();
    }

    /**
     * The menu screen takes a direct-access key's menu on at once: it stores it as the selected
     * menu and opens its channel screen.
     */
    @Override
    public void showChannels(boolean asRoot) {
        showMenu();
    }

    @Override
    public void startRedirection(ChannelType channelType, boolean asRoot) {
        showMenu();
    }

    private void showScreen(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
    }

    /**
     * Starts the screen from any context (a new task when the context is not an activity);
     * ivrMode asks for the in-app IVR (PSTN) call flow.
     */
    public static void launch(Context context, boolean ivrMode) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IVR_MODE, ivrMode);
        context.startActivity(intent);
    }

    /** Starts the screen for a call the agent side connected (from a call push). */
    public static void start(Context context, int callId) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CALL_ID, callId);
        context.startActivity(intent);
    }

    /** Brings the screen back from another SDK screen; reorderToFront reuses a running instance. */
    public static void start(Context context, boolean reorderToFront) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (reorderToFront) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }

    /** Starts the screen again with the extras it was started with before. */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
