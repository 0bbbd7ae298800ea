/*
 * Routes a push payload to the SDK's call, chat and handoff components. A map payload is copied
 * into a Bundle, and the notification type read from it picks the branch. Call pushes are
 * broadcast and, for certain events, open the call activity or start a call through the call
 * manager. Chat and custom pushes go to the dispatcher, request, transferred and barge pushes
 * become broadcasts, and a test push starts a job in the background. The dispatcher made in the
 * constructor supplies the context that every branch uses, and the return value says whether the
 * type was recognized.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.util.Map;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Helper class for handling push notifications.
 */
public class UjetPushHandler {
    /**
     * Holds the context used for broadcasts, service checks and activity starts, and receives chat
     * and custom pushes through dispatch.
     */
    public final NotificationDispatcher dispatcher;

    public UjetPushHandler(Context context) {
        dispatcher = new NotificationDispatcher(context);
    }

    /**
     * Handle Ujet's push notification.
     *
     * @param data The data of push notification.
     * @return True if the push notification is from Ujet, otherwize false.
     */
    public boolean handle(Map<String, String> data) {
        // Every entry is copied as a string so map payloads follow the same routing as Bundle
        // payloads; data.size() means the map itself must not be null.
        Bundle bundle = new Bundle(data.size());
        Set<Map.Entry<String, String>> entries = data.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return handle(bundle);
    }

