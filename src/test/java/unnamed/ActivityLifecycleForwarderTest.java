package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityLifecycleForwarderTest {
    static final class Recorder implements Application.ActivityLifecycleCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override public void onActivityCreated(Activity a, Bundle b) { calls.add("created"); }
        @Override public void onActivityStarted(Activity a) { calls.add("started"); }
        @Override public void onActivityResumed(Activity a) { calls.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { calls.add("paused"); }
        @Override public void onActivityStopped(Activity a) { calls.add("stopped"); }
        @Override public void onActivityDestroyed(Activity a) { calls.add("destroyed"); }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
            calls.add("saved");
            state.putString("screen", "home");
        }
    }

    @Test
    public void callbacksRunOnTheHostAndSavedStateComesBack() throws Exception {
        Recorder recorder = new Recorder();
        ExecutorService hostThread = Executors.newSingleThreadExecutor();
        ActivityLifecycleForwarder forwarder = new ActivityLifecycleForwarder(new LifecycleHost(hostThread, recorder));

        forwarder.onActivityCreated(null, null);
        forwarder.onActivityStarted(null);
        forwarder.onActivityResumed(null);
        Bundle out = new Bundle();
        forwarder.onActivitySaveInstanceState(null, out);
        forwarder.onActivityPaused(null);
        forwarder.onActivityStopped(null);
        forwarder.onActivityDestroyed(null);
        hostThread.shutdown();
        assertTrue(hostThread.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals("home", out.getString("screen"));
        assertEquals(List.of("created", "started", "resumed", "saved", "paused", "stopped", "destroyed"), recorder.calls);
    }

    @Test
    public void saveStateGivesUpWhenTheHostIsBusy() {
        Recorder recorder = new Recorder();
        ActivityLifecycleForwarder forwarder = new ActivityLifecycleForwarder(new LifecycleHost(task -> { }, recorder));
        Bundle out = new Bundle();
        forwarder.onActivitySaveInstanceState(null, out);
        assertTrue(out.isEmpty());
    }
}
