/*
 * Builds the native challenge screen from the AuthRequestData and UiCustomization passed in the
 * intent, turns the user's input into an answer string and posts it. onCreate uses acsUiType to
 * choose the input: a text field for 01, radio buttons in one RadioGroup for 02, checkboxes for
 * 03, and only the continue button for 04. submit and the resend button both run InitRunnable and
 * then postAnswer. postAnswer sends a CReq on the poster's executor and routes the reply either to
 * StepUpNavigator or to TimeoutSession's result sink. The static getters and handleCancel let
 * other classes in the package reach this screen's views and state.
 */
package com.solretix.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.mirobex.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.http.AuthRequestData;
import app.http.HttpPoster;
import app.http.JsonUtils;
import app.http.MessageFields;
import app.http.NameValuePair;
import app.http.SendTask;
import app.http.StepUpNavigator;
import app.http.ThreeDsRequestMapper;
import app.http.TimeoutSession;
import app.http.WriterOptions;
import customization.UiCustomization;
import model.ErrorInfo2;

/**
 * The native challenge screen for ACS UI types 01 (text), 02 (single select), 03 (multi select)
 * and 04 (out of band). The answer is posted to the ACS as a CReq; the CRes that comes back goes
 * to StepUpNavigator.handleResult. The screen closes on the "finish_activity" broadcast.
 */
public class ChallengeActivity extends Activity {
    /**
     * Filled from the "StepUpData" extra in onCreate, and the source of every UI choice and of the
     * CReq identifiers.
     */
    public AuthRequestData data;
    public UiCustomization uiCustomization;
    /**
     * A weak reference to this activity itself, handed out by getContextReference.
     */
    public WeakReference<Context> contextReference;
    public EditText inputField;
    public Button actionButton;
    public Button optionalButton;
    public View progressView;
    public TextView firstInfoLabel;
    public View firstInfoContent;
    public TextView secondInfoLabel;
    public View secondInfoContent;
    public LinearLayout selectList;
    /**
     * Filled in onCreate for types 02 and 03, in the order of data.challengeSelectInfo; answer
     * reads the checked state in that same order.
     */
    public final List<CompoundButton> selectButtons = new ArrayList<>();

