package model;

/** The outcome of a finished challenge: the URL it reported and its transaction status. */
public final class ChallengeRequest {
    public final String url;
    public final String status;

    public ChallengeRequest(String url, String status) {
        this.url = url;
        this.status = status;
    }
}
