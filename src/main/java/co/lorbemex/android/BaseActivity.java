/*
 * Base for the SDK's activities. It records the locale on create, applies language changes sent by
 * the language manager, and passes the recorded locale to AndroidUtils.restoreLocale on pause. It
 * finishes itself when a local close broadcast arrives; the receiver is registered in onCreate and
 * unregistered in onDestroy. onCreate sets up this state before the framework's onCreate and only
 * then calls the subclass's setupViews. onStop writes out and resets the logger's buffer.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any subclass instance exists, so every subclass
        // can use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Captured in onCreate and passed back to AndroidUtils.restoreLocale in onPause.
     */
    public Locale locale;

    /**
     * Called from onCreate, onNewIntent and onResume, so the listener is set again each time the
     * activity comes forward. Changes that arrive while the activity is finishing or destroyed are
     * ignored.
     */
    public final void observeLanguage() {
        LanguageManager languageManager = Injection.provideLanguageManager(this);
        languageManager.setListener(new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged(String language) {
                if (!isFinishing() && !isDestroyed()) {
                    applyLocale(language);
                }
            }
        });
    }

    /**
     * Returns false without touching the locale when the activity is finishing or destroyed, and
     * true after the update.
     */
    public boolean applyLocale(String locale) {
        if (!isFinishing() && !isDestroyed()) {
            AndroidUtils.updateLocale(this, locale);
            return true;
        } else return false;
    }

    public abstract void setupViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        locale = AndroidUtils.getLocale(this);
        observeLanguage();
        setFinishOnTouchOutside(false);
        Logger.debug("onCreate %s", getClass().getSimpleName());
        // Stays registered from creation until onDestroy, so a close broadcast also finishes
        // activities that are stopped in the back stack.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(closeReceiver, new IntentFilter("co.lorbemex.broadcast.close_sdk"));
        // Subclass setupViews runs once the framework and AppCompat have set the activity up.
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy %s", getClass().getSimpleName());
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        observeLanguage();
        Logger.debug("onNewIntent %s", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        AndroidUtils.restoreLocale(this, locale);
        Logger.debug("onPause %s", getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        observeLanguage();
        super.onResume();
        Logger.debug("onResume %s", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("onStart %s", getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // flush buffered log entries
        LogWriter writer = Logger.writer;
        // Nothing is written when no writer is set. The buffer is reset only after its text has
        // been handed to write.
        if (writer != null) {
            writer.write(writer.buffer.getText());
            writer.buffer.reset();
        }
        Logger.debug("onStop %s", getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Finishes the activity only for the close action, which is the same action string as the
     * filter registered in onCreate.
     */
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.close_sdk".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
