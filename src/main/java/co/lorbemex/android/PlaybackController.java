/*
 * Declares a media player facade covering transport control (prepare, load, enqueue, seek, pause,
 * release), playback and buffering state, track selection and track details, volume, speed, repeat
 * and shuffle, video size and rotation, and error reporting. Positions and durations are longs,
 * while indexes, counts and sizes are ints.
 */
package co.lorbemex.android;

import android.net.Uri;

import java.util.List;

public interface PlaybackController {

    void pause();

    void setMuted(boolean mute);

    boolean isPlaying();

    int getPlayerState();

    boolean isBuffering();

    boolean isReady();

    int getRepeatMode();

    long getTimestamp();

    Object getSource();

    int getBufferSize();

    int getIndex();

    int getMaxVolume();

    boolean isEnded();

    void release();

    boolean isPaused();

    boolean isShuffled();

    long getBufferedPosition();

    int getVolume();

    int getVideoWidth();

    boolean isLoading();

    Object getTag();

    int getVideoHeight();

    void seekTo(long positionMs);

    void prepare(Uri uri);

    void load(Uri uri, boolean full);

    /**
     * Both listener methods take Object, so listener types are not checked at compile time.
     */
    void setListener(Object listener);

    int getTrackCount();

    void enqueue(Uri uri);

    void addListener(Object listener);

    void setSource(Uri source);

    void setTracks(List<Integer> trackIds);

    float getSpeed();

    Object getError();

    int getAudioSessionId();

    int getTrackIndex(int type);

    int getSelectedTrack();

    int getTrackLength(int trackIndex);

    void setRepeatMode(int mode);

    boolean isLive();

    long getPosition();

    long getDuration();

    int getFrameAt(int trackIndex);

    int getBufferedPercent();

    int getRotation();

    long getTotalBufferedDuration();

    int getItemCount();

    int getNextIndex();

    boolean hasError();

    int getPreviousIndex();

    long getTotalBytes();

    int getChannels();

    int getStillShotIcon();

    int getBitrate();
}
