package co.lorbemex.android;

/**
 * Rating and feedback body. The rating is boxed, so it may be null.
 */
public final class RatingFeedback {
    @JsonKey("rating")
    public Integer rating;
    @JsonKey("feedback")
    public String feedback;

    public RatingFeedback() {}

    public RatingFeedback(Integer rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
