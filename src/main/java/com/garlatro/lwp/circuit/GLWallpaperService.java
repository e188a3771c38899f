package com.garlatro.lwp.circuit;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL ES. Each engine keeps a GLSurfaceView that
 * is never shown as a view: its holder is the engine's wallpaper surface, so the engine's surface
 * callbacks reach the view's GL thread, which calls the renderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		private final WallpaperSurfaceView surfaceView = new WallpaperSurfaceView();

		/**
		 * Starts the GL thread; it draws once the wallpaper surface exists.
		 */
		public void setRenderer(Renderer renderer) {
			surfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode) {
			surfaceView.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// A hidden wallpaper pauses the GL thread.
			if (visible) {
				surfaceView.onResume();
			} else {
				surfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			surfaceView.end();
		}

		private class WallpaperSurfaceView extends GLSurfaceView {
			WallpaperSurfaceView() {
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * Ends the GL thread, as a view leaving its window does.
			 */
			void end() {
				onDetachedFromWindow();
			}
		}
	}
}
