/*
 * Starts MainPage with the launcher's MAIN intent and prints, in tree order, every non-empty text
 * and every spinner's selection. It then draws the laid-out window into a bitmap and saves it as a
 * PNG. NATIVE graphics mode and the fixed 360x640 dp xhdpi qualifiers make the drawing real and
 * sized.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches MainPage as the launcher does, prints the texts on its
 * screen and writes its picture to target/mainpage.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity page = Robolectric.buildActivity(MainPage.class, launch).setup().get();
		View screen = page.getWindow().getDecorView();
		print(screen);
		// The window spans 360x640 dp, which is 720 by 1280 pixels at xhdpi's 2 pixels per dp.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		File file = new File("target/mainpage.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// Buttons are TextViews, so their labels print here, and a printed view's children are not
		// visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
			System.out.println("[" + ((Spinner) view).getSelectedItem() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
