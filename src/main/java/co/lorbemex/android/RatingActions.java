package co.lorbemex.android;

/**
 * What the resend-rating dialog asks of its presenter: start reads the stored rating, submit
 * resends it and skip drops it.
 */
public interface RatingActions extends Startable {

    void skip();

    void submit();
}
