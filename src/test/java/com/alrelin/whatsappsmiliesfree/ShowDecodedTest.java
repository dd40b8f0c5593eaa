/*
 * Robolectric tests of ShowDecoded's key dialog. open starts the activity with a fixed ciphertext
 * and idles the looper so the dialog shows. decrypt types a key into the latest dialog, presses
 * decrypt and returns the result view's text.
 */
package com.alrelin.whatsappsmiliesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowDecodedTest {

	// printf 'hola amigo' | openssl enc -aes-128-ecb -K $(printf 'secret' | md5sum | cut -d' ' -f1) -base64 -A
	private static final String CRYPTED = "fDm8BEQHbH+IpH+BkHmmzA==";

	private ShowDecoded open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDecoded.class).putExtra("cryptedtxt", CRYPTED);
		ShowDecoded activity = Robolectric.buildActivity(ShowDecoded.class, intent).setup().get();
		// Runs any posted work, so the dialog is showing before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String decrypt(String key) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.keydecrypt)).setText(key);
		dialog.findViewById(R.id.decryptnow).performClick();
		return ((TextView) dialog.findViewById(R.id.txtdecrypted)).getText().toString();
	}

	@Test
	public void decryptsWithTheRightKeyOnly() {
		ShowDecoded activity = open();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Both keys are tried in the same dialog, and each press overwrites the result view.
		assertEquals("Wrong key or damaged text", decrypt("wrong"));
		assertEquals("hola amigo", decrypt("secret"));
		// Decrypting, even with a wrong key, leaves the activity open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void closeAndBackFinish() {
		ShowDecoded activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The close button both dismisses the dialog and finishes the activity.
		dialog.findViewById(R.id.closedecrypt).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		ShowDecoded back = open();
		// The back key finishes the activity, not just the dialog.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

}
