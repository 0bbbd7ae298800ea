/*
 * Shows the incoming-call screen over the lock screen and reads the call id and any choice already
 * made on the notification from the launching intent. It passes both to a ScheduledCallPresenter,
 * which drives the screen through the IncomingCallView methods. A fresh presenter is built and
 * started on every intent read, including one delivered to the running screen. The accept and
 * decline buttons forward to listener objects that hold this activity. A single cached Ringtone is
 * stopped and released when the call opens, when the screen closes and in onDestroy.
 */
package co.lorbemex.android.activity.incomingcall;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.BasePresenter;
import co.lorbemex.android.IncomingCallAction;
import co.lorbemex.android.IncomingCallClickListener;
import co.lorbemex.android.IncomingCallClickListener2;
import co.lorbemex.android.IncomingCallView;
import co.lorbemex.android.Injection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ScheduledCallPresenter;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;

/**
 * The incoming agent or scheduled call screen, started by a connect_call push (through
 * IncomingCallCallback) or from the incoming-call notification's accept and decline actions.
 */
public class UjetIncomingCallActivity extends BaseActivity implements IncomingCallView {

    /** The screen's presenter; accept and decline go to it. */
    public BasePresenter presenter;
    /**
     * Read from the "call_id" extra; 0 when the intent carries none.
     */
    public int callId;
    /** Accept or decline chosen on the notification; null when the screen itself is to ask. */
    public IncomingCallAction incomingCallAction;
    /** The ringtone while the call rings; null when none plays. */
    public Ringtone ringtone;

    /**
     * NEW_TASK lets a non-activity context such as a service start the screen, and CLEAR_TOP
     * removes any activities stacked above an existing instance in its task.
     */
    public static void start(Context context, int callId) {
        Intent intent = new Intent(context, UjetIncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("call_id", callId);
        context.startActivity(intent);
    }

    @Override
    public void setupViews() {
        // Together these let the screen appear over the keyguard and switch the display on for a
        // ringing call.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_notification_incoming_call);
        findViewById(R.id.accept_call).setOnClickListener(new IncomingCallClickListener(this));
        findViewById(R.id.decline_call).setOnClickListener(new IncomingCallClickListener2(this));
        // Runs after setContentView because readIntent looks up the title view in the inflated
        // layout.
        readIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest call before readIntent replaces the
        // call id, the action and the presenter.
        setIntent(intent);
        readIntent(intent);
    }

    @Override
    public void onDestroy() {
        stopRingtone();
        super.onDestroy();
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
        // Each read builds and starts a new presenter for the current call id and action,
        // replacing the field's earlier value.
        presenter = new ScheduledCallPresenter(Injection.getContextPreferences(this),
                LocalRepository.getInstance(this, UjetConfiguration.instance), Injection.provideApiManager(this),
                this, Injection.provideUseCaseHandler(), Injection.provideSaveMenuSelection(this), callId,
                incomingCallAction);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public boolean isActive() {
        // Returns false from the moment finish() is called, before onDestroy runs, as well as
        // afterwards.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void setConnecting(boolean connecting) {
        // Both buttons are disabled together while connecting and enabled again when it ends, so
        // neither choice can be sent a second time mid-request.
        findViewById(R.id.accept_call).setEnabled(!connecting);
        findViewById(R.id.decline_call).setEnabled(!connecting);
    }

    @Override
    public void openCall(int callId) {
        // The ringtone stops before the call is handed to UjetCallService. The screen then
        // finishes, so the stop in onDestroy finds nothing left.
        stopRingtone();
        UjetCallService.startCall(this, callId);
        finish();
    }

    @Override
    public void setCallAvailable(boolean available) {
        // Unlike setConnecting, true here enables the buttons and false disables them.
        findViewById(R.id.accept_call).setEnabled(available);
        findViewById(R.id.decline_call).setEnabled(available);
    }

    @Override
    public void showCancelFailed() {
        Toast.makeText(this, R.string.ujet_incoming_call_cancel_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void close() {
        stopRingtone();
        finish();
    }

    @Override
    public void showAgent(String agentName) {
        ((TextView) findViewById(R.id.agent_name)).setText(agentName);
    }

    @Override
    public void showNoAgent() {
        ((TextView) findViewById(R.id.agent_name)).setText("");
    }

    @Override
    public void playRingtone() {
        // The default ringtone is fetched once and reused, so repeated calls replay the same
        // instance. getRingtone can return null, and then nothing plays.
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        if (ringtone != null) {
            ringtone.play();
        }
    }

    private void stopRingtone() {
        // Clearing the field means a later playRingtone fetches a new ringtone and a repeated stop
        // does nothing.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
