package standin;

import static com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper.count;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.garlatro.lwp.circuit.SettingForStart;
import com.garlatro.lwp.circuit.wallpaperservice.RunningWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.RecordingGL.Call;

/**
 * Stand-in for the Android system that hosts the wallpaper, for the README's start commands.
 * Robolectric creates the wallpaper service and its engine; the engine's renderer is then called
 * as its GL thread calls it on a device, on the GL stand-in. settings() opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	@Test
	public void wallpaper() throws Exception {
		RunningWallpaper wallpaper = new RunningWallpaper(480, 800);
		System.out.println("surface 480x800: " + count(wallpaper.gl.calls, "glGenTextures")
				+ " texture loads, " + count(wallpaper.gl.calls, "glBindTexture") + " textures bound");
		for (int frame = 1; frame <= 90; frame++) {
			List<Call> calls = wallpaper.frame();
			if (frame % 15 == 0) {
				System.out.println("frame " + frame + ": " + calls.size() + " GL calls, "
						+ count(calls, "glDrawArrays") + " quads drawn");
			}
		}
		wallpaper.engine.onDestroy();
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
