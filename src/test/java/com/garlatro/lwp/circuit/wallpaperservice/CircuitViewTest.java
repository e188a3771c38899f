/*
 * Runs the wallpaper engine end to end through RunningWallpaper: each test creates the service and
 * engine with Robolectric, feeds in preferences, offsets, touches and battery broadcasts, renders
 * frames on a recording GL10 and asserts on the recorded calls. Texture choices are checked
 * through the names passed to glBindTexture, compared with CircuitRenderer's texture arrays, while
 * colours and positions are checked through glColor4f and glTranslatef arguments. Some state lives
 * in CircuitRenderer statics such as offset and status, so assertions read those directly.
 */
package com.garlatro.lwp.circuit.wallpaperservice;

import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.bound;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.count;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.has;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.indexOf;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.matches;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.garlatro.lwp.circuit.R;
import com.garlatro.lwp.circuit.TouchEventManager;
import com.garlatro.lwp.circuit.opengl.CircuitRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import standin.RecordingGL;
import standin.RecordingGL.Call;

@RunWith(RobolectricTestRunner.class)
public class CircuitViewTest {
	/**
	 * Tint for the default brightness 5: 0.5 + 5 / 18, about 0.778.
	 */
	private static final float ON_TINT = 0.5f + 5 / 18.0f;

	@Test
	public void engineStartsFromTheServiceWithStoredPreferences() throws Exception {
		// These are committed before the service starts, so the engine must read them when it is
		// created, not only on a later change.
		prefs().putString("cooler_type", "steel").putString("screen_type", "glass")
				.putInt("brightness", 9).commit();
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);

