/*
 * JSON model for a rating and free-text feedback. Both fields may be null, so either can be left
 * unset.
 */
package co.lorbemex.android;

public final class RatingFeedback {
    @JsonFieldName("rating")
    public Integer rating;
    @JsonFieldName("feedback")
    public String feedback;

    public RatingFeedback() {}

    public RatingFeedback(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
