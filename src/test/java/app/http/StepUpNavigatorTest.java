/*
 * Drives the step-up challenge screens under Robolectric. StepUpNavigator.launchStepUp starts an
 * activity chosen by acsUiType, and each test builds that activity from the started Intent and
 * works its views. A local HttpServer answers at /challenge: it stores the CReq body it receives
 * and replies with a fixed, completed CRes. Results come back through the static
 * TimeoutSession.resultSink, which records send or error and counts down the done latch. Because
 * the sink and latch are shared, a second challenge within one test needs a fresh latch.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.main.mirobex.R;
import com.solretix.a.ChallengeActivity;
import com.solretix.a.HtmlChallengeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import callback.ResultSink;
import customization.UiCustomization;
import model.ChallengeRequest;
import model.ErrorInfo2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepUpNavigatorTest {
    final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    final AtomicReference<ChallengeRequest> sent = new AtomicReference<>();
    final AtomicReference<ErrorInfo2> error = new AtomicReference<>();
    final AtomicReference<String> creq = new AtomicReference<>();
    /**
     * Not final because aChallengeAfterACancelledOneGetsItsResult replaces it; a CountDownLatch
     * cannot be reset once it reaches zero.
     */
    CountDownLatch done = new CountDownLatch(1);
    HttpServer acs;

    @Before
    public void setUp() throws Exception {
        // The sink is static, so it is replaced in each setUp. Otherwise it would keep an earlier
        // test instance's sink, whose latch and references nobody checks.
        TimeoutSession.resultSink = new ResultSink() {
            @Override
            public void send(ChallengeRequest challengeRequest) {
                sent.set(challengeRequest);
                done.countDown();
            }

            @Override
            public void error(ErrorInfo2 errorInfo) {
                error.set(errorInfo);
                done.countDown();
            }
        };
        acs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        acs.createContext("/challenge", exchange -> {
            creq.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A final CRes: challengeCompletionInd and transStatus are both Y, which the text
            // challenge expects to reach the sink as status Y.
            byte[] cres = ("{\"threeDSServerTransID\":\"s-1\",\"acsCounterAtoS\":\"001\",\"acsTransID\":\"a-1\","
                    + "\"challengeCompletionInd\":\"Y\",\"transStatus\":\"Y\",\"messageVersion\":\"2.2.0\","
                    + "\"sdkTransID\":\"k-1\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, cres.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(cres);
            }
        });
        acs.start();
    }

    @After
    public void tearDown() {
        acs.stop(0);
    }

    AuthRequestData textChallenge() {
        // Starts from ThreeDsRequestMapperTest's valid continuing response with UI type 01. It
        // adds the texts and labels the screen shows and points url at the local server.
        AuthRequestData data = ThreeDsRequestMapperTest.continuing("01");
        data.challengeInfoHeader = "Verify your payment";
        data.challengeInfoText = "Enter the code we sent you";
        data.submitAuthenticationLabel = "Submit";
        data.whyInfoLabel = "Why this step?";
        data.whyInfoText = "Your bank checks that it is you.";
        data.url = "http://127.0.0.1:" + acs.getAddress().getPort() + "/challenge";
        return data;
    }

    ActivityController<ChallengeActivity> launch(AuthRequestData data) {
        StepUpNavigator.launchStepUp(app, data, new UiCustomization());
        // Launching from the application context needs FLAG_ACTIVITY_NEW_TASK, so the flag is
        // checked on the Intent taken from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup() moves the activity through its create, start and resume steps, so its views
        // exist before the test touches them.
        return Robolectric.buildActivity(ChallengeActivity.class, started).setup();
    }

    @Test
    public void textChallengeSendsTheAnswerAndClosesOnTheResult() throws Exception {
        ChallengeActivity activity = launch(textChallenge()).get();
        assertEquals("Enter the code we sent you",
                ((TextView) activity.findViewById(R.id.threeds_info_text)).getEditableText().toString());
        assertEquals("Submit", ChallengeActivity.getActionButton(activity).getText().toString());

        // The why-info content toggles: the first click on the label shows it and the second click
        // hides it again.
        View why = ChallengeActivity.getFirstInfoContent(activity);
        ChallengeActivity.getFirstInfoLabel(activity).performClick();
        assertEquals(View.VISIBLE, why.getVisibility());
        ChallengeActivity.getFirstInfoLabel(activity).performClick();
        assertEquals(View.GONE, why.getVisibility());

        ChallengeActivity.getInputField(activity).setText("123456");
        ChallengeActivity.getActionButton(activity).performClick();
        // Once the answer is submitted, the button is disabled and the progress view is shown
        // while the request is pending.
        assertFalse(ChallengeActivity.getActionButton(activity).isEnabled());
        assertEquals(View.VISIBLE, ChallengeActivity.getProgressView(activity).getVisibility());

        // Waits up to 10 s for the sink. The CReq the server received must carry the typed answer
        // as challengeDataEntry and the CReq message type.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(creq.get().contains("\"challengeDataEntry\":\"123456\""));
        assertTrue(creq.get().contains("\"messageType\":\"CReq\""));
        assertEquals("Y", sent.get().status);
        // Runs the work queued on the main looper, so a finish posted after the result has taken
        // effect before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelReportsAnErrorAndCloses() {
        ChallengeActivity activity = launch(textChallenge()).get();
        // Cancelling sends error code 101 to the sink and finishes the activity, with no latch
        // wait needed.
        activity.findViewById(R.id.threeds_cancel).performClick();
        assertEquals("101", error.get().code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChallengeAfterACancelledOneGetsItsResult() throws Exception {
        // A cancelled challenge followed by a full one in the same test shows that the cancel
        // leaves nothing that stops the next result from reaching the sink. done is replaced
        // because the cancel already counted the first latch down.
        cancelReportsAnErrorAndCloses();
        done = new CountDownLatch(1);
        textChallengeSendsTheAnswerAndClosesOnTheResult();
    }

    @Test
    public void htmlTypeOpensTheHtmlScreenAndOtherCodesNothing() {
        AuthRequestData html = textChallenge();
        html.acsUiType = "05";
        // UI type 05 carries its form in acsHtml and opens HtmlChallengeActivity instead of
        // ChallengeActivity.
        html.acsHtml = "<form action=\"https://emv3ds/challenge\"><input name=\"otp\"></form>";
        StepUpNavigator.launchStepUp(app, html, new UiCustomization());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlChallengeActivity.class.getName(), started.getComponent().getClassName());
        HtmlChallengeActivity activity = Robolectric.buildActivity(HtmlChallengeActivity.class, started).setup().get();
        assertFalse(activity.onPageAddress(android.net.Uri.parse("https://acs.example/help")));

        // UI type 07 starts no activity at all, so no next started Intent is recorded.
        html.acsUiType = "07";
        StepUpNavigator.launchStepUp(app, html, new UiCustomization());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
