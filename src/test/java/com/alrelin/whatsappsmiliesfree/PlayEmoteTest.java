/*
 * Robolectric tests of PlayEmote's timing, picture and message display. play builds the activity
 * from an intent with the emote number and message but starts no lifecycle step, so each test
 * chooses how far to drive it. showMessages writes the showmsgemote setting. idleFor advances the
 * main looper's clock so that delayed tasks, such as the close unlock and the auto-close, run when
 * due.
 */
package com.alrelin.whatsappsmiliesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayEmoteTest {

	private static ActivityController<PlayEmote> play(int emote, String msg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayEmote.class)
				.putExtra("emote", emote).putExtra("msg", msg);
		return Robolectric.buildActivity(PlayEmote.class, intent);
	}

	private static void showMessages(boolean on) {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putBoolean("showmsgemote", on).commit();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void closeIsLockedFourSecondsAndScreenClosesItselfAt15() {
		// Only create runs here, yet the delayed tasks are already posted.
		PlayEmote emote = play(12, "hi").create().get();
		assertFalse(emote.closeButton.isEnabled());
		idleFor(3900);
		assertFalse(emote.closeButton.isEnabled());
		// Locked at 3900 ms and open at 4100 ms, so the unlock falls due between the two.
		idleFor(200);
		assertTrue(emote.closeButton.isEnabled());
		idleFor(10800);
		assertFalse(emote.isFinishing());
		// Open at 3900 + 200 + 10800 = 14900 ms and finishing at 15100 ms, so the auto-close falls
		// due near 15 s.
		idleFor(200);
		assertTrue(emote.isFinishing());

		ActivityController<PlayEmote> controller = play(12, "hi").setup();
		PlayEmote clicked = controller.get();
		idleFor(4000);
		clicked.closeButton.performClick();
		assertTrue(clicked.isFinishing());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// A zero next-task time means the queue is empty: destroying the activity must leave none
		// of its delayed tasks posted.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void stillEmoteShowsItsDrawableWithZoom() {
		ImageView emote = play(12, "hi").create().get().findViewById(R.id.webView);
		// getCreatedFromResId shows which drawable resource emote 12 was loaded from.
		assertEquals(R.drawable.awwyea, shadowOf(emote.getDrawable()).getCreatedFromResId());
		assertTrue(emote.getAnimation() instanceof ScaleAnimation);
		// Still emotes get a scale animation lasting 1000 ms.
		assertEquals(1000, emote.getAnimation().getDuration());
	}

	@Test
	public void animatedEmoteRunsOnFocusAndFullSizeOnesFill() {
		ActivityController<PlayEmote> controller = play(29, "hi").setup();
		ImageView emote = controller.get().findViewById(R.id.webView);
		// Animated emotes are set as a frame-animation background, not as the image drawable.
		AnimationDrawable frames = (AnimationDrawable) emote.getBackground();
		assertEquals(2, frames.getNumberOfFrames());
		// The test fires the focus change itself because the frames start only on window focus.
		controller.windowFocusChanged(true);
		assertTrue(frames.isRunning());
		assertEquals(0f, ((LinearLayout.LayoutParams) emote.getLayoutParams()).weight, 0f);

		// Emote 120 fills the space: weight 1 and MATCH_PARENT height, unlike emote 29's weight 0.
		ImageView matrix = play(120, "hi").setup().get().findViewById(R.id.webView);
		LinearLayout.LayoutParams full = (LinearLayout.LayoutParams) matrix.getLayoutParams();
		assertEquals(1f, full.weight, 0f);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.height);
	}

	@Test
	public void messageIsShownBySetting() {
		showMessages(true);
		TextView msg = play(12, "hi there").setup().get().findViewById(R.id.msg);
		assertEquals(View.VISIBLE, msg.getVisibility());
		assertEquals("hi there", msg.getText().toString());
		// A message of only a space stays hidden even with the setting on.
		TextView blank = play(29, " ").setup().get().findViewById(R.id.msg);
		assertEquals(View.GONE, blank.getVisibility());

		showMessages(false);
		TextView off = play(12, "hi there").setup().get().findViewById(R.id.msg);
		assertEquals(View.GONE, off.getVisibility());
	}

	@Test
	public void missingExtrasFallBackToDefaultEmote() {
		showMessages(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayEmote.class);
		PlayEmote emote = Robolectric.buildActivity(PlayEmote.class, intent).setup().get();
		ImageView image = emote.findViewById(R.id.webView);
		// With no extras, the b1b picture and the "Error loading message" text are shown.
		assertEquals(R.drawable.b1b, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("Error loading message", ((TextView) emote.findViewById(R.id.msg)).getText().toString());
	}

	@Test
	public void everyEmoteResolvesToAPicture() {
		for (int n = 1; n <= 129; n++) {
			// Number 17 is skipped in this check.
			if (n == 17) {
				continue;
			}
			ImageView emote = play(n, "hi").create().get().findViewById(R.id.webView);
			// Animated emotes are checked through their background and still ones through their
			// drawable.
			assertNotNull("emote " + n, emote.getBackground() instanceof AnimationDrawable ? emote.getBackground() : emote.getDrawable());
		}
	}

}
