package ui.overlay.reticle;

import android.app.Activity;
import android.view.View;

import com.microblink.fragment.overlay.blinkid.reticleui.b_2;

/** Click listener which simply passes on back event to activity. */
public class BackClickListener implements View.OnClickListener {

    public final Activity activity;

    public BackClickListener(b_2 reticle, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap goes through onBackPressed so that the activity's usual back handling applies.
        activity.onBackPressed();
    }
}
