/*
 * Callback that is handed a picture's bytes once the picture is taken.
 */
package app.detect.chain;

/**
 * Receives a taken picture as JPEG bytes.
 */
public interface PictureListener {
    void onPictureTaken(byte[] jpeg);
}
