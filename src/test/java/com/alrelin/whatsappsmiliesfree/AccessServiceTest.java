/*
 * Robolectric tests that feed hand-built accessibility events to AccessService and check which
 * activity it starts. send fills an event and hands it straight to onAccessibilityEvent.
 * whatsappList and messengerList build node trees with the newest message at a fixed depth.
 * nextStarted pops the next activity intent recorded for the application. PickerShadow counts
 * picker openings, and connect resets that count so tests do not see each other's.
 */
package com.alrelin.whatsappsmiliesfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class AccessServiceTest {

	/**
	 * The application context whose "config" preferences the setting helper writes.
	 */
	private Application app = RuntimeEnvironment.getApplication();
	private AccessService service;

	@Before
	public void connect() {
		// The counter is static, so without this reset it would carry over from earlier tests.
		PickerShadow.pickerShown = 0;
		service = Robolectric.setupService(AccessService.class);
	}

	/**
	 * Text is added only when given, and a source node only when given, so each event carries just
	 * what the test sets.
	 */
	private void send(String pkg, String className, int type, String text, AccessibilityNodeInfo source) {
		AccessibilityEvent event = AccessibilityEvent.obtain();
		event.setEventType(type);
		event.setPackageName(pkg);
		event.setClassName(className);
		if (text != null) {
			event.getText().add(text);
		}
		if (source != null) {
			// The public setter takes a View, not a node, so the node is attached through the
			// shadow.
			shadowOf((AccessibilityRecord) event).setSourceNode(source);
		}
		service.onAccessibilityEvent(event);
	}

	/**
	 * Children keep the order given, and the trees below rely on that order to place the newest
	 * message at fixed child indexes.
	 */
	private static AccessibilityNodeInfo node(String text, AccessibilityNodeInfo... children) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setText(text);
		for (AccessibilityNodeInfo child : children) {
			shadowOf(node).addChild(child);
		}
		return node;
	}

	/** A conversation screen whose newest message row holds the message text and its time. */
	private static AccessibilityNodeInfo whatsappList(String newest) {
		// The message sits at child indexes 0, 0, 0, 2, 1, 1, 0 from the root, with the "12:00"
		// time as its next sibling.
		AccessibilityNodeInfo row = node(null, node(null), node(null, node(null, node(newest), node("12:00"))));
		AccessibilityNodeInfo list = node(null, node(null), row);
		return node(null, node(null, node(null, node(null, node(null), node(null), list))));
	}

	private static AccessibilityNodeInfo messengerList(String newest) {
		// Here the message sits at child indexes 0, 0, 0, 1, 0 from the root.
		return node(null, node(null, node(null, node(null, node(null), node(null, node(newest))))));
	}

	private void openConversation() {
		// The click and newest-message tests on com.whatsapp send this window change first.
		send("com.whatsapp", "com.whatsapp.Conversation", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, null, null);
	}

	private void whatsappNewest(String newest) {
		// Each update is a pair: a content change from a FrameLayout with no source, then one from
		// the ListView carrying the tree.
		send("com.whatsapp", "android.widget.FrameLayout", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null, null);
		send("com.whatsapp", "android.widget.ListView", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null, whatsappList(newest));
	}

	private void messengerNewest(String newest) {
		// The same pair for com.facebook.orca: a DecorView change, then a BetterListView change
		// with the tree.
		send("com.facebook.orca", "com.android.internal.policy.DecorView", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null, null);
		send("com.facebook.orca", "com.facebook.widget.listview.BetterListView", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null, messengerList(newest));
	}

	private Intent nextStarted() {
		// Each call removes the intent it returns, so a later call sees only later starts, and
		// null means nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private void setting(String name, boolean on) {
		// commit writes at once, so the service sees the value on the next event.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(name, on).commit();
	}

	@Test
	public void connectingAsksForAllEventsOfBothMessengers() {
		service.onServiceConnected();
		// getServiceInfo() asks the system's connection, which Robolectric lacks.
		AccessibilityServiceInfo info = ReflectionHelpers.getField(service, "mInfo");
		assertEquals(AccessibilityEvent.TYPES_ALL_MASK, info.eventTypes);
		assertEquals(AccessibilityServiceInfo.FEEDBACK_GENERIC, info.feedbackType);
		// assertArrayEquals also checks order, so the package list must be in this order.
		assertArrayEquals(new String[] { "com.whatsapp", "com.facebook.orca" }, info.packageNames);
	}

	@Test
	public void clickOnCodePlaysEmote() {
		openConversation();
		// A code without digits starts nothing.
		send("com.whatsapp", "android.widget.TextView", AccessibilityEvent.TYPE_VIEW_CLICKED, "!wsx;", null);
		assertNull(nextStarted());
		// The code is replaced by one space, so "hi " + " " + "bye" gives "hi  bye" with both
		// spaces kept.
		send("com.whatsapp", "android.widget.TextView", AccessibilityEvent.TYPE_VIEW_CLICKED, "hi !ws12;bye", null);
		Intent play = nextStarted();
		assertEquals(PlayEmote.class.getName(), play.getComponent().getClassName());
		assertEquals(12, play.getIntExtra("emote", 0));
		assertEquals("hi  bye", play.getStringExtra("msg"));
	}

	@Test
	public void clickOnCryptedTextOpensDecrypter() {
		openConversation();
		// The text after the "!we!" prefix, without the closing semicolon, becomes the cryptedtxt
		// extra.
		send("com.whatsapp", "android.widget.TextView", AccessibilityEvent.TYPE_VIEW_CLICKED, "!we!fDm8BEQH+IpH==;", null);
		Intent decode = nextStarted();
		assertEquals(ShowDecoded.class.getName(), decode.getComponent().getClassName());
		assertEquals("fDm8BEQH+IpH==", decode.getStringExtra("cryptedtxt"));
	}

	@Test
	public void newestWhatsappMessagePlaysOnceAndObeysAutoLoad() {
		openConversation();
		whatsappNewest("!ws5;hello");
		Intent play = nextStarted();
		assertEquals(5, play.getIntExtra("emote", 0));
		// "!ws5;hello" gives emote 5, and the code turns into one space, giving " hello".
		assertEquals(" hello", play.getStringExtra("msg"));
		// The same newest text again starts nothing.
		whatsappNewest("!ws5;hello");
		assertNull(nextStarted());

		setting("autoload", false);
		// With autoload off, even a different newest message starts nothing.
		whatsappNewest("!ws6;again");
		assertNull(nextStarted());
	}

	@Test
	public void newestMessengerMessagePlaysOnlyWithItsCheckbox() {
		// faceB is off unless saved, so com.facebook.orca messages start nothing at first.
		messengerNewest("!ws7;hey");
		assertNull(nextStarted());

		setting("faceB", true);
		messengerNewest("!ws7;hey");
		// Once the setting is on, the first message plays and an identical repeat does not.
		assertEquals(7, nextStarted().getIntExtra("emote", 0));
		messengerNewest("!ws7;hey");
		assertNull(nextStarted());
	}

	@Test
	public void typingCodeOpensPickerOnce() {
		int changed = AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED;
		// A finished code typed in one step leaves the count at 0.
		send("com.whatsapp", "android.widget.EditText", changed, "!ws12;", null);
		assertEquals(0, PickerShadow.pickerShown);
		send("com.whatsapp", "android.widget.EditText", changed, "", null);
		send("com.whatsapp", "android.widget.EditText", changed, "!ws", null);
		send("com.whatsapp", "android.widget.EditText", changed, "!ws1", null);
		// Across "", "!ws" and "!ws1", the count rises to exactly 1, so further typing after the
		// prefix does not reopen the picker.
		assertEquals(1, PickerShadow.pickerShown);
	}

}