		List<Call> frame = wallpaper.frame();
		assertTrue(has(frame, "glColor4f", 0.5f + 9 / 18.0f, 0.5f + 9 / 18.0f, 0.5f + 9 / 18.0f, 1f));
		// The stored steel and glass choices show up as textures 13 and 6 being bound in the very
		// first frame.
		assertTrue(bound(frame).contains(CircuitRenderer.textures[13]));
		assertTrue(bound(frame).contains(CircuitRenderer.textures[6]));
	}

	@Test
	public void rendersTheBoardOnPortraitAndLandscapeSurfaces() throws Exception {
		for (int[] size : new int[][] { { 480, 800 }, { 800, 480 } }) {
			RunningWallpaper wallpaper = new RunningWallpaper(size[0], size[1]);
			// glGenTextures takes its count as the first argument; surface setup must create and
			// bind 15 textures in total, in either orientation.
			assertEquals(15, generated(wallpaper.gl.calls));
			assertEquals(15, bound(wallpaper.gl.calls).size());

			List<Call> frame = wallpaper.frame();
			List<Integer> bound = bound(frame);
			// Texture 0 is always the first one bound in a frame.
			assertEquals(CircuitRenderer.textures[0], (int) bound.get(0));
			assertTrue(has(frame, "glColor4f", ON_TINT, ON_TINT, ON_TINT, 1f));
			// lines, cooler blades and frame, LED light
			assertTrue(bound.contains(CircuitRenderer.textures[8]));
			assertTrue(bound.contains(CircuitRenderer.textures[2]));
			assertTrue(bound.contains(CircuitRenderer.textures[1]));
			assertTrue(bound.contains(CircuitRenderer.textures[11]));
			assertTrue(count(frame, "glDrawArrays") >= 5);
		}
	}

	/**
	 * Sums the counts passed to glGenTextures, since one call may create several names.
	 */
	private static int generated(List<Call> calls) {
		int generated = 0;
		for (Call call : calls) {
			generated += call.name.equals("glGenTextures") ? (Integer) call.args[0] : 0;
		}
		return generated;
	}

	@Test
	public void aPreviewEngineAndEachNewContextLoadTheirOwnTextures() throws Exception {
		RunningWallpaper live = new RunningWallpaper(480, 800);
		RunningWallpaper preview = new RunningWallpaper(live.service);
		// The live engine is resized before the preview gets its own surface callbacks on a
		// separate GL.
		live.renderer.onSurfaceChanged(live.gl.gl, 800, 480);
		preview.renderer.onSurfaceCreated(preview.gl.gl, null);
		preview.renderer.onSurfaceChanged(preview.gl.gl, 480, 800);
		// The preview's renderer must generate all 15 textures on its own GL rather than reuse
		// names from the live engine.
		assertEquals(15, generated(preview.gl.calls));
		assertTrue(count(preview.frame(), "glDrawArrays") >= 5);

		// the live wallpaper shown again gets a new GL context, which holds no textures yet
		RecordingGL resumed = new RecordingGL();
		live.renderer.onSurfaceCreated(resumed.gl, null);
		live.renderer.onSurfaceChanged(resumed.gl, 480, 800);
		assertEquals(15, generated(resumed.calls));
	}

	@Test
	public void aDestroyedEngineNoLongerFollowsPreferencesOrBattery() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Starting the engine registers an ACTION_BATTERY_CHANGED receiver; onDestroy must
		// unregister it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(battery));
		wallpaper.engine.onDestroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(battery));
		prefs().putInt("brightness", 9).commit();
		// After destroy, a committed brightness of 9 must be ignored, so the frame keeps the tint
		// for 5.
		assertTrue(has(wallpaper.frame(), "glColor4f", ON_TINT, ON_TINT, ON_TINT, 1f));
	}

	@Test
	public void preferenceChangesReachTheRunningRenderer() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		List<Integer> bound = bound(wallpaper.frame());
		assertFalse(bound.contains(CircuitRenderer.textures[6]));
		assertFalse(bound.contains(CircuitRenderer.textures[13]));

		prefs().putString("screen_type", "glass").putString("cooler_type", "steel").commit();
		bound = bound(wallpaper.frame());
		// With glass, texture 6 is the last one bound, so it is drawn after everything else.
		assertEquals(CircuitRenderer.textures[6], (int) bound.get(bound.size() - 1));
		assertTrue(bound.contains(CircuitRenderer.textures[13]));

		prefs().putString("screen_type", "mixed").commit();
		bound = bound(wallpaper.frame());
		// Mixed must end the frame with texture 6 and then texture 7, rather than 6 alone as with
		// glass.
		assertEquals(List.of(CircuitRenderer.textures[6], CircuitRenderer.textures[7]),
				bound.subList(bound.size() - 2, bound.size()));

		prefs().putBoolean("line_state", false).putBoolean("led_state", false).commit();
		bound = bound(wallpaper.frame());
		// Textures 8, 9, 10 and 12 must all disappear once lines and LEDs are turned off.
		for (int line : new int[] { 8, 9, 10, 12 }) {
			assertFalse(bound.contains(CircuitRenderer.textures[line]));
		}
	}

	@Test
	public void scrollingSlidesThePortraitBoardUnlessTheOffsetIsFixed() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		// With xOffset 0.75 and a step of 0.25, the renderer's offset becomes 0.25, and the board
		// moves by offset times -320, here -80 pixels.
		wallpaper.engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		assertEquals(0.25f, CircuitRenderer.offset, 0);
		assertTrue(has(wallpaper.frame(), "glTranslatef", 0.25f * -320, 0, 0));

		// A fixed offset of "1" overrides scrolling and pins the offset at -0.5, so the
		// translation becomes +160.
		prefs().putBoolean("fixedoffsetenabled", true).putString("fixedoffset", "1").commit();
		wallpaper.engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		assertEquals(-0.5f, CircuitRenderer.offset, 0);
		assertTrue(has(wallpaper.frame(), "glTranslatef", -0.5f * -320, 0, 0));

		// On a landscape surface the first three translations match at both scroll ends, so the
		// board does not slide there.
		RunningWallpaper landscape = new RunningWallpaper(800, 480);
		landscape.engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
		List<Call> left = firstTranslations(landscape.frame());
		landscape.engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
		assertEquals(left.toString(), firstTranslations(landscape.frame()).toString());
	}

	/**
	 * Frames are compared through toString, which covers each call's name and all of its
	 * arguments.
	 */
	private static List<Call> firstTranslations(List<Call> frame) {
		return frame.stream().filter(call -> call.name.equals("glTranslatef")).limit(3).toList();
	}

	@Test
	public void tapOnAHotSpotStartsItsEffectFor167Frames() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		// offset -0.5 moves the portrait hot spots 160 pixels right
		wallpaper.engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
		// A tap at x 40 falls outside the moved spot and starts nothing, while x 200 lands inside
		// it and sets Event1.
		wallpaper.touch(MotionEvent.ACTION_UP, 0, 40, 550);
		TouchEventManager touch = wallpaper.renderer.touchManager;
		assertFalse(touch.Event1 || touch.Event2 || touch.Event3);
		wallpaper.touch(MotionEvent.ACTION_UP, 0, 200, 550);
		assertTrue(wallpaper.renderer.touchManager.Event1);
		assertTrue(bound(wallpaper.frame()).contains(CircuitRenderer.textures1[0]));
		// Together with the frame drawn above, this makes 167 frames, after which Event1 has
		// cleared and its texture is no longer bound.
		for (int frame = 2; frame <= 167; frame++) {
			wallpaper.frame();
		}
		assertFalse(wallpaper.renderer.touchManager.Event1);
		assertFalse(bound(wallpaper.frame()).contains(CircuitRenderer.textures1[0]));

		RunningWallpaper landscape = new RunningWallpaper(800, 480);
		landscape.touch(MotionEvent.ACTION_UP, 0, 604, 262);
		assertTrue(landscape.renderer.touchManager.Event2);
		assertFalse(landscape.renderer.touchManager.Event1 || landscape.renderer.touchManager.Event3);
	}

	@Test
	public void doubleTapSwitchesTheBoardOffAndOn() throws Exception {
		prefs().putBoolean("sound", true).commit();
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		// The first double tap begins switching off; sound was enabled beforehand so that
		// switching on below plays its sound.
		wallpaper.doubleTap();
		assertFalse(wallpaper.renderer.coolerManager.switchon);
		wallpaper.doubleTap(); // still switching off: ignored
		assertFalse(wallpaper.renderer.coolerManager.switchon);

		// Draws frames until status reaches SYSTEMOFF, at most 120 of them, so the switch-off must
		// finish within that many frames.
		for (int n = 0; n < 120 && CircuitRenderer.status != CircuitRenderer.SYSTEMOFF; n++) {
			wallpaper.frame();
		}
		assertEquals(CircuitRenderer.SYSTEMOFF, CircuitRenderer.status);
		List<Call> frame = wallpaper.frame();
		// When off, the tint drops to 0.25 + brightness / 18 / 3, about 0.343 for brightness 5,
		// and something is also drawn in 1, 0, 0.
		float dim = 0.25f + 5 / 18.0f / 3;
		assertTrue(has(frame, "glColor4f", dim, dim, dim, 1f));
		assertTrue(has(frame, "glColor4f", 1f, 0f, 0f, 1f));

		// A double tap once fully off sets status straight to SYSTEMON, vibrates three 70 ms
		// pulses and plays system_on through the engine's private SoundPool.
		wallpaper.doubleTap();
		assertTrue(wallpaper.renderer.coolerManager.switchon);
		assertEquals(CircuitRenderer.SYSTEMON, CircuitRenderer.status);
		Vibrator vibrator = (Vibrator) wallpaper.service.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 70, 200, 70, 200, 70 }, shadowOf(vibrator).getPattern());
		Field pool = wallpaper.engine.getClass().getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(wallpaper.engine)).wasResourcePlayed(R.raw.system_on));
	}

	@Test
	public void batteryLevelSetsTheSweepHeightAndColour() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		// Discharging at 40 lights at most one sweep LED in 1, 0.2, 0.2; at 100 it lights four in
		// the second colour; charging at 100 lights five, with the colour unchecked.
		battery(wallpaper, BatteryManager.BATTERY_STATUS_DISCHARGING, 40);
		assertEquals(1, highestSweep(wallpaper, 12, 1f, 0.2f, 0.2f, 1f));
		battery(wallpaper, BatteryManager.BATTERY_STATUS_DISCHARGING, 100);
		assertEquals(4, highestSweep(wallpaper, 60, 0.19607843f, 1f, 0.19607843f, 1f));
		battery(wallpaper, BatteryManager.BATTERY_STATUS_CHARGING, 100);
		assertEquals(5, highestSweep(wallpaper, 60));
	}

	/**
	 * Sends a battery broadcast and idles the main looper so the engine's receiver runs before the
	 * next frame.
	 */
	private static void battery(RunningWallpaper wallpaper, int status, int level) {
		wallpaper.service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The most sweep LEDs lit in one of the frames, each frame's sweep in the given colour. */
	private static int highestSweep(RunningWallpaper wallpaper, int frames, float... colour) {
		// Finds the sweep by its glTranslatef, checks the call just before it against the colour,
		// then counts glDrawArrays up to the next glPopMatrix.
		int highest = 0;
		for (int n = 0; n < frames; n++) {
			List<Call> frame = wallpaper.frame();
			int at = indexOf(frame, "glTranslatef", -800 / 2.22f, -800 / 23f, 0);
			assertTrue(matches(frame.get(at - 1), colour));
			int lit = 0;
			while (!frame.get(++at).name.equals("glPopMatrix")) {
				lit += frame.get(at).name.equals("glDrawArrays") ? 1 : 0;
			}
			highest = Math.max(highest, lit);
		}
		return highest;
	}

	@Test
	public void binaryClockDrawsTheTimeAsBcdLeds() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		// Retries any frame drawn across a second boundary, since the clock could show either
		// second.
		while (true) {
			Calendar before = Calendar.getInstance();
			List<Call> frame = wallpaper.frame();
			Calendar after = Calendar.getInstance();
			if (before.get(Calendar.SECOND) != after.get(Calendar.SECOND)) {
				continue;
			}
			int expected = 0;
			for (int field : new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND }) {
				int value = after.get(field);
				// Each field is shown as two BCD digits with one LED per set bit; for example
				// 13:45:07 gives 1+2 + 1+2 + 0+3 = 9 LEDs.
				expected += Integer.bitCount(value / 10) + Integer.bitCount(value % 10);
			}
			// Clock LEDs are counted from the first glColor4f with this colour to the end of the
			// frame.
			int clock = indexOf(frame, "glColor4f", 0.5294118f, 0.80784315f, 0.98039216f, 0.9f);
			assertEquals(expected, count(frame.subList(clock, frame.size()), "glDrawArrays"));
			break;
		}
		prefs().putBoolean("binaryclock", false).commit();
		// With binaryclock off, that colour is never set.
		assertFalse(has(wallpaper.frame(), "glColor4f", 0.5294118f, 0.80784315f, 0.98039216f, 0.9f));
	}

	@Test
	public void sensorLedsFollowWifiGpsAndBluetooth() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Rows give the wifi, GPS and Bluetooth states, and each row gets a fresh wallpaper and
		// its first frame.
		for (boolean[] on : new boolean[][] { { false, false, false }, { true, false, false },
				{ false, true, true } }) {
			wifi.setWifiEnabled(on[0]);
			shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on[1]);
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on[2]);
			List<Call> frame = new RunningWallpaper(480, 800).frame();
			// Each sensor's LED is recognised by its glTranslatef position, scaled from the
			// 800-pixel height, and must appear exactly when that sensor is on.
			assertEquals(on[0], has(frame, "glTranslatef", -800 / 5.6f, 800 / 2.6f, 0));
			assertEquals(on[1], has(frame, "glTranslatef", -800 / 5.6f, 800 / 2.26f, 0));
			assertEquals(on[2], has(frame, "glTranslatef", -800 / 5.6f, 800 / 3.05f, 0));
		}
	}
}
