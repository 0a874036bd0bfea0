/*
 * Replacement of the secure keyboard library (com.henley.safekeyboard, not served): a letter-and-digit
 * keyboard drawn on the screen's KeyboardView from res/xml layouts, typing into the bound EditText
 * without the system keyboard. Builder and methods under the names the screens call.
 */
package com.henley.safekeyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.calrorio.cdr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeKeyboard implements KeyboardView.OnKeyboardActionListener {

    /** Keyboard state: shown when built. */
    public static final int STATE_SHOWN = 1;
    /** Keyboard state: hidden until its field is touched. */
    public static final int STATE_HIDDEN = 2;

    private final KeyboardView keyboardView;
    private final Keyboard letters;
    private final Keyboard digits;
    private final boolean random;
    private EditText editText;
    private boolean upperLetter;

    /** Starts a builder. */
    public static Builder a(Activity activity) {
        return new Builder(activity);
    }

    /** The builder: random keys, upper-case letters, field, view, keyboard type and state. */
    public static class Builder {
        private final Activity activity;
        private boolean random;
        private boolean upperLetter;
        private EditText editText;
        private KeyboardView keyboardView;
        private int keyboardState = STATE_SHOWN;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder a(boolean random) {
            this.random = random;
            return this;
        }

        public Builder b(boolean upperLetter) {
            this.upperLetter = upperLetter;
            return this;
        }

        public Builder a(EditText editText) {
            this.editText = editText;
            return this;
        }

        public Builder a(KeyboardView keyboardView) {
            this.keyboardView = keyboardView;
            return this;
        }

        /** Keyboard type; every type here is the letter keyboard with a switch to digits. */
        public Builder b(int keyboardType) {
            return this;
        }

        public Builder a(int keyboardState) {
            this.keyboardState = keyboardState;
            return this;
        }

        public SafeKeyboard a() {
            SafeKeyboard keyboard = new SafeKeyboard(activity, this);
            if (keyboardState == STATE_HIDDEN) {
                keyboard.b();
            } else {
                keyboard.show(editText);
            }
            return keyboard;
        }
    }

    private SafeKeyboard(Activity activity, Builder builder) {
        keyboardView = builder.keyboardView;
        editText = builder.editText;
        random = builder.random;
        upperLetter = builder.upperLetter;
        letters = new Keyboard(activity, R.xml.safe_keyboard_letters);
        digits = new Keyboard(activity, R.xml.safe_keyboard_digits);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /** Binds the keyboard to a field and shows the letter keyboard. */
    public void show(EditText target) {
        editText = target;
        if (random) {
            shuffleDigits();
        }
        letters.setShifted(upperLetter);
        keyboardView.setKeyboard(letters);
        keyboardView.setVisibility(View.VISIBLE);
    }

    /** Hides the keyboard. */
    public void b() {
        keyboardView.setVisibility(View.GONE);
    }

    private void shuffleDigits() {
        List<Keyboard.Key> keys = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key key : digits.getKeys()) {
            if (key.codes[0] >= '0' && key.codes[0] <= '9') {
                keys.add(key);
                codes.add(key.codes[0]);
            }
        }
        Collections.shuffle(codes);
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).codes = new int[]{codes.get(i)};
            keys.get(i).label = String.valueOf((char) (int) codes.get(i));
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            upperLetter = !upperLetter;
            letters.setShifted(upperLetter);
            keyboardView.invalidateAllKeys();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            keyboardView.setKeyboard(keyboardView.getKeyboard() == letters ? digits : letters);
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            b();
        } else {
            char c = (char) primaryCode;
            text.replace(Math.min(start, end), Math.max(start, end),
                    String.valueOf(upperLetter ? Character.toUpperCase(c) : c));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
