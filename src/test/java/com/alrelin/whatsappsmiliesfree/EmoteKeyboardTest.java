/*
 * Robolectric tests that drive EmoteKeyboard through its real LatinKeyboardView with simulated
 * touches instead of calling onKey directly, so the key layout, long-press timing and listener
 * wiring are all exercised. open builds the service, attaches its view to an activity so it gets
 * laid out, and keeps a detached EditText as the target. press starts input on that field before
 * each touch. Results are read from the field, from the Recording subclass and from PickerShadow.
 */
package com.alrelin.whatsappsmiliesfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class EmoteKeyboardTest {

	/** Records the switch to another keyboard, which needs the system. */
	public static class Recording extends EmoteKeyboard {
		/**
		 * Stays null until a cancel press switches keyboards, which longPressOnCancelOpensPicker
		 * relies on.
		 */
		String switchedTo;

		@Override
		public void switchInputMethod(String id) {
			switchedTo = id;
		}
	}

	private Recording keyboard;
	private LatinKeyboardView view;
	private EditText field;

	@Before
	public void open() {
		// The picker count is static and shared, so it is reset before each test.
		PickerShadow.pickerShown = 0;
		keyboard = Robolectric.setupService(Recording.class);
		view = (LatinKeyboardView) keyboard.onCreateInputView();
		field = new EditText(RuntimeEnvironment.getApplication());
		// Putting the view in an activity window gives it a size, so keys get positions that
		// touches can hit.
		Robolectric.setupActivity(Activity.class).setContentView(view);
		// Runs the pending layout work before any touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the key on the real keyboard view; a long press holds it for a second. */
	private void press(int code, boolean longPress) {
		EditorInfo info = new EditorInfo();
		// Starting input on every press binds the service's current input connection to the field,
		// so committed text lands there.
		keyboard.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			// Only each key's first code is compared, and the first matching key is used.
			if (key.codes[0] == code) {
				touch(MotionEvent.ACTION_DOWN, key);
				// A 50 ms hold stays below the view's long-press timeout and 1000 ms passes it, so
				// the view reports either a normal press or a long press.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
				touch(MotionEvent.ACTION_UP, key);
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	private void touch(int action, Keyboard.Key key) {
		long now = SystemClock.uptimeMillis();
		// Touches the key's centre in view coordinates, with meta state 0.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0));
	}

	@Test
	public void emoteKeysTypeWholeCodes() {
		press(12, false);
		assertEquals("!ws12;", field.getText().toString());

		field.setText("hi !ws");
		// The cursor goes after "!ws", so the keyboard finds those three characters before it.
		field.setSelection(6);
		press(129, false);
		assertEquals("hi !ws129;", field.getText().toString());
	}

	@Test
	public void cancelReturnsToSavedKeyboard() {
		Context app = RuntimeEnvironment.getApplication();
		// Fake keyboards whose ids are built from their package and class names.
		InputMethodInfo normal = new InputMethodInfo("com.example.latin", "com.example.latin.Keys", "Latin", null);
		InputMethodInfo other = new InputMethodInfo("com.example.swipe", "com.example.swipe.Keys", "Swipe", null);
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(Arrays.asList(normal, other));
		// Index 1 names the second enabled keyboard, so cancel must switch to other, not normal.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("keyboardnumber", 1).commit();
		press(Keyboard.KEYCODE_CANCEL, false);
		assertEquals(other.getId(), keyboard.switchedTo);
	}

	@Test
	public void longPressOnCancelOpensPicker() {
		press(Keyboard.KEYCODE_CANCEL, true);
		assertEquals(1, PickerShadow.pickerShown);
		assertEquals(null, keyboard.switchedTo);
	}

}
