/*
 * Abstract base for the SDK's communication services. onCreate wires up the API manager,
 * preferences, repositories and language handling, registers the service with UjetInternal and
 * listens for two local broadcasts. onDestroy undoes these steps and deletes the SDK's captured
 * photo and video files. Subclasses supply onEndCommunication and onCloseSdk, which the receiver
 * calls when the matching broadcast arrives. The locale saved at creation is restored at
 * destruction, undoing language changes made while the service ran.
 */
package co.lorbemex.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;

public abstract class BaseCommunicationService extends Service {

    public ContextPreferences notifier;
    public LocalRepository repository;
    public UjetApi sessionManager;
    public UploadRepository callManager;
    public Locale locale;

    /**
     * Optional timer for subclasses to use; onDestroy cancels it and clears the field if it is
     * set.
     */
    public Timer timer;

    /**
     * Sends each of the two actions registered in onCreate to its subclass hook; a missing or
     * other action is ignored.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "co.lorbemex.broadcast.close_sdk":
                    onCloseSdk();
                    break;

                case "co.lorbemex.broadcast.end_communication":
                    onEndCommunication();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        sessionManager = Injection.provideApiManager(this);
        notifier = Injection.getContextPreferences(this);
        repository = LocalRepository.getInstance(this, UjetConfiguration.instance);
        // SharedRepository is held through a static weak reference, so a new one is made only when
        // none exists or the old one has been garbage-collected.
        WeakReference<SharedRepository> sharedRepositoryRef = SharedRepository.instance;
        if ((sharedRepositoryRef != null ? sharedRepositoryRef.get() : null) == null) {
            SharedRepository sharedRepository = new SharedRepository(this);
            SharedRepository.instance = new WeakReference<>(sharedRepository);
        }
        callManager = Injection.provideUploadRepository(this);

        // Saves the locale from before any language change so that onDestroy can put it back.
        locale = AndroidUtils.getLocale(this);

        LanguageManager languageManager = Injection.provideLanguageManager(this);
        // Setting the listener also starts the language lookup in LanguageManager.setListener;
        // every language applied after that updates this service's locale.
        languageManager.setListener(new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged(String languageCode) {
                AndroidUtils.updateLocale(BaseCommunicationService.this, languageCode);
            }
        });

        UjetInternal.setCommunicationService(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.lorbemex.broadcast.close_sdk");
        intentFilter.addAction("co.lorbemex.broadcast.end_communication");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach the receiver; onDestroy unregisters it first.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // callManager is assigned in onCreate, so this line relies on onCreate having run.
        callManager.release();

        UjetInternal.setCommunicationService(null);

        // Deletes only files whose names start with the photo prefix in the app's external
        // pictures folder; a failed delete is only logged.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.getName().startsWith("ujet_photo_")) {
                    if (file.delete()) {
                        Logger.debug("%s was deleted", file.getName());
                    } else {
                        Logger.debug("File to delete %s", file.getName());
                    }
                }
            }
        }

        // Same cleanup for recorded videos in the app's external movies folder, matched by the
        // video prefix.
        dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.getName().startsWith("ujet_video_")) {
                    if (file.delete()) {
                        Logger.debug("%s was deleted", file.getName());
                    } else {
                        Logger.debug("File to delete %s", file.getName());
                    }
                }
            }
        }

        // The original locale is restored after the file cleanup and before super.onDestroy runs.
        AndroidUtils.restoreLocale(this, locale);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new WeakBinder that wraps this service.
        return new WeakBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public abstract void onEndCommunication();

    public abstract void onCloseSdk();
}
