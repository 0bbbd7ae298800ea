package co.lorbemex.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.ActionView;
import co.lorbemex.android.Agent;
import co.lorbemex.android.AgentManager;
import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.AudibleMessagePlayer;
import co.lorbemex.android.BaseCommunicationService;
import co.lorbemex.android.Call2;
import co.lorbemex.android.CallConfigHolder;
import co.lorbemex.android.CallEndReason;
import co.lorbemex.android.CallManager;
import co.lorbemex.android.CallNotificationController;
import co.lorbemex.android.CallSession;
import co.lorbemex.android.CallStatus;
import co.lorbemex.android.Injection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaRequestType;
import co.lorbemex.android.MessageBatch;
import co.lorbemex.android.PushNotificationHandler;
import co.lorbemex.android.SessionTracker;
import co.lorbemex.android.SmartActionDelegate;
import co.lorbemex.android.SmartActionsKt;
import co.lorbemex.android.UjetResponseCallback;
import co.lorbemex.android.VoipCallController;
import co.lorbemex.android.app.call.incall.UjetCallActivity;

/**
 * Runs while a voice call session is active (Ujet.getStatus reports it): creates the call for the
 * chosen menu, keeps its status in sync (CallManager), connects its media once an agent connects
 * (VoipCallController), shows the foreground call notification with mute and speaker, and follows
 * the call pushes. Ends itself when the call finishes, the session is ended (Ujet.disconnect) or
 * the SDK is closed.
 */