    /**
     * Handler Ujet's push notification.
     *
     * @param bundle The data of push notification.
     * @return True if the push notification is from ujet, otherwize false.
     */
    public boolean handle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // Set false only when the type is missing or matches no branch, so a recognized type with
        // a missing or bad id still returns true.
        boolean handled = true;
        // The type is read from "ujet_noti_type" when present, otherwise from "noti_type"
        String notiType = bundle.getString(
                bundle.getString("ujet_noti_type") == null ? "noti_type" : "ujet_noti_type");
        if (notiType != null) {
            // Call pushes are any type with the "call_" prefix plus the two exact names
            // "connect_call" and "participant_left".
            if (notiType.startsWith("call_") || notiType.equals("connect_call")
                    || notiType.equals("participant_left")) {
                // Zero works as the "no id" value: a missing id stays 0, "abc" throws and stays 0,
                // and "-5" parses to -5; the check below rejects all three.
                int callId = 0;
                try {
                    String callIdStr = bundle.getString("call_id");
                    callId = callIdStr != null
                            ? Integer.parseInt(callIdStr)
                            : 0;
                } catch (NumberFormatException ignored) {
                    // ignore
                }
                if (callId <= 0) {
                    Logger.warning("call_id doesn't exists in push data");
                } else {
                    String callTypeStr = bundle.getString("call_type");
                    // A null result means the call_type string is not a known type, so nothing is
                    // broadcast.
                    CallType callType = CallType.fromString(callTypeStr);
                    if (callType != null) {
                        // Sent before the event lookup, so every push with a valid id and call
                        // type is broadcast whatever its event.
                        BroadcastIntents.sendCallPush(dispatcher.context, bundle);

                        // Linear search for the event whose value equals the type string; it stays
                        // null when none matches, which makes both conditions below false.
                        PushEventType event = null;
                        for (PushEventType item : PushEventType.values()) {
                            if (item.value.equals(notiType)) {
                                event = item;
                                break;
                            }
                        }

                        // The call activity opens only for a live call whose event is
                        // CallConnected, and only when the in-app IVR service is not already
                        // running.
                        boolean isLiveCallConnected = callType.isLive()
                                && event == PushEventType.CallConnected;
                        if (isLiveCallConnected) {
                            if (AndroidUtils.isServiceRunning(dispatcher.context,
                                    UjetInAppIvrCallService.class)) {
                                Logger.debug("Call connected on agent side -> Service is running");
                            } else {
                                Logger.verbose("Start UjetActivity with call id %d", callId);
                                UjetActivity.start(dispatcher.context, callId);
                                AudioManager audioManager =
                                        (AudioManager) dispatcher.context
                                                .getSystemService(Context.AUDIO_SERVICE);
                                // getSystemService can return null, so audio is configured only
                                // when an audio manager is available.
                                if (audioManager != null) {
                                    AndroidUtils.configureAudio(dispatcher.context);
                                }
                            }
                        } else if ((CallType.Scheduled == callType || CallType.Incoming == callType)
                                && event == PushEventType.ConnectCall) {
                            // A scheduled or incoming call with the ConnectCall event starts the
                            // call through the call manager, unless the call service is already
                            // running.
                            if (AndroidUtils.isServiceRunning(
                                    dispatcher.context, UjetCallService.class)) {
                                Logger.debug("Call connected on agent side -> Service is running");
                            } else {
                                Injection.getCallManager(dispatcher.context)
                                        .startCall(callId, new IncomingCallCallback(dispatcher, callId));
                            }
                        }

                        Logger.verbose("%s push handled for call %d", notiType, callId);
                    } else {
                        Logger.warning("Invalid call type: %s", callTypeStr);
                    }
                }
            } else if (notiType.startsWith("chat_")) {
                // Chat pushes are handed to the dispatcher along with their type.
                dispatcher.dispatch(notiType, bundle);
            } else if (notiType.startsWith("request_")) {
                // Both ids default to 0. commId is parsed first, so a bad comm_id skips the smart
                // action parse and leaves it at 0, while a bad smart_action_id leaves the parsed
                // commId in place.
                int commId = 0;
                int smartActionId = 0;
                try {
                    String commIdStr = bundle.getString("comm_id");
                    String smartActionIdStr = bundle.getString("smart_action_id");

                    // TextUtils.isEmpty treats null and "" alike, so both give 0 without throwing.
                    commId = !TextUtils.isEmpty(commIdStr)
                            ? Integer.parseInt(commIdStr)
                            : 0;
                    smartActionId = !TextUtils.isEmpty(smartActionIdStr)
                            ? Integer.parseInt(smartActionIdStr)
                            : 0;
                } catch (NumberFormatException ignored) {
                    // ignore
                }

                if (commId <= 0) {
                    Logger.warning("comm_id doesn't exists");
                } else {
                    String commClass = bundle.getString("comm_class");
                    if (commClass == null) {
                        Logger.warning("comm_class doesn't exists");
                    } else {
                        Logger.info("Redirecting request notification [%s] [%d] [%s]", commClass, commId,
                                notiType);
                        // The match is a case-insensitive substring check, so "LiveChat" goes out
                        // as a chat push, while call classes must match exactly; any other class
                        // becomes an agent request broadcast.
                        if (commClass.toLowerCase().contains("chat")) {
                            BroadcastIntents.sendChatPush(dispatcher.context, bundle);
                            Logger.verbose("%s push handled for chat %d", notiType, commId);
                        } else if (commClass.equals("IncomingCall") || commClass.equals("ScheduledCall")) {
                            BroadcastIntents.sendCallPush(dispatcher.context, bundle);
                            Logger.verbose("%s push handled for call %d", notiType, commId);
                        } else {
                            // Carries the request type, communication class and id, smart action
                            // id and message to local receivers.
                            Intent dataIntent = new Intent();
                            dataIntent.setAction(HandoffType.AgentRequest.value);
                            dataIntent.putExtra("requestType", notiType);
                            dataIntent.putExtra("communicationType", commClass);
                            dataIntent.putExtra("communicationId", commId);
                            dataIntent.putExtra("smartActionId", smartActionId);
                            dataIntent.putExtra("message", bundle.getString("message"));

                            LocalBroadcastManager.getInstance(dispatcher.context).sendBroadcast(dataIntent);
                        }
                    }
                }
            } else if (notiType.equals("transferred")) {
                // The target is chosen by which id key is present: call_id first, then chat_id.
                Intent dataIntent = new Intent();
                dataIntent.setAction(HandoffType.Transferred.value);
                if (bundle.containsKey("call_id")) {
                    String commClass = bundle.getString("comm_class");
                    if (commClass == null) {
                        Logger.warning("comm_class doesn't exists");
                    } else if (commClass.equals("InAppIvrCall")) {
                        // Integer.valueOf returns a boxed value, which is unboxed for the
                        // comparison below.
                        Integer callId = 0;
                        try {
                            String callIdStr = bundle.getString("call_id");
                            callId = callIdStr != null
                                    ? Integer.valueOf(callIdStr)
                                    : 0;
                        } catch (NumberFormatException ignored) {
                            // ignore
                        }
                        if (callId <= 0) {
                            Logger.warning("call_id doesn't exists in push data");
                        } else {
                            // The boxed id is put as a Serializable extra
                            dataIntent.putExtra("callId", callId);
                            Logger.info("Redirecting transfer call notification [%d]", callId);
                            LocalBroadcastManager.getInstance(dispatcher.context).sendBroadcast(dataIntent);
                        }
                    } else {
                        BroadcastIntents.sendCallPush(dispatcher.context, bundle);
                    }
                } else if (bundle.containsKey("chat_id")) {
                    BroadcastIntents.sendChatPush(dispatcher.context, bundle);
                } else {
                    Logger.warning("Unknown communication type for transferred notification");
                }
            } else if (notiType.equals("barge")) {
                // Unlike the transferred branch, this one reads call_type rather than comm_class,
                // and a barge push without call_id sends nothing but still returns true.
                Intent dataIntent = new Intent();
                dataIntent.setAction(HandoffType.Barged.value);
                if (bundle.containsKey("call_id")) {
                    String callType = bundle.getString("call_type");
                    if (callType == null) {
                        Logger.warning("call_type doesn't exist");
                    } else if (callType.equals("InAppIvrCall")) {
                        Integer callId = 0;
                        try {
                            String callIdStr = bundle.getString("call_id");
                            callId = callIdStr != null
                                    ? Integer.valueOf(callIdStr)
                                    : 0;
                        } catch (NumberFormatException ignored) {
                            // ignore
                        }
                        if (callId <= 0) {
                            Logger.warning("call_id doesn't exists in push data");
                        } else {
                            // The boxed id is put as a Serializable extra
                            dataIntent.putExtra("callId", callId);
                            Logger.info("Redirecting barge call notification [%d]", callId);
                            LocalBroadcastManager.getInstance(dispatcher.context).sendBroadcast(dataIntent);
                        }
                    } else {
                        BroadcastIntents.sendCallPush(dispatcher.context, bundle);
                    }
                }
            } else if (notiType.equals("custom")) {
                dispatcher.dispatch(notiType, bundle);
            } else if (notiType.equals("test")) {
                // The test push runs the config job off the calling thread.
                AndroidUtils.runAsync(new PushConfigRunner(dispatcher));
            } else {
                // Types with no matching branch are reported as not handled so the caller can
                // process the push itself.
                handled = false;
            }
        } else {
            // A bundle with neither type key is treated as not handled.
            handled = false;
        }

        return handled;
    }
}
