/*
 * Stores SDK session and settings data in one per-company SharedPreferences file, mostly as JSON
 * strings written and read through a JsonSerializer. getInstance hands out one instance that is
 * held only weakly, so a new one is built once the old one has been collected. Call and chat
 * records also live in memory fields: setCall and setChat update these before writing, and getCall
 * and getChat return them when present. The rate, chat, call and in-app IVR stores are built over
 * the same preferences and serializer, so they all write into this same file. Every write uses
 * apply, which updates the in-memory preferences at once and writes to disk in the background.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import co.lorbemex.android.JsonSerializer;
import co.lorbemex.android.OngoingSmartActionState;
import co.lorbemex.android.CallEvent2;
import co.lorbemex.android.CallPreferences;
import co.lorbemex.android.Call2;
import co.lorbemex.android.ChatRepository;
import co.lorbemex.android.CompanySettings;
import co.lorbemex.android.DeviceRegistrationRequest;
import co.lorbemex.android.InAppIvrCallStore;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaRequestType;
import co.lorbemex.android.RatePreferences;
import co.lorbemex.android.SessionInfo;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.VideoMediaType;
import co.lorbemex.android.data.model.Chat;
import co.lorbemex.android.internal.UjetInternal;

import java.lang.ref.WeakReference;

public class LocalRepository {

    public static final String PREFIX = "co.lorbemex.android";

    public static final String EMAIL_SENT = PREFIX + ".email_sent";

    public static final String SUBDOMAIN = PREFIX + ".subdomain";

    public static final String CHAT = PREFIX + ".chat";

    public static final String VIDEO = PREFIX + ".video";

    public static final String CALL = PREFIX + ".call";

    public static final String LANGUAGE = PREFIX + ".language";

    public static final String ONGOING_SMART_ACTION = PREFIX + ".ongoing_smart_action";

    public static final String KVS = PREFIX + ".kvs";

    public static final String DEVICE = PREFIX + ".device";

    public static final String COMPANY = PREFIX + ".company";

    public static final String ONGOING_PSA = PREFIX + ".ongoing_psa";

    public static final String PENDING_PSA_RESULTS_SENT = PREFIX + ".pending_psa_results_sent";

    /**
     * Single preferences file shared with every sub-store built in the constructor.
     */
    public final SharedPreferences preferences;

    public final JsonSerializer uson;

    public final ChatRepository chatRepository;

    public final CallPreferences callRepository;

    public final RatePreferences rateRepository;

    public final InAppIvrCallStore inAppIvrStore;

    /**
     * Memory copy of the stored call. Once it is non-null, getCall returns it without reading
     * preferences, and only setCall replaces it.
     */
    public Call2 cachedCall;

    /**
     * Memory copy of the stored chat, kept by getChat and setChat the same way cachedCall is kept.
     */
    public Chat cachedChat;

    /**
     * Held weakly so the repository can be collected when no caller keeps it; getInstance then
     * creates a fresh one.
     */
    public static WeakReference<LocalRepository> reference;

    public static LocalRepository getInstance(Context context, UjetConfiguration ujetConfig) {
        // The configuration is used only when a new instance is built. While a live instance
        // exists, a different ujetConfig passed here is ignored and the existing file stays in
        // use.
        final LocalRepository reference = LocalRepository.reference != null ? LocalRepository.reference.get() : null;

        if (reference == null) {
            final LocalRepository newRepository = new LocalRepository(ujetConfig, context);
            LocalRepository.reference = new WeakReference<>(newRepository);
            return newRepository;
        } else {
            return reference;
        }
    }

    public LocalRepository(UjetConfiguration ujetConfig, Context context) {
        // The file name ends in the company id, e.g. id 42 gives "co.lorbemex.android.preferences.42".
        // Because it starts with PREFIX, UjetInternal.clearUserData wipes it.
        this.preferences = context.getSharedPreferences(
                String.format("co.lorbemex.android.preferences.%s", ujetConfig.getCompanyId()),
                Context.MODE_PRIVATE);

        this.uson = new JsonSerializer();
        this.rateRepository = new RatePreferences(preferences, uson);
        this.chatRepository = new ChatRepository(preferences, uson);
        this.callRepository = new CallPreferences(preferences, uson);
        this.inAppIvrStore = new InAppIvrCallStore(preferences, uson);
    }

    /**
     * Passing a null type clears the smart action, and the null call and chat drop both their
     * memory copies and their stored JSON. The stored video call is left untouched.
     */
    public void clearSessionData() {
        setOngoingSmartAction(0, null, false);
        setCall(null);
        setChat(null);
    }

    /**
     * Picks one session with a fixed priority: a call wins over a chat, and a chat wins over a
     * video call. For example, with a chat and a video call stored and no call, the chat is
     * returned. Returns null only when none of the three yields a value.
     */
    public SessionInfo getOngoingCommunication() {
        SessionInfo call = getCall();
        if (call == null) {
            call = getChat();
        }
        if (call == null) {
            call = getVideoCall();
        }
        return call;
    }

    @Nullable
    public String getSubdomain() {
        return preferences.getString(SUBDOMAIN, null);
    }

    public void setSubdomain(String subdomain) {
        preferences.edit().putString(SUBDOMAIN, subdomain).apply();
    }

    public boolean isEmailSent() {
        return preferences.getBoolean(EMAIL_SENT, false);
    }

    public void setEmailSent(boolean emailSent) {
        preferences.edit().putBoolean(EMAIL_SENT, emailSent).apply();
    }

    @Nullable
    public Chat getChat() {
        // When nothing is stored, cachedChat is still null after the read below, so each later
        // call reads preferences again until a chat is set.
        if (cachedChat != null) {
            return cachedChat;
        }
        final String json = preferences.getString(CHAT, null);
        cachedChat = uson.fromJson(json, Chat.class);
        return cachedChat;
    }

    public void setChat(@Nullable Chat chat) {
        // Memory is updated first, so getChat reflects the new value even before apply has written
        // it out.
        cachedChat = chat;
        if (chat == null) {
            // The contains check means the debug line is logged only when a stored chat was
            // actually removed.
            if (preferences.contains(CHAT)) {
                preferences.edit().remove(CHAT).apply();
                Logger.debug("Remove the cached chat");
            }
        } else {
            final String json = uson.toJson(chat, Chat.class);
            preferences.edit().putString(CHAT, json).apply();
        }
    }

    @Nullable
    public VideoMediaType getVideoCall() {
        // Video calls have no memory copy, so each call parses the stored JSON again.
        final String json = preferences.getString(VIDEO, null);
        return uson.fromJson(json, VideoMediaType.class);
    }

    @Nullable
    public Call2 getCall() {
        if (cachedCall != null) {
            return cachedCall;
        }
        final String json = preferences.getString(CALL, null);
        cachedCall = uson.fromJson(json, Call2.class);
        return cachedCall;
    }

    public void setCall(@Nullable Call2 call) {
        // Same pattern as setChat: memory is updated first, and the removal and its log happen
        // only when a call was stored.
        cachedCall = call;
        if (call == null) {
            if (preferences.contains(CALL)) {
                preferences.edit().remove(CALL).apply();
                Logger.debug("Remove the cached call");
            }
        } else {
            final String json = uson.toJson(call, Call2.class);
            preferences.edit().putString(CALL, json).apply();
        }
    }

    public void setVideoCall(@Nullable VideoMediaType videoMediaType) {
        // Unlike setCall and setChat, removal here runs without a contains check, and there is no
        // memory copy to reset.
        if (videoMediaType == null) {
            preferences.edit().remove(VIDEO).apply();
        } else {
            final String json = uson.toJson(videoMediaType, VideoMediaType.class);
            preferences.edit().putString(VIDEO, json).apply();
        }
    }

    @Nullable
    public String getUserPreferredLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    public void setUserPreferredLanguage(@Nullable String isoLanguage) {
        // Null removes the key, so the getter falls back to its null default.
        if (isoLanguage == null) {
            preferences.edit().remove(LANGUAGE).apply();
        } else {
            preferences.edit().putString(LANGUAGE, isoLanguage).apply();
        }
    }

    @Nullable
    public MediaRequestType getOngoingSmartAction() {
        // All three smart-action getters parse the same stored OngoingSmartActionState
        // independently. With nothing stored they return null, 0 and false.
        final String json = preferences.getString(ONGOING_SMART_ACTION, null);
        final OngoingSmartActionState state = uson.fromJson(json, OngoingSmartActionState.class);
        return state != null ? state.type : null;
    }

    public int getOngoingSmartActionId() {
        final String json = preferences.getString(ONGOING_SMART_ACTION, null);
        final OngoingSmartActionState state = uson.fromJson(json, OngoingSmartActionState.class);
        return state != null ? state.smartActionId : 0;
    }

    public boolean isOngoingSmartActionAgentRequest() {
        final String json = preferences.getString(ONGOING_SMART_ACTION, null);
        final OngoingSmartActionState state = uson.fromJson(json, OngoingSmartActionState.class);
        return state != null && state.isAgentRequest;
    }

    public void setOngoingSmartAction(int smartActionId, @Nullable MediaRequestType smartActionType, boolean isAgentRequest) {
        // The type decides whether anything is stored: setOngoingSmartAction(5, null, true) clears
        // the record and discards both the id and the flag.
        if (smartActionType != null) {
            final OngoingSmartActionState state = new OngoingSmartActionState(smartActionId, smartActionType, isAgentRequest);
            final String json = uson.toJson(state);
            preferences.edit().putString(ONGOING_SMART_ACTION, json).apply();
        } else {
            clearOngoingSmartAction();
        }
    }

    public void clearOngoingSmartAction() {
        preferences.edit().remove(ONGOING_SMART_ACTION).apply();
    }

    @Nullable
    public String getKVS(CallEvent2 callEvent) {
        // One key per event name, e.g. event name "x" gives "co.lorbemex.android.kvs.x". setKVS with
        // null behaves like removeKVS.
        final String key = KVS + "." + callEvent.eventName;
        return preferences.getString(key, null);
    }

    public void setKVS(CallEvent2 callEvent, String kvs) {
        // Builds the same key as getKVS, so a value set for one event name is read and removed
        // through that same name.
        final String key = KVS + "." + callEvent.eventName;
        if (kvs != null) {
            preferences.edit().putString(key, kvs).apply();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    public void removeKVS(CallEvent2 callEvent) {
        final String key = KVS + "." + callEvent.eventName;
        preferences.edit().remove(key).apply();
    }

    public DeviceRegistrationRequest getDevice() {
        // The stored request, if there is one, supplies every field except the push token, which
        // is requested from the listener on each call.
        final String json = preferences.getString(DEVICE, null);
        final DeviceRegistrationRequest deviceRegistrationRequest =
                uson.fromJson(json, DeviceRegistrationRequest.class);

        // Depends on UjetInternal having been initialized, because the listener comes from its
        // static state and is declared nullable.
        final UjetRequestListener requestListener = UjetInternal.getUjetRequestListener();
        String deviceToken = requestListener.onRequestPushToken();

        // When nothing is stored, a new request is built from the token alone, and that token may
        // itself be null.
        if (deviceRegistrationRequest == null) {
            return new DeviceRegistrationRequest(deviceToken);
        }

        // A null token from the listener keeps the stored one. The updated token is not persisted
        // here; setDevice does that.
        if (deviceToken != null) deviceRegistrationRequest.deviceToken = deviceToken;
        return deviceRegistrationRequest;
    }

    public void setDevice(DeviceRegistrationRequest deviceRegistrationRequest) {
        // Replaces the whole stored device record in one write.
        final String json = uson.toJson(deviceRegistrationRequest, DeviceRegistrationRequest.class);
        preferences.edit().putString(DEVICE, json).apply();
    }

    public CompanySettings getCompany() {
        // Returns whatever uson.fromJson yields for the stored string, and passes it null when no
        // company has been stored.
        final String json = preferences.getString(COMPANY, null);
        return uson.fromJson(json, CompanySettings.class);
    }

    public void setCompany(CompanySettings companySettings) {
        final String json = uson.toJson(companySettings, CompanySettings.class);
        preferences.edit().putString(COMPANY, json).apply();
    }

    public boolean isOngoingPsa() {
        // The PSA flags are plain booleans that read as false while their keys are absent.
        return preferences.getBoolean(ONGOING_PSA, false);
    }

    public void setOngoingPsa(boolean isOngoingPsa) {
        preferences.edit().putBoolean(ONGOING_PSA, isOngoingPsa).apply();
    }

    public boolean isPendingPsaResultsSent() {
        return preferences.getBoolean(PENDING_PSA_RESULTS_SENT, false);
    }

    public void setPendingPsaResultsSent(boolean isSent) {
        preferences.edit().putBoolean(PENDING_PSA_RESULTS_SENT, isSent).apply();
    }

    /**
     * Each of these getters returns the store built in the constructor, which shares this
     * repository's preferences file.
     */
    public RatePreferences getRateRepository() {
        return rateRepository;
    }

    public ChatRepository getChatRepository() {
        return chatRepository;
    }

    public CallPreferences getCallRepository() {
        return callRepository;
    }

}
