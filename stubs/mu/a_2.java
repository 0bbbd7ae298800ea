// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package mu;

import java.util.ArrayList;
import java.util.List;

/** The auth manager: registered listeners hear the outcome of an authorization. */
public class a_2 {
    public interface a_3 {
        void onSuccess(String accessToken);

        void a(c_2 error);
    }

    private final List<a_3> listeners = new ArrayList<>();

    public synchronized void b(a_3 listener) {
        listeners.add(listener);
    }

    public synchronized void d(a_3 listener) {
        listeners.remove(listener);
    }

    public void succeed(String accessToken) {
        for (a_3 listener : snapshot()) {
            listener.onSuccess(accessToken);
        }
    }

    public void fail(c_2 error) {
        for (a_3 listener : snapshot()) {
            listener.a(error);
        }
    }

    private synchronized List<a_3> snapshot() {
        return new ArrayList<>(listeners);
    }
}
