/*
 * The in-process server starts once per JVM, when this class is initialized. Everything written to
 * standard output is also copied into a buffer, so tests can pick out the codes the server prints.
 * waitFor runs the main looper until background answers arrive, and type and touch send real touch
 * events so the views' own handlers run.
 */
package com.calrorio.cdr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

/** Test helpers: the in-process server and its log, waiting on the main looper, typing on a KeyboardView. */
final class AppTestSupport {

    /**
     * Grows for the life of the JVM and is never cleared, so lastLogged takes the last match.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        PrintStream out = System.out;
        // Tees standard output: every byte still goes to the old stream and is also kept in LOG.
        // It is installed before the server starts, so even the server's first lines are captured.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                LOG.write(b);
            }
        }, true));
        LocalServer.ensureStarted();
    }

    private AppTestSupport() {
    }

    /**
     * Calling it forces class initialization, which runs the static block; the body itself has
     * nothing to do.
     */
    static void startServer() {
        // the static block starts it once
    }

    /** The last value the server logged after the prefix (the captcha or an SMS code). */
    static String lastLogged(String prefix) {
        // \w+ takes the letters, digits and underscores after the prefix. With "captcha: ab12" and
        // then "captcha: cd34" logged, the result is "cd34"; it is null when nothing matched.
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\w+)").matcher(LOG.toString());
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    /** Runs the main looper until the condition holds (background calls answer on it). */
    static void waitFor(BooleanSupplier condition) {
        // Fails after 15 seconds. Between checks it runs queued main-looper work, then sleeps 20
        // ms so background threads can move on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the keys with these labels on the keyboard shown in the view. */
    static void type(KeyboardView view, String labels) {
        for (char c : labels.toCharArray()) {
            Keyboard.Key key = null;
            // If several keys share a label the last one wins; fail stops the test when none
            // matches.
            for (Keyboard.Key k : view.getKeyboard().getKeys()) {
                if (k.label != null && k.label.toString().equals(String.valueOf(c))) {
                    key = k;
                }
            }
            if (key == null) {
                fail("no key " + c);
            }
            // Centre of the key in view coordinates: key x 0, width 60 and left padding 4 give x =
            // 34.
            float x = key.x + key.width / 2f + view.getPaddingLeft();
            float y = key.y + key.height / 2f + view.getPaddingTop();
            long now = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // Up 50 ms after down makes a tap, and idle lets the key handler change the field.
            view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(android.view.View v) {
        long now = SystemClock.uptimeMillis();
        // (5,5) lies inside any view at least that large, so the tap lands on it.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