    /**
     * Any "finish_activity" broadcast closes this screen. The receiver is registered in onCreate
     * and unregistered in onDestroy.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threeds_challenge_activity);
        // The intent must carry StepUpData, because data is read throughout the rest of onCreate.
        data = (AuthRequestData) getIntent().getSerializableExtra("StepUpData");
        uiCustomization = (UiCustomization) getIntent().getSerializableExtra("UiCustomization");
        contextReference = new WeakReference<>(this);
        // RECEIVER_NOT_EXPORTED means only broadcasts from within the app reach this receiver.
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finish_activity"), ContextCompat.RECEIVER_NOT_EXPORTED);

        findViewById(R.id.threeds_cancel).setOnClickListener(new CancelClickListener(this));
        ((CCATextView) findViewById(R.id.threeds_header)).setCCAText(orEmpty(data.challengeInfoHeader));
        CCATextView infoText = findViewById(R.id.threeds_info_text);
        infoText.setCCAText(orEmpty(data.challengeInfoText));
        infoText.setCCAOnClickListener(new NoOpClickListener());

        inputField = findViewById(R.id.threeds_input);
        inputField.setOnFocusChangeListener(new FocusChangeListener(this));
        selectList = findViewById(R.id.threeds_select_list);
        actionButton = findViewById(R.id.threeds_action);
        optionalButton = findViewById(R.id.threeds_optional);
        progressView = findViewById(R.id.threeds_progress);
        firstInfoLabel = findViewById(R.id.threeds_why_label);
        firstInfoContent = findViewById(R.id.threeds_why_text);
        secondInfoLabel = findViewById(R.id.threeds_expand_label);
        secondInfoContent = findViewById(R.id.threeds_expand_text);
        // A section whose label is null is hidden completely; otherwise its content starts
        // collapsed.
        showInfoSection((CCATextView) firstInfoLabel, (CCATextView) firstInfoContent, data.whyInfoLabel, data.whyInfoText);
        showInfoSection((CCATextView) secondInfoLabel, (CCATextView) secondInfoContent, data.expandInfoLabel, data.expandInfoText);
        ((CCATextView) firstInfoLabel).setCCAOnClickListener(new ToggleVisibilityClickListener(this));
        ((CCATextView) secondInfoLabel).setCCAOnClickListener(new ToggleDrawableClickListener(this));

        // Types are compared as "01".equals(type), so a null acsUiType matches no branch. In that
        // case the input field is hidden, no select buttons are made, and the action button shows
        // the submit label.
        String type = getTypeCode(this);
        inputField.setVisibility("01".equals(type) ? View.VISIBLE : View.GONE);
        if ("02".equals(type) || "03".equals(type)) {
            // The group is created for 03 as well but is added to the screen only for 02, so radio
            // buttons exclude each other while checkboxes sit directly in selectList.
            RadioGroup group = new RadioGroup(this);
            for (NameValuePair item : data.challengeSelectInfo) {
                CompoundButton button = "02".equals(type) ? new RadioButton(this) : new CheckBox(this);
                button.setText(item.value);
                // The button shows the item's value but keeps its key as the tag, because answer
                // sends keys.
                button.setTag(item.key);
                // Each button gets a fresh id, since RadioGroup tracks its checked child by id.
                button.setId(View.generateViewId());
                selectButtons.add(button);
                if ("02".equals(type)) {
                    group.addView(button);
                } else {
                    selectList.addView(button);
                }
            }
            if ("02".equals(type)) {
                selectList.addView(group);
            }
        }
        // Type 04 takes its label from oobContinueLabel, and every other type takes it from
        // submitAuthenticationLabel.
        actionButton.setText("04".equals(type) ? orEmpty(data.oobContinueLabel) : orEmpty(data.submitAuthenticationLabel));
        actionButton.setOnClickListener(view -> submit());
        // The resend button appears only when the ACS sent a resend label. It posts
        // resendChallenge=Y instead of the user's answer.
        if (data.resendInformationLabel != null) {
            optionalButton.setText(data.resendInformationLabel);
            optionalButton.setVisibility(View.VISIBLE);
            optionalButton.setOnClickListener(view -> {
                new InitRunnable(this).run();
                postAnswer(this, data, uiCustomization, "resendChallenge", "Y");
            });
        } else {
            // Without a resend label the field is cleared, so getOptionalButton returns null for
            // this screen.
            optionalButton = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /** The user's answer: the typed text, the chosen keys joined by commas, or "Y" for OOB. */
    public String answer() {
        String type = getTypeCode(this);
        if ("01".equals(type)) {
            return inputField.getText().toString();
        }
        if ("04".equals(type)) {
            return "Y";
        }
        // Any type other than 01 and 04, null included, reaches this loop. For example, with
        // buttons tagged "a", "b" and "c" where a and c are checked, the result is "a,c"; with
        // nothing checked it is the empty string.
        StringBuilder keys = new StringBuilder();
        for (CompoundButton button : selectButtons) {
            if (button.isChecked()) {
                keys.append(keys.length() == 0 ? "" : ",").append(button.getTag());
            }
        }
        return keys.toString();
    }

    public void submit() {
        // The answer is read first and InitRunnable runs before the post. Type 04 sends under
        // oobContinue and every other type sends under challengeDataEntry.
        String answer = answer();
        new InitRunnable(this).run();
        postAnswer(this, data, uiCustomization, "04".equals(getTypeCode(this)) ? "oobContinue" : "challengeDataEntry", answer);
    }

