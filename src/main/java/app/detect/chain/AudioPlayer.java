/*
 * Defines how callers play, stop, mute and release detection sound cues.
 */
package app.detect.chain;

public interface AudioPlayer {

    int play(int soundId);

    void stop();

    void setMuted(boolean muted);

    void release();

    boolean isMuted();
}
