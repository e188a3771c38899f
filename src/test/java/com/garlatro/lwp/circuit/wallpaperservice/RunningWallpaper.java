package com.garlatro.lwp.circuit.wallpaperservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.garlatro.lwp.circuit.opengl.CircuitRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.RecordingGL;
import standin.RecordingGL.Call;

/**
 * The wallpaper as Android runs it: the service, its engine, and the engine's renderer called as
 * the GL thread calls it, on the GL stand-in.
 */
public class RunningWallpaper {
	public final CircuitView service;
	public final WallpaperService.Engine engine;
	public final CircuitRenderer renderer;
	public final RecordingGL gl = new RecordingGL();

	public RunningWallpaper(int width, int height) throws Exception {
		this(newService());
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, width, height);
	}

	/** Another engine of a running service, as a preview opens one, before its surface exists. */
	public RunningWallpaper(CircuitView service) throws Exception {
		this.service = service;
		engine = service.onCreateEngine();
		Field field = engine.getClass().getDeclaredField("renderer");
		field.setAccessible(true);
		renderer = (CircuitRenderer) field.get(engine);
	}

	private static CircuitView newService() {
		// Statics outlive a test in Robolectric's sandbox; a new process starts with these.
		CircuitRenderer.setEventRunning(false);
		CircuitRenderer.offset = 0;
		return Robolectric.setupService(CircuitView.class);
	}

	/** The preferences file that the engine and the settings screen share. */
	public static SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(CircuitView.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	public void touch(int action, long time, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/** Two taps 100 ms apart, away from the hot spots, then a wait past the double-tap window. */
	public void doubleTap() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 5, 5);
		touch(MotionEvent.ACTION_UP, t + 50, 5, 5);
		touch(MotionEvent.ACTION_DOWN, t + 100, 5, 5);
		touch(MotionEvent.ACTION_UP, t + 150, 5, 5);
		SystemClock.sleep(1000);
	}

	public List<Call> frame() {
		gl.calls.clear();
		renderer.onDrawFrame(gl.gl);
		return new ArrayList<>(gl.calls);
	}

	public static int count(List<Call> calls, String name) {
		int n = 0;
		for (Call call : calls) {
			if (call.name.equals(name)) {
				n++;
			}
		}
		return n;
	}

	public static boolean has(List<Call> calls, String name, float... args) {
		return indexOf(calls, name, args) >= 0;
	}

	/** The first call of that name whose leading arguments are those given, or -1. */
	public static int indexOf(List<Call> calls, String name, float... args) {
		for (int at = 0; at < calls.size(); at++) {
			if (calls.get(at).name.equals(name) && matches(calls.get(at), args)) {
				return at;
			}
		}
		return -1;
	}

	static boolean matches(Call call, float... args) {
		for (int i = 0; i < args.length; i++) {
			if (Math.abs(call.f(i) - args[i]) > 1e-4f) {
				return false;
			}
		}
		return true;
	}

	/** The texture names bound during a frame, in order. */
	public static List<Integer> bound(List<Call> calls) {
		List<Integer> names = new ArrayList<>();
		for (Call call : calls) {
			if (call.name.equals("glBindTexture")) {
				names.add((Integer) call.args[1]);
			}
		}
		return names;
	}
}
