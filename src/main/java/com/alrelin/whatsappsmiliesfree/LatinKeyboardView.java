package com.alrelin.whatsappsmiliesfree;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * A view that renders a virtual keyboard. It handles rendering of keys and
 * detecting key presses and touch movements.
 */
public class LatinKeyboardView extends KeyboardView {
    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
       
       
    /**
     * A long press on the cancel key sends the key code -100 to the listener.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        // A long press on cancel sends -100 with null key codes to the listener. Returning true
        // skips the default long-press handling.
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        } else {
            return super.onLongPress(key);
        }
    }

}
