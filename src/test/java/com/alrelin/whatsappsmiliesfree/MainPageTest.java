/*
 * Robolectric tests of MainPage's settings screen, all backed by the "config" preferences that
 * AccessService, EmoteKeyboard and PlayEmote read. The setup step installs two enabled keyboards
 * through the input method manager's shadow. enable can replace that list mid-test to check that
 * the spinner follows it. Other tests cover the buttons, the three checkboxes and their toasts,
 * the info and menu paths to About and InstallGuide, the back key, and ResetAutoLoad.
 */
package com.alrelin.whatsappsmiliesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class MainPageTest {

	private Context context = RuntimeEnvironment.getApplication();
	/**
	 * Read directly to check what the screen saved; the values stay in place for the rest of the
	 * test.
	 */
	private SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

	@Before
	public void keyboards() {
		// Reset because the picker count is static and shared with other test classes.
		PickerShadow.pickerShown = 0;
		enable("com.android.inputmethod.latin", "com.example.swipe");
	}

	private void enable(String... packages) {
		InputMethodInfo[] list = new InputMethodInfo[packages.length];
		for (int i = 0; i < packages.length; i++) {
			// Every fake keyboard has the label "Keys", which is why position 0 shows "Keys".
			list[i] = new InputMethodInfo(packages[i], packages[i] + ".Keys", "Keys", null);
		}
		shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(Arrays.asList(list));
	}

	@Test
	public void listsEnabledKeyboardsSavesChoiceAndRefreshesOnResume() {
		// setup drives the activity through create, start and resume.
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		Spinner spinner = controller.get().findViewById(R.id.keyboards);
		assertEquals(2, spinner.getCount());
		assertEquals("Keys", spinner.getItemAtPosition(0));

		spinner.setSelection(1);
		// The spinner's selection callback is posted, so the looper must run before the saved
		// index can be read.
		shadowOf(controller.get().getMainLooper()).idle();
		// The default -1 tells a missing value apart from a saved 0.
		assertEquals(1, prefs.getInt("keyboardnumber", -1));

		enable("com.android.inputmethod.latin", "com.example.swipe", "com.example.third");
		// Pausing and resuming rebuilds the list from the three enabled keyboards.
		controller.pause().resume();
		assertEquals(3, spinner.getCount());
		// The saved index 1 is selected again after the list grows.
		assertEquals(1, spinner.getSelectedItemPosition());
	}

	@Test
	public void buttonsOpenPickerAndSettings() {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		page.findViewById(R.id.activateKeyb).performClick();
		assertEquals(1, PickerShadow.pickerShown);
		page.findViewById(R.id.activate).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void checkboxesSaveWithToasts() {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		// Auto-load starts checked when nothing has been saved.
		assertTrue(((CheckBox) page.findViewById(R.id.AutoLoad)).isChecked());

		((CheckBox) page.findViewById(R.id.ActivFB)).setChecked(true);
		assertTrue(prefs.getBoolean("faceB", false));
		assertEquals("Facebook Messenger Smilies ENABLED", ShadowToast.getTextOfLatestToast());

		((CheckBox) page.findViewById(R.id.showmsgemote)).setChecked(true);
		assertTrue(prefs.getBoolean("showmsgemote", false));
		assertEquals("Emote message enabled", ShadowToast.getTextOfLatestToast());

		((CheckBox) page.findViewById(R.id.AutoLoad)).setChecked(false);
		assertFalse(prefs.getBoolean("autoload", true));
		assertEquals("Message auto-load disabled", ShadowToast.getTextOfLatestToast());

		// A new screen shows the saved choices.
		MainPage again = Robolectric.buildActivity(MainPage.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.showmsgemote)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.AutoLoad)).isChecked());
	}

	@Test
	public void infoMenuAndBack() {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		page.findViewById(R.id.buttoninfo).performClick();
		Intent about = shadowOf(page).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());

		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertEquals("Installation", menu.findItem(R.id.instalation).getTitle());
		// The menu id is spelled "instalation" in the resources, so it is used that way here.
		page.onOptionsItemSelected(new RoboMenuItem(R.id.instalation));
		Intent guide = shadowOf(page).getNextStartedActivity();
		assertEquals(InstallGuide.class.getName(), guide.getComponent().getClassName());
		// The guide is built from the started intent itself.
		InstallGuide shown = Robolectric.buildActivity(InstallGuide.class, guide).setup().get();
		ViewGroup content = shown.findViewById(android.R.id.content);
		// The guide's heading text is the first child of the content view's first child.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Installation"));

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void resetAutoLoadFinishesAtOnce() {
		// create alone is enough, because the activity finishes during onCreate.
		assertTrue(Robolectric.buildActivity(ResetAutoLoad.class).create().get().isFinishing());
	}

}
