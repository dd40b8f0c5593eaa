/*
 * Runs when the decrypt button is pressed. It reads the ciphertext from the host activity's intent
 * and derives a 16-byte key from the text typed in the dialog. It then decrypts and writes either
 * the plain text or a fixed error message into the activity's decryptedView.
 */
package com.alrelin.whatsappsmiliesfree;

import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "cryptedtxt" extra of ShowDecoded with the key typed in the dialog. The text is
 * Base64 of AES/ECB/PKCS5Padding, whose AES key is the MD5 of the key text's UTF-8 bytes.
 */
public class DecryptClickListener implements OnClickListener {

	private ShowDecoded activity;
	private EditText key;

	public DecryptClickListener(ShowDecoded activity, EditText key) {
		this.activity = activity;
		this.key = key;
	}

	public void onClick(View v) {
		String crypted = activity.getIntent().getStringExtra("cryptedtxt");
		try {
			// MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the typed
			// text.
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getText().toString().getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			// Base64 is undone first, and doFinal then strips the PKCS5 padding.
			byte[] plain = cipher.doFinal(Base64.decode(crypted, Base64.DEFAULT));
			activity.decryptedView.setText(new String(plain, "UTF-8"));
		} catch (Exception e) {
			// Every failure ends here and becomes a message, not an exception: bad Base64, or a
			// wrong key, which usually fails the padding check.
			activity.decryptedView.setText("Wrong key or damaged text");
		}
	}

}
