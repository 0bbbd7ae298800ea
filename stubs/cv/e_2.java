// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package cv;

/** A query for the login service. */
public final class e_2 {
    public final String query;

    public e_2(String query) {
        this.query = query;
    }

    public String a() {
        return query;
    }
}
