package com.garlatro.lwp.circuit.wallpaperservice;

import android.service.wallpaper.WallpaperService;

import com.garlatro.lwp.circuit.opengl.CircuitRenderer;

import org.robolectric.Robolectric;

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
		// Statics outlive a test in Robolectric's sandbox; a new process starts with these.
		CircuitRenderer.setEventRunning(false);
		CircuitRenderer.offset = 0;
		service = Robolectric.setupService(CircuitView.class);
		engine = service.onCreateEngine();
		Field field = engine.getClass().getDeclaredField("renderer");
		field.setAccessible(true);
		renderer = (CircuitRenderer) field.get(engine);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, width, height);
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
		for (Call call : calls) {
			if (call.name.equals(name) && matches(call, args)) {
				return true;
			}
		}
		return false;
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
