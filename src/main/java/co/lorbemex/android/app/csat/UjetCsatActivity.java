/*
 * Shows the post-session rating form and serves as the view that RatePresenter drives. onCreate
 * binds the views and builds the presenter with this activity as its view. It wires star changes,
 * feedback edits and the submit button to presenter calls, then starts the presenter. Through the
 * CallView3 methods the presenter redraws the rating, the feedback box and the submit state,
 * toggles progress, shows a send failure or closes the screen. getCallState hands the current
 * stars back.
 */
package co.lorbemex.android.app.csat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.lorbemex.android.Agent;
import co.lorbemex.android.CallView3;
import co.lorbemex.android.CaptureCallbacks;
import co.lorbemex.android.Injection;
import co.lorbemex.android.R;
import co.lorbemex.android.RatePresenter;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.data.LocalRepository;

/**
 * The rating (CSAT) screen shown after a call, chat or e-mail ends: the agent, one to five stars,
 * optional feedback when the session's CSAT settings ask for it, and a submit button. RatePresenter
 * sends the rating and keeps it for a later send when the request fails.
 */
public class UjetCsatActivity extends AppCompatActivity implements CallView3, CaptureCallbacks {

    private RatePresenter presenter;
    private TextView agentName;
    private RatingBar ratingBar;
    private EditText feedback;
    private TextView feedbackLength;
    private ProgressBar progress;
    private TextView status;
    private Button submit;

    public static void start(Context context) {
        Intent intent = new Intent(context, UjetCsatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_csat);
        agentName = findViewById(R.id.ujet_csat_agent_name);
        ratingBar = findViewById(R.id.ujet_csat_rating_bar);
        feedback = findViewById(R.id.ujet_csat_feedback);
        feedbackLength = findViewById(R.id.ujet_csat_feedback_length);
        progress = findViewById(R.id.ujet_csat_progress);
        status = findViewById(R.id.ujet_csat_status);
        submit = findViewById(R.id.ujet_csat_submit);

        // Passing this as the third argument lets the presenter call the display methods below.
        presenter = new RatePresenter(LocalRepository.getInstance(this, UjetConfiguration.instance),
                Injection.provideApiManager(this), this);

        // The fromUser check ignores changes made by setRating in the show methods, so redrawing a
        // score does not loop back into the presenter. The float is truncated, so 3.5 becomes 3.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                presenter.showStatus((int) rating);
            }
        });
        // Every edit reports the whole text, including edits made by setText in
        // showCallWithMessage, because TextWatcher fires on setText too.
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.showMessage(s.toString());
            }
        });
        submit.setOnClickListener(v -> presenter.showRetry());

        presenter.start();
    }

    @Override
    public boolean isVisible() {
        // This turns false as soon as finish() is called, not only after the activity is
        // destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void showCall(Agent agent) {
        agentName.setText(agent != null ? agent.name : null);
    }

    /**
     * The three show variants differ only in the feedback box and the submit state. Here submit is
     * always off; showCallWithFlag follows submitted; showCallWithMessage also shows the box and
     * its counter.
     */
    @Override
    public void showCallAt(Agent agent, int score) {
        showCall(agent);
        ratingBar.setRating(score);
        feedback.setVisibility(View.GONE);
        feedbackLength.setVisibility(View.GONE);
        submit.setEnabled(false);
    }

    @Override
    public void showCallWithFlag(Agent agent, int score, boolean submitted) {
        showCall(agent);
        ratingBar.setRating(score);
        feedback.setVisibility(View.GONE);
        feedbackLength.setVisibility(View.GONE);
        submit.setEnabled(!submitted);
    }

    @Override
    public void showCallWithMessage(Agent agent, int score, String message, boolean submitted) {
        showCall(agent);
        ratingBar.setRating(score);
        feedback.setVisibility(View.VISIBLE);
        feedbackLength.setVisibility(View.VISIBLE);
        // A null message clears the box instead of leaving earlier text in it.
        String text = message != null ? message : "";
        // Rewriting only on a difference keeps the cursor in place. It also avoids a setText whose
        // watcher would report the same text to the presenter again.
        if (!text.contentEquals(feedback.getText())) {
            feedback.setText(text);
        }
        submit.setEnabled(!submitted);
    }

    @Override
    public void setLoading(boolean loading) {
        // While loading, the stars become an indicator and submit is off, so the rating can
        // neither change nor be sent a second time mid-request.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        submit.setEnabled(!loading);
        ratingBar.setIsIndicator(loading);
    }

    /**
     * Called once the server has answered the rating: the screen is done.
     */
    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void showError(int feedbackLength) {
        // Fills the counter by formatting the given number into the ujet_csat_feedback_length
        // string.
        this.feedbackLength.setText(getString(R.string.ujet_csat_feedback_length, feedbackLength));
    }

    /**
     * The rating could not be sent; it is kept and sent again later.
     */
    @Override
    public void showReconnecting() {
        status.setText(R.string.ujet_csat_send_failed);
        status.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public int getCallState() {
        // The float rating is truncated to an int, so 4.0 gives 4 and an untouched bar gives 0.
        return (int) ratingBar.getRating();
    }

    @Override
    public void onNext() {
        // onNext, onBack and dismiss all simply close the screen.
        finish();
    }

    @Override
    public void onBack() {
        finish();
    }
}
