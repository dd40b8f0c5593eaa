/*
 * Sets the about layout as its whole content and does nothing more; it keeps no state and reads no
 * extras.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about page. Opened from the MainPage info button.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
