/*
 * An input method service whose view is a LatinKeyboardView loaded with the emotes key layout.
 * Every key press returns to onKey, which either switches to another keyboard, shows the system
 * picker or commits an emote code to the focused field. The keyboard to return to is read from the
 * "config" preferences on each cancel press, so a choice saved in MainPage applies without
 * restarting the service.
 */
package com.alrelin.whatsappsmiliesfree;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * The emote keyboard. Each key types the code "!wsN;" of its emote; cancel goes back to the
 * keyboard chosen in MainPage, and a long press on cancel (-100) opens the keyboard picker.
 */
public class EmoteKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	@Override
	public View onCreateInputView() {
		// The view is inflated without a parent, and the service attaches the returned view
		// itself.
		LatinKeyboardView inputView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
		inputView.setKeyboard(new Keyboard(this, R.xml.emotes));
		inputView.setOnKeyboardActionListener(this);
		return inputView;
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			// "keyboardnumber" is a position in the enabled list, as MainPage's spinner shows it.
			List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
			// With nothing saved, the default 0 picks the first enabled keyboard.
			int keyboard = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("keyboardnumber", 0);
			// A saved index can go out of range when keyboards are disabled. For example, index 2
			// with two enabled keyboards does nothing rather than throwing.
			if (keyboard < enabled.size()) {
				switchInputMethod(enabled.get(keyboard).getId());
			}
		} else if (primaryCode == -100) {
			imm.showInputMethodPicker();
		} else {
			InputConnection ic = getCurrentInputConnection();
			// "!ws" typed to call up the picker becomes the start of the code.
			CharSequence before = ic.getTextBeforeCursor(3, 0);
			// A key's code is its emote number. With "hi !ws" before the cursor, key 129 adds only
			// "129;", giving "hi !ws129;". In an empty field, key 12 types the whole "!ws12;".
			ic.commitText(("!ws".equals(String.valueOf(before)) ? "" : "!ws") + primaryCode + ";", 1);
		}
	}

	/**
	 * This and the callbacks below are required by the listener interface and do nothing.
	 */
	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}

}
