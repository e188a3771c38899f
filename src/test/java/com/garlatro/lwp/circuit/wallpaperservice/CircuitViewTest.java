package com.garlatro.lwp.circuit.wallpaperservice;

import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.bound;
import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.has;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlatro.lwp.circuit.opengl.CircuitRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.RecordingGL.Call;

@RunWith(RobolectricTestRunner.class)
public class CircuitViewTest {

	@Test
	public void engineStartsFromTheServiceWithStoredPreferences() throws Exception {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(CircuitView.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("cooler_type", "steel").putString("screen_type", "glass")
				.putInt("brightness", 9).commit();
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);

		List<Call> frame = wallpaper.frame();
		float tint = 0.5f + 9 / 18.0f;
		assertTrue(has(frame, "glColor4f", tint, tint, tint, 1f));
		assertTrue(bound(frame).contains(CircuitRenderer.textures[13]));
		assertTrue(bound(frame).contains(CircuitRenderer.textures[6]));
	}
}
