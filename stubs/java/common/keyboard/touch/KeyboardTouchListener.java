/*
 * Part of the secure keyboard replacement (see com.henley.safekeyboard.SafeKeyboard): on a touch of a
 * password field it keeps the system keyboard away and shows the SafeKeyboard bound to that field.
 */
package common.keyboard.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.henley.safekeyboard.SafeKeyboard;

public class KeyboardTouchListener implements View.OnTouchListener {

    private final SafeKeyboard safeKeyboard;

    public KeyboardTouchListener(SafeKeyboard safeKeyboard, int keyboardType) {
        this.safeKeyboard = safeKeyboard;
    }

    /** Returns false, so the field still takes focus and the cursor. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EditText field = (EditText) v;
            field.setShowSoftInputOnFocus(false);
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            safeKeyboard.show(field);
        }
        return false;
    }
}
