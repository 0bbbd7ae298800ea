package co.lorbemex.android.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The SDK's entry screen, started by Ujet.start (through UjetInternal).
 */
public class UjetActivity extends AppCompatActivity {

    public static final String EXTRA_IVR_MODE = "ivr_mode";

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
}
