package standin;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;

import com.garlatro.lwp.circuit.SettingForStart;
import com.garlatro.lwp.circuit.opengl.CircuitRenderer;
import com.garlatro.lwp.circuit.wallpaperservice.CircuitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Stand-in for the Android system that hosts the wallpaper, for the README's start commands.
 * Robolectric creates the wallpaper service and its engine; the engine's renderer is then called
 * as its GL thread calls it on a device, on the GL stand-in. settings() opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	@Test
	public void wallpaper() throws Exception {
		CircuitView service = Robolectric.setupService(CircuitView.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		Field field = engine.getClass().getDeclaredField("renderer");
		field.setAccessible(true);
		CircuitRenderer renderer = (CircuitRenderer) field.get(engine);
		RecordingGL gl = new RecordingGL();
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		System.out.println("surface 480x800: " + gl.named("glGenTextures").size()
				+ " texture loads, " + gl.named("glBindTexture").size() + " textures bound");
		for (int frame = 1; frame <= 90; frame++) {
			gl.calls.clear();
			renderer.onDrawFrame(gl.gl);
			if (frame % 15 == 0) {
				System.out.println("frame " + frame + ": " + gl.calls.size() + " GL calls, "
						+ gl.named("glDrawArrays").size() + " quads drawn");
			}
		}
		engine.onDestroy();
	}

	@Test
	public void settings() {
		SettingForStart activity = Robolectric.setupActivity(SettingForStart.class);
		System.out.println(activity.getTitle());
		print(activity.getPreferenceScreen(), "  ");
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			System.out.println(indent + preference.getTitle()
					+ (preference.getKey() == null ? "" : " [" + preference.getKey() + "]"));
			if (preference instanceof PreferenceGroup) {
				print((PreferenceGroup) preference, indent + "  ");
			}
		}
	}
}
