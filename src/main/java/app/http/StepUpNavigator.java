/*
 * Opens a native or HTML challenge screen for a step-up authentication and routes each returned
 * status. launchStepUp stores the application context weakly in a static field and clears
 * finishRequested; handleResult then either relaunches the screen, reports an error, or finishes
 * the screen by broadcast, stops the shared TimeoutSession timer and sends a ChallengeRequest to
 * TimeoutSession's result sink. finishActivity needs launchStepUp to have run first, since it does
 * nothing while appContext is null.
 */
package app.http;

import android.content.Context;
import android.content.Intent;

import com.solretix.a.ChallengeActivity;
import com.solretix.a.HtmlChallengeActivity;

import java.lang.ref.WeakReference;

import callback.ResultSink;
import model.ChallengeRequest;
import model.ErrorInfo2;

public class StepUpNavigator {

    public static WeakReference<Context> appContext;
    public static boolean finishRequested = false;

    public static void launchStepUp(Context context, AuthRequestData authData, customization.UiCustomization uiCustomization) {
    
        appContext =  new WeakReference<>(context.getApplicationContext());
        finishRequested = false;
        
        Intent intent = null;

        // UI types 01 to 04 open ChallengeActivity and 05 opens HtmlChallengeActivity; any other
        // value leaves intent null, so nothing starts.
        switch (authData.acsUiType) {
            case "01":
            case "02":
            case "03":
            case "04":
                intent = new Intent(context.getApplicationContext(),
                        ChallengeActivity.class);
                break;
            case "05":
                intent = new Intent(context.getApplicationContext(),
                        HtmlChallengeActivity.class);
                break;
        }

        if (intent != null) {
        
            intent.putExtra("StepUpData", authData);
            intent.putExtra("UiCustomization", uiCustomization);
            
            // An application context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK
            // to start one from it; CLEAR_TOP clears anything above an already running challenge
            // screen instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            appContext.get().startActivity(intent);
        }
    }

    public static void handleResult(AuthRequestData authData, Context context, customization.UiCustomization uiCustomization) {

        ResultSink resultSink = TimeoutSession.resultSink;

        // Once finishActivity has run, later results of that challenge are dropped, so only its
        // first Y or N status is delivered; launchStepUp starts each challenge unfinished.
        if (!finishRequested) {
            if (!authData.transStatus.equalsIgnoreCase("Y") && !authData.transStatus.equalsIgnoreCase("N")) {
                // status is neither Y nor N: flag N launches the step-up screen again, anything else is an error
                if (authData.challengeCompletionInd.equalsIgnoreCase("N")) {
                    launchStepUp(context, authData, uiCustomization);
                    return;
                }
                // The error carries code 101 and the unexpected status; the timer is reset and
                // cancelled as on success, but the screen is not finished.
                resultSink.error(new ErrorInfo2("101", authData.transStatus + " : "));
                TimeoutSession.resetTimer();
                if (TimeoutSession.timer != null) {
                    TimeoutSession.timer.cancel();
                    TimeoutSession.timer = null;
                }
                return;
            }
            ChallengeRequest challengeRequest = new ChallengeRequest(authData.url, authData.transStatus);

            finishActivity();

            TimeoutSession.resetTimer();
            if (TimeoutSession.timer != null) {
                TimeoutSession.timer.cancel();
                TimeoutSession.timer = null;
            }

            resultSink.send(challengeRequest);
        }
    }

    public static void finishActivity() {
        if (appContext != null) {
            Intent broadcast_intent = new Intent("finish_activity");
            finishRequested = true;
            appContext.get().sendBroadcast(broadcast_intent);
        }
    }


}
