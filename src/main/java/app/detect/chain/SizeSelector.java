/*
 * Shared instance that scores each size by how far its long-to-short ratio lies from the wanted
 * one, adds 100 when the short side is out of range, and keeps the lowest score; ratio therefore
 * outranks size.
 */
package app.detect.chain;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera sizes whose ratio (long side / short side) is closest to the screen's.
 */
public class SizeSelector {
    public static SizeSelector instance;

    public static synchronized SizeSelector getInstance() {
        if (instance == null) {
            instance = new SizeSelector();
        }
        return instance;
    }

    /** The smallest size with a short side of at least minSide; null only for no sizes. */
    public Camera.Size selectPictureSize(List<Camera.Size> sizes, float ratio, int minSide) {
        return select(sizes, ratio, minSide, Integer.MAX_VALUE, false);
    }

    /** The largest size with a short side from minSide to maxSide; null only for no sizes. */
    public Camera.Size selectPreviewSize(List<Camera.Size> sizes, float ratio, int maxSide, int minSide) {
        return select(sizes, ratio, minSide, maxSide, true);
    }

    Camera.Size select(List<Camera.Size> sizes, float ratio, int minSide, int maxSide, boolean largest) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size chosen = null;
        float chosenDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int shortSide = Math.min(size.width, size.height);
            boolean fits = shortSide >= minSide && shortSide <= maxSide;
            // With the 100 penalty, an out-of-range size wins only when none fits, so a non-empty
            // list always yields a size.
            float diff = Math.abs(Math.max(size.width, size.height) / (float) shortSide - ratio) + (fits ? 0 : 100);
            // Scores within 0.01 count as equal, and then largest decides by width. With ratio
            // 1.78 and 1920x1080 then 1280x720 both fitting, preview keeps 1920x1080 and picture
            // moves to 1280x720; for pictures, equal widths let the later size win.
            if (chosen == null || diff < chosenDiff - 0.01f
                    || (Math.abs(diff - chosenDiff) <= 0.01f && (size.width > chosen.width) == largest)) {
                chosen = size;
                chosenDiff = diff;
            }
        }
        return chosen;
    }
}
