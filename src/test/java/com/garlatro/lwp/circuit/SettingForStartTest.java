/*
 * Drives the settings activity and its child screens under Robolectric. Tests open
 * SettingForStart, check its preferences exist, click entries and read back the intents it starts
 * instead of launching them. A brightness result travels from the Brightness activity back into
 * the settings activity, and the test then checks the shared preferences file and, through
 * RunningWallpaper, the tint the renderer draws with. Info screens are checked by walking their
 * view tree for a given string.
 */
package com.garlatro.lwp.circuit;

import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.has;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlatro.lwp.circuit.wallpaperservice.CircuitView;
import com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingForStartTest {

	/**
	 * Every key the settings screen must declare; a null from findPreference fails with that key
	 * as the message.
	 */
	private static final String[] KEYS = { "screen_type", "cooler_type", "sensor", "binaryclock",
			"batterylevel", "line_state", "led_state", "brightness", "fixedoffsetenabled",
			"fixedoffset", "vibrate", "sound", "customPref1", "customPref2", "customPref3",
			"customPref4", "customPref5" };

	/**
	 * Reads brightness straight from the shared file; -1 means it was never stored.
	 */
	private static int storedBrightness(Context context) {
		return context.getSharedPreferences(CircuitView.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("brightness", -1);
	}

	@Test
	public void opensWithEveryPreferenceAndStoresBrightnessOnFirstRun() {
		SettingForStart settings = Robolectric.setupActivity(SettingForStart.class);
		for (String key : KEYS) {
			assertNotNull(key, settings.findPreference(key));
		}
		// A first start stores the default 5; the second start below must keep an existing 8
		// rather than overwrite it.
		assertEquals(5, storedBrightness(settings));

		prefs().putInt("brightness", 8).commit();
		assertEquals(8, storedBrightness(Robolectric.setupActivity(SettingForStart.class)));
	}

	/**
	 * Clicks a preference as a user would and returns the intent it started, which Robolectric
	 * records instead of launching.
	 */
	private static Intent click(SettingForStart settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void infoEntriesOpenTheirScreens() {
		SettingForStart settings = Robolectric.setupActivity(SettingForStart.class);
		assertEquals(AboutCircuit.class.getName(), click(settings, "customPref1").getComponent().getClassName());
		assertEquals(AboutUdate.class.getName(), click(settings, "customPref2").getComponent().getClassName());
		assertEquals(WhatsClock.class.getName(), click(settings, "customPref4").getComponent().getClassName());
		assertEquals(BatteryDrainer.class.getName(), click(settings, "customPref5").getComponent().getClassName());

		// The feedback entry wraps an ACTION_SEND mail intent in a chooser, so the mail intent is
		// read back from EXTRA_INTENT.
		Intent chooser = click(settings, "customPref3");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Idea for"));
	}

	@Test
	public void brightnessBarStoresItsValueAndReachesTheWallpaper() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		SettingForStart settings = Robolectric.setupActivity(SettingForStart.class);
		settings.findPreference("brightness").performClick(settings.getPreferenceScreen());
		// Brightness is opened for a result with request code 10 and the current value 5 as an
		// extra.
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(10, request.requestCode);
		assertEquals(5, request.intent.getIntExtra("brightness", -1));

		// leaving without a move returns no data and stores nothing
		Brightness untouched = Robolectric.buildActivity(Brightness.class, request.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(untouched).getResultCode());
		assertNull(shadowOf(untouched).getResultIntent());
		// RESULT_OK with null data must leave the stored value at 5, so the result handler has to
		// cope with a missing intent.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(5, storedBrightness(settings));

		Brightness brightness = Robolectric.buildActivity(Brightness.class, request.intent).setup().get();
		SeekBar bar = brightness.findViewById(R.id.brightness);
		assertEquals(5, bar.getProgress());
		assertEquals("5", ((TextView) brightness.findViewById(R.id.bright_val)).getText().toString());
		// Moving the bar updates the label at once and keeps RESULT_OK; the new value travels in
		// the result intent.
		bar.setProgress(8);
		assertEquals("8", ((TextView) brightness.findViewById(R.id.bright_val)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(brightness).getResultCode());

		shadowOf(settings).receiveResult(request.intent, shadowOf(brightness).getResultCode(),
				shadowOf(brightness).getResultIntent());
		assertEquals(8, storedBrightness(settings));
		// The tint is 0.5 + brightness / 18, so 8 gives about 0.944 for red, green and blue.
		float tint = 0.5f + 8 / 18.0f;
		assertTrue(has(wallpaper.frame(), "glColor4f", tint, tint, tint, 1f));
	}

	@Test
	public void infoScreensShowTheirText() {
		assertShows(AboutCircuit.class, R.string.about_circuit_explain);
		assertShows(AboutUdate.class, R.string.about_update_explain);
		assertShows(BatteryDrainer.class, R.string.battery_drainer_person1);
		assertShows(WhatsClock.class, R.string.binary_clock_how);
	}

	/**
	 * Opens the screen and passes if any TextView under the content root shows exactly the given
	 * string.
	 */
	private static void assertShows(Class<? extends Activity> screen, int text) {
		Activity activity = Robolectric.setupActivity(screen);
		List<String> shown = new ArrayList<>();
		collectTexts(activity.findViewById(android.R.id.content), shown);
		assertTrue(screen.getSimpleName(), shown.contains(activity.getString(text)));
	}

	/**
	 * Depth-first walk; any TextView subclass counts as text, and views that are neither TextView
	 * nor ViewGroup are skipped.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
