/*
 * Hosts a dialog for decrypting text. onCreate builds a cancelable Dialog from the decryptdialog
 * layout, passes the key field to DecryptClickListener and the dialog to CancelClickListener, then
 * shows it. The activity itself finishes on Back, or when its own window gains focus.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A dialog for letting you decrypt encrypted texts
 *
 */
public class ShowDecoded extends Activity {
	
	/**
	 * The result view inside the dialog, kept as a field rather than a local variable.
	 */
	TextView decryptedView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.decryptdialog);
		dialog.setTitle("Decrypt Message");
		dialog.setCancelable(true);
		decryptedView = dialog.findViewById(R.id.txtdecrypted);

		EditText key = dialog.findViewById(R.id.keydecrypt);

		
		Button decryptNow = dialog.findViewById(R.id.decryptnow);
		Button closeDecrypt= dialog.findViewById(R.id.closedecrypt);
		
		decryptNow.setOnClickListener(new DecryptClickListener(this,key));

		closeDecrypt.setOnClickListener(new CancelClickListener(this,dialog));
		dialog.show();
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
    	
		super.onKeyDown(keyCode, event);
		// Returns true even when super does not handle the key, so every key press is reported as
		// consumed.
		return true;
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returning to the activity's own window ends the activity.
		if(hasFocus)
			this.finish();
		super.onWindowFocusChanged(hasFocus);
	}	
}
