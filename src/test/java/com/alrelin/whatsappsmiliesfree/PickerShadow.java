/*
 * Replaces InputMethodManager.showInputMethodPicker in tests that list this class among their
 * shadows, adding to a static counter instead of showing a dialog. Each such test resets the
 * counter in its setup.
 */
package com.alrelin.whatsappsmiliesfree;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Counts the keyboard picker's openings, which Robolectric does not record. */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {

	static int pickerShown;

	@Implementation
	protected void showInputMethodPicker() {
		pickerShown++;
	}

}
