package co.lorbemex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.Injection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.util.VoipAvailability;

/**
 * The SDK's entry screen, started by Ujet.start (through UjetInternal): it shows the menu screen
 * (MenuFragment) and the screens that follow it.
 */
public class UjetActivity extends BaseActivity {

    public static final String EXTRA_IVR_MODE = "ivr_mode";
    public static final String EXTRA_CALL_ID = "call_id";

    /** The VoIP availability test's result; the menu screen asks it before offering a VoIP call. */
    public VoipAvailability voipAvailability;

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
        // After a recreation the fragment manager restores the screens shown before.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MenuFragment.newInstance(0), "MenuFragment")
                    .commit();
        }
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
