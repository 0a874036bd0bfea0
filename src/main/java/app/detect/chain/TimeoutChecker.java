/*
 * A repeating Runnable on the main looper counts remaining down by one each second. start
 * schedules the first tick, stop removes it, and reset also refills remaining and clears the
 * timed-out flag.
 */
package app.detect.chain;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down the seconds a detection may take, ticking once a second on the main thread; at
 * zero it is timed out and reports 1059.
 */
public class TimeoutChecker {
    public interface Listener {
        void onCountdown(int countdown);

        void onTimerStart();

        void onTimerError(int error);
    }

    public int timeout;
    public int remaining;
    public boolean timedOut;
    public Listener listener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With timeout 3, the ticks report 2, 1, then 0; the third tick also sets timedOut and
            // reports 1059, about 3 s after start.
            remaining--;
            if (listener != null) {
                listener.onCountdown(remaining);
            }
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else {
                timedOut = true;
                if (listener != null) {
                    listener.onTimerError(1059);
                }
            }
        }
    };

    public TimeoutChecker(int timeout) {
        this.timeout = timeout;
        this.remaining = timeout;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        stop();
        remaining = timeout;
        timedOut = false;
    }

    public void start() {
        // Removing first keeps a second start from running two countdowns at once; start does not
        // refill remaining, so call reset to begin again from timeout.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        if (listener != null) {
            listener.onTimerStart();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public boolean isTimeOut() {
        return timedOut;
    }
}
