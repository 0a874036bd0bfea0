/*
 * Copies of the R.raw ids for the face prompt sounds, so the face flow can name them without
 * importing R; each value equals its R.raw field.
 */
package app.detect.res;

import com.calrorio.cdr.R;

/**
 * Raw resource ids of the prompt sounds.
 */
public class SoundIds {
    public static final int face_blink = R.raw.face_blink;
    public static final int face_open_mouth = R.raw.face_open_mouth;
    public static final int face_pitch_up = R.raw.face_pitch_up;
    public static final int face_yaw_left_right = R.raw.face_yaw_left_right;
    public static final int face_good = R.raw.face_good;
    public static final int face_very_good = R.raw.face_very_good;
    public static final int face_ding = R.raw.face_ding;
}