public class UjetCallService extends BaseCommunicationService
        implements CallManager.CallManagerListener, VoipCallController.VoipCallListener,
        PushNotificationHandler.PushListener {

    public CallManager callManager;
    public VoipCallController voipCallController;
    public CallNotificationController notificationController;
    public final PushNotificationHandler pushHandler = new PushNotificationHandler();
    /** The call as last heard from the server; null before creation and after it finished. */
    public Call2 currentCall;
    public boolean muted;
    /** The in-call screen's presenter while a screen is bound; it hears each change of the call. */
    public ActionView callListener;
    /** The agents of the running call, as its participants list them. */
    public final AgentManager agentManager = new AgentManager();
    /** What the in-call screen shows: mute (pinned), speaker (hidden), start time and agents. */
    public final MessageBatch inCallState = new MessageBatch(agentManager);
    /** The running call with its media; null before the call is created and after it finished. */
    public CallSession callSession;
    /** Plays the audible messages while the call waits for an agent; null otherwise. */
    public AudibleMessagePlayer audibleMessagePlayer;
    /** The deflection that ended the call (analytics of the voicemail left). */
    public String deflectionType;

    /** Session events of a call carry no data of their own. */
    private static final CallConfigHolder NO_EVENT_DATA = new CallConfigHolder(null, null, null, null, 0, 0, null, null, null);

    /** Starts a voicemail call for the menu, for the given reason. */
    public static void startVoicemail(Context context, int menuId, String voicemailReason) {
        start(context, menuId, voicemailReason);
    }

    /**
     * Starts a call for the menu from the channel list; a voicemail reason makes it a voicemail
     * call.
     */
    public static void start(Context context, int menuId, String voicemailReason) {
        Intent intent = new Intent(context, UjetCallService.class);
        intent.putExtra("menu_id", menuId);
        intent.putExtra("voicemail_reason", voicemailReason);
        ContextCompat.startForegroundService(context, intent);
    }

    /** Takes over a call the agent side placed (an incoming scheduled call the end user accepted). */
    public static void startCall(Context context, int callId) {
        Intent intent = new Intent(context, UjetCallService.class);
        intent.putExtra("call_id", callId);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        callManager = Injection.getCallManager(this);
        callManager.listener = this;
        callManager.ready = false;
        voipCallController = new VoipCallController(sessionManager);
        voipCallController.listener = this;
        notificationController = new CallNotificationController(this);
        pushHandler.setListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushHandler.getPushReceiver(),
                new IntentFilter("co.lorbemex.broadcast.call.push"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationController.showForegroundNotification(AndroidUtils.getAppName(this));
        if (intent != null && intent.hasExtra("menu_id")) {
            int menuId = intent.getIntExtra("menu_id", 0);
            String voicemailReason = intent.getStringExtra("voicemail_reason");
            Logger.info("Start call with menu %d, voicemail %s", menuId, voicemailReason);
            deflectionType = voicemailReason;
            callManager.createCall(menuId, voicemailReason, recordingPermission());
            // The in-call screen follows the call from here on.
            UjetCallActivity.Companion.start(this);
        } else if (intent != null && intent.hasExtra("call_id")) {
            int callId = intent.getIntExtra("call_id", 0);
            Logger.info("Take over call %d", callId);
            callManager.validateCall(callId);
            UjetCallActivity.Companion.start(this);
        }
        return START_NOT_STICKY;
    }

    /** What the end user answered to recording: granted when the app may record audio. */
    private String recordingPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                == android.content.pm.PackageManager.PERMISSION_GRANTED
                ? "recording_permission_granted" : "recording_permission_denied";
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushHandler.getPushReceiver());
        pushHandler.setListener(null);
        if (callManager.listener == this) {
            callManager.listener = null;
        }
        // A call still being created after this is ended as soon as it arrives.
        callManager.ready = true;
        voipCallController.listener = null;
        notificationController.release();
        stopAudibleMessages();
        if (callListener != null) {
            callListener.onCallServiceEnded();
        }
        super.onDestroy();
    }

    public void endCall() {
        callManager.endCall(null, null);
    }

    public void finishCall(CallEndReason reason, String message) {
        callManager.endCall(reason, message);
    }

    /** Polls the call's status again after it was ended on the screen. */
    public void resumeCall() {
        callManager.setActive(true);
    }

    public void toggleMute() {
        muted = !muted;
        inCallState.togglePinned();
        if (callListener != null) {
            callListener.onPinnedChanged(inCallState.isPinned());
        }
        if (voipCallController.voipClient instanceof co.lorbemex.android.TwilioVoipClient) {
            co.lorbemex.android.TwilioVoipClient client =
                    (co.lorbemex.android.TwilioVoipClient) voipCallController.voipClient;
            client.muted = muted;
            if (client.twilioCall != null) {
                client.twilioCall.mute(muted);
            }
        }
    }

    public void toggleSpeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
        }
        inCallState.toggleHidden();
        if (callListener != null) {
            callListener.onHiddenChanged(inCallState.isHidden());
        }
    }

    public boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public void onMuteToggled() {
        Logger.info("Call %s", muted ? "muted" : "unmuted");
    }

    public void onSpeakerToggled() {
        Logger.info("Speaker %s", isSpeakerOn() ? "on" : "off");
    }

    /** Connects the call's media once an agent is connecting, switching or connected. */
    private void onCallUpdated(Call2 call) {
        Agent previousAgent = currentCall != null ? agentManager.resolveCallAgent(currentCall) : null;
        currentCall = call;
        if (callSession == null) {
            callSession = new CallSession(voipCallController, call);
            // The server's answer to a hang-up comes after the session ended: that call starts none.
            if (!call.isFinished()) {
                SessionTracker.SessionTrackerHolder.getInstance().communicationSessionStarted(NO_EVENT_DATA);
            }
        } else {
            callSession.call = call;
        }
        repository.setCall(call);
        CallStatus status = CallStatus.fromValue(call.status);
        if (call.isAnswered() && !voipCallController.isCurrentCall(call) && call.getProvider() != null) {
            voipCallController.cancelled = false;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            boolean handSet = audioManager == null || !audioManager.isSpeakerphoneOn();
            voipCallController.createCallToken(call, this, muted, handSet);
        }
        Logger.debug("Call %d is %s", call.id, status);
        playAudibleMessages(call);
        updateCall(call);
        // A new agent talking on the call (one it was transferred to) shows with its avatar.
        Agent agent = agentManager.resolveCallAgent(call);
        if (callListener != null && status == CallStatus.Connected && agent != null
                && (previousAgent == null || previousAgent.id != agent.id)) {
            callListener.onAgentUpdated(agent);
        }
    }

    /** The audible messages play while the call waits for an agent, and stop once it is taken. */
    private void playAudibleMessages(Call2 call) {
        if (call.isAnswered() || call.isFinished()) {
            stopAudibleMessages();
        } else if (audibleMessagePlayer == null) {
            audibleMessagePlayer = new AudibleMessagePlayer(this, Injection.provideUseCaseHandler(),
                    Injection.provideGetAudibleMessages(this));
        }
    }

    private void stopAudibleMessages() {
        if (audibleMessagePlayer != null) {
            audibleMessagePlayer.getFileTaskRunner().release();
            audibleMessagePlayer = null;
        }
    }

    /** Tells the bound screen of the call as it stands: its agents, start time and status. */
    public void updateCall(Call2 call) {
        agentManager.participants.clear();
        if (call.participants != null) {
            agentManager.participants.addAll(call.participants);
        }
        CallStatus status = CallStatus.fromValue(call.status);
        if (call.isAnswered()) {
            inCallState.setTimestampIfUnset(SystemClock.elapsedRealtime());
        }
        ActionView listener = callListener;
        if (listener == null || status == null) {
            return;
        }
        if (status == CallStatus.Failed) {
            listener.onCallFailed(call);
        } else if (status == CallStatus.CallDeclined) {
            listener.onCallRejected(call);
        } else if (call.isVoicemail() && call.isFinished()) {
            listener.onVoicemailCompleted(call);
        } else if (call.isFinished()) {
            listener.onCallEnded(call);
        } else if (call.isVoicemail() && call.isAnswered()) {
            listener.onVoicemailRecordingStarted(call);
        } else if (call.isVoicemail()) {
            listener.onVoicemailUpdated(call);
        } else if (call.isAnswered()) {
            listener.onAgentConnected(call, agentManager.resolveCallAgent(call));
        } else if (status == CallStatus.Assigned) {
            listener.onCallAssigned(call);
        } else {
            listener.onCallUpdated(call);
        }
    }

    @Override
    public void onCallAssigned(Call2 call) {
        boolean created = currentCall == null;
        onCallUpdated(call);
        if (created) {
            SmartActionDelegate.sendPreSessionMedia(this);
        }
        callManager.setActive(true);
    }

    @Override
    public void onCallChanged(Call2 call) {
        onCallUpdated(call);
    }

    @Override
    public void onCallCleared() {
        Logger.warning("No VoIP provider to create a call with");
        stopSelf();
    }

    @Override
    public void onError(String errorMessage, int code, String details) {
        Logger.warning("Call error %d: %s %s", code, errorMessage, details);
        if (currentCall == null) {
            // The screen tells the end user that the call could not be connected.
            if (callListener != null) {
                callListener.onCallFailure(errorMessage, code, null);
            }
            stopSelf();
        }
    }

    @Override
    public void onCallFinished(Call2 call, CallEndReason reason, String message) {
        Call2 finished = call != null ? call : currentCall;
        if (finished != null) {
            voipCallController.hangUp(finished);
            // A call an agent took waits for its rating; one no agent took goes on to its deflection.
            repository.getRateRepository().saveCallRating(finished, finished.agent != null);
        }
        if (callSession != null) {
            SessionTracker.SessionTrackerHolder.getInstance().communicationSessionEnded(NO_EVENT_DATA);
        }
        currentCall = null;
        callSession = null;
        stopAudibleMessages();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onCallConnected(int callId) {
        Logger.info("Call %d media connected", callId);
    }

    @Override
    public void onCallFailed(int callId, int errorCode) {
        Logger.warning("Call %d media failed with %d", callId, errorCode);
        finishCall(CallEndReason.VoipTwilioError, String.valueOf(errorCode));
    }

    @Override
    public void onCallConnecting(int callId) {
        Logger.info("Call %d media connecting", callId);
    }

    @Override
    public void onCallDisconnected(int callId) {
        Logger.info("Call %d media disconnected", callId);
    }

    // Call pushes: each one names the call whose status the server changed, which is fetched anew.

    @Override
    public void onConnectCall(int callId) {
        callManager.validateCall(callId);
    }

    @Override
    public void onCallStatusChanged(int callId, CallStatus status) {
        callManager.validateCall(callId);
    }

    @Override
    public void onCallTransferred(int callId) {
        callManager.validateCall(callId);
    }

    @Override
    public void onParticipantLeft(int callId, int participantId) {
        // The agent who left is off the screen at once; the call fetched anew lists the others.
        agentManager.participants.removeIf(participant -> participant.getParticipantId() != null
                && participant.getParticipantId() == participantId);
        if (callListener != null) {
            callListener.onAgentsChanged(participantId);
        }
        callManager.validateCall(callId);
    }

    @Override
    public void onBargeIn(int callId, String message) {
        if (callListener != null) {
            callListener.onInfoMessage(message);
        }
        callManager.validateCall(callId);
    }

    @Override
    public void onSmartActionRequested(int callId, int smartActionId, MediaRequestType action, String message) {
        Logger.info("Smart action %s %d requested for call %d", action, smartActionId, callId);
        // The agent's request is acknowledged and is the call's ongoing smart action; the in-call screen performs it.
        SmartActionsKt.notifySmartActionReceived(sessionManager, "calls", callId, smartActionId);
        repository.setOngoingSmartAction(smartActionId, action, true);
        if (callListener != null) {
            callListener.onSmartActionRequested(action);
        }
    }

    @Override
    public void onEndCommunication() {
        // Tells the host that asked through Ujet.disconnect that the session is over.
        final UjetResponseCallback callback = AndroidUtils.responseCallback;
        AndroidUtils.responseCallback = null;
        if (callback != null) {
            callback.onResponse();
        }
        endCall();
        stopSelf();
    }

    @Override
    public void onCloseSdk() {
        endCall();
        stopSelf();
    }
}
