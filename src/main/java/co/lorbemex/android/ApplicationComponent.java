/*
 * Wraps one repository given at construction; the field is final, so it cannot be swapped later.
 */
package co.lorbemex.android;

public class ApplicationComponent implements Marker2 {

    public static ApplicationComponent instance;

    public final UiStateMarker repository;

    public ApplicationComponent(UiStateMarker repository) {
        this.repository = repository;
    }
}
