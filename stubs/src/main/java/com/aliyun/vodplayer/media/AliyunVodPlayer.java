/*
 * Stand-in for the Aliyun VOD SDK's AliyunVodPlayer (a device player no registry serves).
 * Renders nothing: it "prepares" a source, plays, pauses, seeks, stops and releases, its position
 * advances with the clock (SystemClock.uptimeMillis) while playing, and it calls the listeners
 * the app sets on the main thread. A video lasts the seconds its address gives as "duration="
 * (as the stand-in server's addresses do), else DURATION_MS.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /** Length of every video of the stand-in: 10 minutes. */
    public static final long DURATION_MS = 10 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AliyunLocalSource source;
    private boolean prepared;
    private boolean playing;
    private boolean autoPlay;
    private boolean firstFrame;
    private long duration = DURATION_MS;
    private long position;      // ms, when not playing
    private long playingSince;  // uptime when play (re)started

    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrame;
    private OnCompletionListener onCompletion;
    private OnStoppedListener onStopped;
    private OnAutoPlayListener onAutoPlay;
    private OnSeekCompleteListener onSeekComplete;
    private OnLoadingListener onLoading;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        this.source = source;
        duration = durationOf(source.getSource());
        prepared = false;
        playing = false;
        firstFrame = false;
        position = 0;
        if (onLoading != null) {
            onLoading.onLoadStart();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AliyunVodPlayer.this.source == null || prepared) {
                    return;
                }
                prepared = true;
                if (onLoading != null) {
                    onLoading.onLoadEnd();
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
                if (autoPlay) {
                    if (onAutoPlay != null) {
                        onAutoPlay.onAutoPlayStarted();
                    }
                    start();
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        if (!prepared || playing || position >= duration) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
        if (!firstFrame) {
            firstFrame = true;
            if (onFirstFrame != null) {
                onFirstFrame.onFirstFrameStart();
            }
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        boolean wasActive = source != null;
        handler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        playing = false;
        position = 0;
        if (wasActive && onStopped != null) {
            onStopped.onStopped();
        }
    }

    public void release() {
        stop();
        onPrepared = null;
        onFirstFrame = null;
        onCompletion = null;
        onStopped = null;
        onAutoPlay = null;
        onSeekComplete = null;
        onLoading = null;
    }

    public void seekTo(int ms) {
        boolean was = playing;
        pause();
        position = Math.max(0, Math.min(ms, duration));
        if (was) {
            start();
        }
        if (onSeekComplete != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSeekComplete.onSeekComplete();
                }
            });
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    private static long durationOf(String url) {
        int i = url == null ? -1 : url.indexOf("duration=");
        if (i < 0) {
            return DURATION_MS;
        }
        String v = url.substring(i + 9).replaceAll("[^0-9].*$", "");
        return v.isEmpty() ? DURATION_MS : Long.parseLong(v) * 1000;
    }

    /**
     * Does nothing in this stub, whereas the SDK's player draws the video on the given surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrame = l;
    }

    /**
     * The listener is dropped, so no playback error is ever reported here, unlike the SDK's
     * player, which calls it when playback fails.
     */
    public void setOnErrorListener(OnErrorListener l) {
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnStoppedListner(OnStoppedListener l) {
        onStopped = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
    }

    public void setOnCircleStartListener(OnCircleStartListener l) {
    }

    public void setOnAutoPlayListener(OnAutoPlayListener l) {
        onAutoPlay = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        onLoading = l;
    }
}
