/*
 * Loads data.acsHtml into a WebView and watches its navigations. shouldOverrideUrlLoading passes
 * each requested address to onPageAddress, which intercepts only addresses beginning with
 * CHALLENGE_ADDRESS and hands their raw query to ChallengeActivity.postAnswer. From there the
 * reply takes the same path as a native challenge's. The cancel button and the "finish_activity"
 * broadcast close this screen as they do in ChallengeActivity.
 */
package com.solretix.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.main.mirobex.R;

import app.http.AuthRequestData;
import customization.UiCustomization;

/**
 * The challenge screen for ACS UI type 05: shows the ACS HTML. When the page submits its form to
 * the challenge address, the form data is posted to the ACS as the CReq's challengeHTMLDataEntry.
 */
public class HtmlChallengeActivity extends Activity {
    /**
     * Only a prefix match is checked, so any path or query after this string also counts as a
     * submission.
     */
    public static final String CHALLENGE_ADDRESS = "https://emv3ds/challenge";

    public AuthRequestData data;
    public UiCustomization uiCustomization;
    public WebView webView;

    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threeds_html_challenge_activity);
        data = (AuthRequestData) getIntent().getSerializableExtra("StepUpData");
        uiCustomization = (UiCustomization) getIntent().getSerializableExtra("UiCustomization");
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finish_activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        webView = findViewById(R.id.threeds_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onPageAddress(request.getUrl());
            }
        });
        // A null acsHtml loads an empty page.
        webView.loadDataWithBaseURL(null, ChallengeActivity.orEmpty(data.acsHtml), "text/html", "UTF-8", null);
        // This follows the same order as ChallengeActivity.handleCancel: finish, reset the timer,
        // then report 101 if a sink is set.
        findViewById(R.id.threeds_html_cancel).setOnClickListener(view -> {
            app.http.StepUpNavigator.finishActivity();
            finish();
            app.http.TimeoutSession.resetTimer();
            if (app.http.TimeoutSession.resultSink != null) {
                app.http.TimeoutSession.resultSink.error(new model.ErrorInfo2("101", "Cancel pressed"));
            }
        });
    }

    /** A load of the challenge address carries the form data in its query; it is sent, not shown. */
    public boolean onPageAddress(Uri address) {
        if (!address.toString().startsWith(CHALLENGE_ADDRESS)) {
            return false;
        }
        // The query is kept URL-encoded, as the form sent it. For an address ending in ?otp=1234
        // the CReq gets challengeHTMLDataEntry "otp=1234", and an address with no query sends an
        // empty string.
        String formData = address.getEncodedQuery() == null ? "" : address.getEncodedQuery();
        ChallengeActivity.postAnswer(this, data, uiCustomization, "challengeHTMLDataEntry", formData);
        // Returning true stops the WebView from loading the address itself.
        return true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
