/*
 * Callbacks for the lifecycle of an EasyVideoPlayer: preparing, buffering, starting, pausing,
 * stopping, completing, failing and progress updates. Every callback passes the player except
 * onProgress, which receives only an int.
 */
package co.lorbemex.android;

import android.net.Uri;

import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

public interface VideoPlayerListener {

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player, Uri source);

    void onError(EasyVideoPlayer player, Exception e);

    void onProgress(int progress);

    void onStarted(EasyVideoPlayer player);

    void onBuffering(EasyVideoPlayer player, Uri source);

    void onPaused(EasyVideoPlayer player);

    void onStopped(EasyVideoPlayer player);

    void onCompletion(EasyVideoPlayer player);
}