    /**
     * Posts a CReq with the answer under answerKey to data.url. A CRes that passes
     * ThreeDsRequestMapper goes to StepUpNavigator.handleResult; a failing one, an HTTP error or an
     * exception goes to the session's result sink as an error (EMV codes 201, 405, 402).
     */
    public static SendTask postAnswer(Context context, AuthRequestData data, UiCustomization uiCustomization, String answerKey, String answer) {
        // LinkedHashMap keeps insertion order, so the JSON begins with messageType and ends with
        // the answer key.
        Map<String, Object> creq = new LinkedHashMap<>();
        creq.put("messageType", "CReq");
        creq.put("messageVersion", data.messageVersion);
        creq.put("threeDSServerTransID", data.threeDsServerTransId);
        creq.put("acsTransID", data.acsTransId);
        creq.put("sdkTransID", data.sdkTransId);
        creq.put(answerKey, answer);
        // The callbacks capture only the application context, so the response handler does not
        // hold on to this activity.
        Context appContext = context.getApplicationContext();
        HttpPoster poster = new HttpPoster() {
            @Override
            public void onResponse(String response) {
                AuthRequestData next;
                try {
                    // A reply that is not valid JSON ends the flow with code 203 and the parser's
                    // message.
                    next = AuthRequestData.fromJson(response, data.url);
                } catch (org.json.JSONException e) {
                    TimeoutSession.resultSink.error(new ErrorInfo2("203", e.getMessage()));
                    return;
                }
                MessageFields fields = ThreeDsRequestMapper.buildChallengeRequest(next);
                if (!fields.isValid()) {
                    // The missing field names are joined with commas, so replies lacking fields x
                    // and y report "x,y".
                    TimeoutSession.resultSink.error(new ErrorInfo2("201", String.join(",", fields.missingFields)));
                    return;
                }
                // Only a reply that passes the mapper's check reaches handleResult, together with
                // the application context and the same customization.
                StepUpNavigator.handleResult(next, appContext, uiCustomization);
            }

            @Override
            public void reportFailure(String message, int errorCode) {
                // The message and the code are joined as "message : code", so a failure "Bad
                // Request" with code 400 is reported as "Bad Request : 400".
                TimeoutSession.resultSink.error(new ErrorInfo2("405", message + " : " + errorCode));
            }

            @Override
            public void handleException(Exception e, app.http.ErrorType errorType) {
                // A socket timeout gets 402 and every other ErrorType gets 405, each with the enum
                // name as the message.
                String code = errorType == app.http.ErrorType.SOCKET_TIMEOUT_EXCEPTION ? "402" : "405";
                TimeoutSession.resultSink.error(new ErrorInfo2(code, errorType.name()));
            }
        };
        poster.initialize(data.url, JsonUtils.toJson(creq, WriterOptions.DEFAULT), 10000);
        SendTask task = new SendTask(poster);
        // postAnswer returns once the task is handed to the executor, and the outcome arrives only
        // through the callbacks above.
        poster.executor.execute(task);
        poster.executor.shutdown();
        return task;
    }

    public static void showInfoSection(CCATextView label, CCATextView content, String labelText, String contentText) {
        if (labelText == null) {
            label.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            return;
        }
        label.setCCAText(labelText);
        // A labeled section starts with a plus drawable on its end side and its content collapsed.
        label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resources.Drawables.plus, 0);
        content.setCCAText(orEmpty(contentText));
        content.setVisibility(View.GONE);
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Cancelling ends the challenge: the screen closes and the session reports the cancel. */
    public static void handleCancel(ChallengeActivity activity) {
        // StepUpNavigator.finishActivity runs first, then this screen finishes and the timer
        // resets. The 101 cancel is reported last, and only when a result sink is set.
        StepUpNavigator.finishActivity();
        activity.finish();
        TimeoutSession.resetTimer();
        if (TimeoutSession.resultSink != null) {
            TimeoutSession.resultSink.error(new ErrorInfo2("101", "Cancel pressed"));
        }
    }

    public static EditText getInputField(ChallengeActivity activity) {
        return activity.inputField;
    }

    public static Button getOptionalButton(ChallengeActivity activity) {
        return activity.optionalButton;
    }

    /** The optional button is disabled while a request runs if it is enabled now. */
    public static boolean shouldDisableOptionalButton(ChallengeActivity activity) {
        return activity.optionalButton.isEnabled();
    }

    public static String getTypeCode(ChallengeActivity activity) {
        // Every type check in this class reads acsUiType through this getter.
        return activity.data.acsUiType;
    }

    public static Button getActionButton(ChallengeActivity activity) {
        return activity.actionButton;
    }

    public static View getProgressView(ChallengeActivity activity) {
        return activity.progressView;
    }

    public static WeakReference<Context> getContextReference(ChallengeActivity activity) {
        return activity.contextReference;
    }

    public static View getFirstInfoContent(ChallengeActivity activity) {
        return activity.firstInfoContent;
    }

    public static TextView getFirstInfoLabel(ChallengeActivity activity) {
        return activity.firstInfoLabel;
    }

    public static View getSecondInfoContent(ChallengeActivity activity) {
        return activity.secondInfoContent;
    }

    public static TextView getSecondInfoLabel(ChallengeActivity activity) {
        return activity.secondInfoLabel;
    }
}
