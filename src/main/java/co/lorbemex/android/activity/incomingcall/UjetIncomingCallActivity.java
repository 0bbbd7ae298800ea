package co.lorbemex.android.activity.incomingcall;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.BasePresenter;
import co.lorbemex.android.IncomingCallAction;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;

/**
 * The incoming agent or scheduled call screen, started by a connect_call push (through
 * IncomingCallCallback) or from the incoming-call notification's accept and decline actions.
 */
public class UjetIncomingCallActivity extends BaseActivity {

    /** The screen's presenter; accept and decline go to it. */
    public BasePresenter presenter;
    public int callId;
    /** Accept or decline chosen on the notification; null when the screen itself is to ask. */
    public IncomingCallAction incomingCallAction;

    public static void start(Context context, int callId) {
        Intent intent = new Intent(context, UjetIncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("call_id", callId);
        context.startActivity(intent);
    }

    @Override
    public void setupViews() {
        setShowWhenLocked(true);
        setTurnScreenOn(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_notification_incoming_call);
        readIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        callId = intent.getIntExtra("call_id", 0);
        incomingCallAction = (IncomingCallAction) intent.getSerializableExtra("incoming_call_status");
        // The screen answers for the notification, so the notification goes.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(100013);
        }
        TextView title = findViewById(R.id.title);
        title.setText(R.string.ujet_incoming_call_title);
        Logger.info("Incoming call %d (%s)", callId, incomingCallAction);
        if (presenter != null) {
            presenter.start();
        }
    }
}
