/*
 * Plays sound cues from raw resources on a dedicated HandlerThread, putting each new cue after the
 * one still playing. play estimates how much of the current sound is left, records the new sound's
 * start and fixed estimated length, and posts playResource with that delay. playResource does the
 * MediaPlayer work and overwrites playBeginTime and duration with real values once playback
 * starts. playResource, stop and release are synchronized on this object, and release frees the
 * MediaPlayer and the open resource descriptor.
 */
package app.detect.chain;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

import app.detect.res.SoundIds;
import app.detect.log.Logger;

public class SoundPlayer implements AudioPlayer {

    public boolean muted = false;
    public Handler handler;
    public Context context;
    public HandlerThread thread;
    public MediaPlayer mediaPlayer;
    public long playBeginTime;
    public int duration;
    public AssetFileDescriptor resFd;

    public SoundPlayer(Context context) {
        this.context = context;
        this.thread = new HandlerThread("face-sound-play-thread");
        this.thread.start();
        // The Handler is bound to the background looper, so each posted playResource runs off the
        // caller's thread and in posting order.
        this.handler = new Handler(this.thread.getLooper());
        this.mediaPlayer = new MediaPlayer();
    }

    @Override
    public int play(final int resid) {
        if (muted) {
            return 0;
        }
        // If the previous sound began 1000 ms ago with a 1600 ms estimate, the delay is 600 ms. A
        // blink cue then returns 600 + 1400 = 2000 ms.
        final long delayTime = getRemainingPlayTime();
        Logger.debug("=play delayTime=" + delayTime);
        // The begin time (after the delay) and fixed estimate are set now, so a play call right
        // after this one sees this sound as queued or running before the posted job starts.
        playBeginTime = System.currentTimeMillis() + delayTime;
        duration = getResourceDuration(resid);
        if (delayTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playResource(resid, null);
                }
            }, delayTime);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playResource(resid, null);
                }
            });
        }
        return (int) (duration + delayTime);
    }

    /**
     * Checks muted again because mute may be switched on while a delayed job is waiting; a muted
     * call completes the callback at once and returns 0.
     */
    public synchronized int playResource(final int resid, final PlayCallback callback) {
        Logger.debug("=play:resid=" + resid);
        try {
            if (muted) {
                Logger.debug("isMuted");
                if (callback != null) {
                    callback.onComplete();
                }
                return 0;
            }
            duration = getResourceDuration(resid);
            // From API 19 a new player is created for every sound after the old one is released.
            // On older versions the existing player is reused, and after release it stays null, so
            // nothing plays.
            if (Build.VERSION.SDK_INT >= 19) {
                release();
                mediaPlayer = MediaPlayer.create(context, resid);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // reset returns the player to its idle state, which setDataSource requires,
                // whether the player was just created or reused.
                mediaPlayer.reset();
                try {
                    if (resFd != null) {
                        resFd.close();
                    }
                    // Any descriptor left open by an earlier sound is closed before a new one is
                    // opened. The completion listener closes the current one when playback ends.
                    resFd = context.getResources().openRawResourceFd(resid);
                    mediaPlayer.setDataSource(resFd.getFileDescriptor(), resFd.getStartOffset(), resFd.getLength());
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                if (resFd != null) {
                                    resFd.close();
                                    resFd = null;
                                }
                            } catch (IOException e) {
                                Logger.error(e.toString());
                            }
                        }
                    });
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    playBeginTime = System.currentTimeMillis();
                    duration = mediaPlayer.getDuration();
                    Logger.info("media time t:" + duration);
                } catch (Throwable ex) {
                    ErrorReporter.getInstance().recordError(ex);
                    Logger.error("faild to play " + ex.toString());
                }
            }
        } catch (Throwable ex2) {
            ErrorReporter.getInstance().recordError(ex2);
            Logger.error("faild to play:resid=" + resid);
            return 0;
        }
        return duration;
    }

    @Override
    public synchronized void stop() {
        // Pauses and stops only while playing, then always resets so the next playResource can set
        // a new data source.
        if (isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        muted = isMuted;
        // Muting stops the current sound at once. Queued jobs then hit the muted check in
        // playResource and play nothing.
        if (muted) {
            stop();
        }
    }

    /**
     * Fixed length estimates in milliseconds for known cues, and 200 ms for any other resource.
     * play uses these before the real length is known.
     */
    public int getResourceDuration(int resid) {
        if (resid == SoundIds.face_very_good) {
            return 1600;
        }
        if (resid == SoundIds.face_good) {
            return 720;
        }
        if (resid == SoundIds.face_pitch_up) {
            return 1620;
        }
        if (resid == SoundIds.face_open_mouth) {
            return 1350;
        }
        if (resid == SoundIds.face_yaw_left_right) {
            return 1600;
        }
        if (resid == SoundIds.face_blink) {
            return 1400;
        }
        return 200;
    }

    @Override
    public synchronized void release() {
        if (mediaPlayer != null) {
            // The completion listener is cleared first so it cannot run and close the descriptor
            // while this method is closing it.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            if (resFd != null) {
                resFd.close();
                resFd = null;
            }
        } catch (IOException e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    // time left of the current or queued sound, ignored when negative or above 3s
    public long getRemainingPlayTime() {
        long remainTime = (playBeginTime + duration) - System.currentTimeMillis();
        // For a sound that has ended the value is negative, and for an overlong gap it is above
        // 3000 ms. Both give 0, so the next sound plays without delay.
        if (remainTime < 0 || remainTime > 3000) {
            remainTime = 0;
        }
        Logger.debug("=play getRemainPlayTime remainTime=" + remainTime + ",playtime=" + duration + ",playBeginTime=" + playBeginTime);
        return remainTime;
    }

    public boolean isPlaying() {
        // isPlaying can throw in some player states, and any throwable here counts as not playing.
        try {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
