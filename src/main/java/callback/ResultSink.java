package callback;

import model.ChallengeRequest;
import model.ErrorInfo2;

/** Receives the outcome of a challenge: the final result or an error. */
public interface ResultSink {
    void send(ChallengeRequest challengeRequest);

    void error(ErrorInfo2 errorInfo);
}
