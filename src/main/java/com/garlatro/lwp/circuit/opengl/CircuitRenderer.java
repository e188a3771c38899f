/*
 * Draws the circuit wallpaper each frame with OpenGL ES 1.0: a textured board, then the line,
 * cooler, LED and touch layers, then optional glass and dust overlays, paced to about one frame
 * per 33 ms. onSurfaceCreated sets fixed GL state and flags a reload. onSurfaceChanged sets a
 * one-unit-per-pixel projection and records the long and short screen sides; on a flagged context
 * it also loads textures and builds the touch manager, which onDrawFrame needs. Static fields such
 * as status, textures, screen sizes and the event flag are shared with the manager classes, and
 * CoolerManager can switch status to SYSTEMOFF.
 */
package com.garlatro.lwp.circuit.opengl;

import android.content.Context;
import android.opengl.GLU;

import com.garlatro.lwp.circuit.GLWallpaperService;
import com.garlatro.lwp.circuit.R;
import com.garlatro.lwp.circuit.TouchEventManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CircuitRenderer implements GLWallpaperService.Renderer {

	private float brightness;
	
	/**
	 * Corners of a 2×2 quad centred on the origin; draw code scales it by half the long screen
	 * side to fill a square of that side.
	 */
	private static final float[] vertices = { 1.0f, -1.0f, 0.0f,// 0.右下
			1.0f, 1.0f, 0.0f,// v1.右上
			-1.0f, -1.0f, 0.0f,// v2.左下
			-1.0f, 1.0f, 0.0f,// v5.左上
	};

	/**
	 * Texture coordinates paired with the corners in order: t is 0 at the two top corners and 1 at
	 * the two bottom ones.
	 */
	private static final float[] texCoord = { 1.0f, 1.0f, 1.0f, 0f, 0f, 1.0f,
			0f, 0f };

	private Context mContext;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer;
	private Square paper;
	public LineManager lineManager;
	public CoolerManager coolerManager;
	public LedManager ledManager;
	/**
	 * Set by a new renderer and by each new GL context, so textures and the touch manager are built
	 * on this renderer's next surface change.
	 */
	private boolean isNew = false;
	public TouchEventManager touchManager;

	private boolean IsLandscape;

	/**
	 * Shared with CoolerManager, which sets SYSTEMOFF once its fan has stopped; onDrawFrame then
	 * dims everything.
	 */
	public static int status = 0;
	public static final int SYSTEMON = 1;
	public static final int SYSTEMOFF = 2;
	private boolean isLEDon;

	private int ScreenMode;
	public static final int NORMAL_SCREEN = 0;
	public static final int GLASS_SCREEN = 1;
	public static final int DUST_SCREEN = 2;
	public static final int GLASS_DUST_SCREEN = 3;

	private int angle = 0;
	private int angle2 = 0;
	private int angle3 = 0;
	private int time = 0;

	/**
	 * Filled in onSurfaceChanged; draw code here and in CoolerManager binds fixed indices 0–4, 6,
	 * 7 and 13, so the order of the resource list there matters.
	 */
	public static int[] textures;
	public static int[] textures1;

	/**
	 * screenHeight always holds the longer side and screenWidth the shorter, whatever the
	 * orientation.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private boolean setLineManager;
	public static float offset = 0.0f;
	/**
	 * Negative difference between the long and short sides, e.g. −840 for 1080×1920; in portrait,
	 * offset multiplies it to slide the board sideways.
	 */
	public static float valOfOffset;
	public static boolean isEventRunning = false;

	// Game Speed
	private final int FRAME_TICK = 30;
	/**
	 * Integer division gives 33 ms per frame.
	 */
	private final int SKIP_TICK = 1000 / FRAME_TICK;

	private long next_game_tick;
	private long sleeping_time = 0;

	public CircuitRenderer(Context context) {

		mContext = context;

		paper = new Square();
		lineManager = new LineManager();
		coolerManager = new CoolerManager();
		ledManager = new LedManager(mContext);

		status = SYSTEMON;
		isNew = true;

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texBuffer = tbb.asFloatBuffer();
		texBuffer.put(texCoord);
		texBuffer.position(0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Advances the target time one tick; if frames run late, the sleep below is skipped until
		// the schedule catches up.
		next_game_tick += SKIP_TICK;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		// With the pixel projection, this puts the origin at the screen centre before the board's
		// own shifts.
		gl.glTranslatef(screenWidth / 2, screenHeight / 2, 0);
		if (IsLandscape == true) {
			// Landscape, e.g. 1920×1080: the origin (960,540) moves down 480 to y 60, then right
			// by −0.5×(−840)=420 to x 1380.
			gl.glTranslatef(0, -screenHeight / 4, 0);
			gl.glTranslatef(-0.5f * valOfOffset, 0, 0);
		} else {
			// Portrait, e.g. 1080×1920 with offset 0.5: 0.5×(−840) moves the board 420 px left.
			gl.glTranslatef(offset * valOfOffset, 0, 0);
		}
		// Saves the centred transform so the board's scale is undone before the managers draw.
		gl.glPushMatrix();

		switch (status) {
		case SYSTEMON:
			// Level 9 gives brightness 0.5, so the board is full white (1.0) when on and about
			// 0.42 when off.
			gl.glColor4f(0.5f + brightness, 0.5f + brightness,
					0.5f + brightness, 1f);
			CoolerManager.status = CoolerManager.ON;
			LedManager.status = LedManager.LedON;

			break;

		case SYSTEMOFF:
			gl.glColor4f(0.25f + brightness / 3, 0.25f + brightness / 3,
					0.25f + brightness / 3, 1f);
			CoolerManager.status = CoolerManager.OFF;
			lineManager.status = LineManager.OFF;
			LedManager.status = LedManager.LedOFF;
			break;
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		// Scales the ±1 quad to a square whose side equals the long screen side; the z scale of 0
		// flattens it.
		gl.glScalef(screenHeight / 2, screenHeight / 2, 0);

		paper.draw(gl);
		gl.glPopMatrix();

		// Additive blending lets lines and LEDs brighten whatever lies beneath them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		lineManager.draw(gl);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		coolerManager.draw(gl);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		ledManager.draw(gl);

		// touchManager exists only after onSurfaceChanged has run with isNew set.
		touchManager.draw(gl);

		// Overlays go last so they cover every layer; glass keeps the blend mode left by earlier
		// layers, while dust switches to normal alpha first.
		switch (ScreenMode) {
		case (GLASS_SCREEN):
			onGlass(gl);
			break;
		case (DUST_SCREEN):
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			onDust(gl);
			break;
		case (GLASS_DUST_SCREEN):
			onGlass(gl);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			onDust(gl);
			break;
		default:
			break;

		}

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0F);

		angle++;
		angle2++;
		angle3++;
		time = (angle * angle2) / 7;

		 // Sleeps for the rest of the tick, e.g. a target of 1033 with the clock at 1010 gives 23
		 // ms.
		 this.sleeping_time = next_game_tick-System.currentTimeMillis(); 
		 if(this.sleeping_time > 0) { try { 
			 Thread.sleep(sleeping_time); 
		  } catch (InterruptedException e) {
	    	e.printStackTrace();
	      }
	  }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per pixel, with the origin at the bottom-left.
		GLU.gluOrtho2D(gl, 0, width, 0, height);

		// A square surface counts as landscape.
		if (height > width) {
			screenHeight = height;
			screenWidth = width;
			IsLandscape = false;
		} else {
			screenHeight = width;
			screenWidth = height;
			IsLandscape = true;
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Runs after construction and after every new context, since a new context has no texture
		// names from the old one.
		if (isNew) {

			textures = mLoadTexture.setTexture(gl, mContext, new int[] {
					R.drawable.board, R.drawable.frame, R.drawable.wings,
					R.drawable.wings2, R.drawable.wings3, R.drawable.led,
					R.drawable.screenglass, R.drawable.dustglass,
					R.drawable.board1, R.drawable.board2, R.drawable.board3,
					R.drawable.light, R.drawable.socket, R.drawable.frame2 });

			int[] imgTexture1 = { R.drawable.caust0 };
			textures1 = mLoadTexture.setTexture(gl, mContext, imgTexture1);

			// Depends on the screen sizes set just above, so it must follow them.
			valOfOffset = -(screenHeight - screenWidth);
			touchManager = new TouchEventManager(screenHeight, gl);
			isNew = false;
		}

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glEnable(GL10.GL_BLEND);

		// Restarts pacing so a surface change does not make the next frames rush to catch up on
		// missed ticks.
		this.next_game_tick = System.currentTimeMillis() + this.SKIP_TICK;

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		isNew = true;
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// With depth testing off, layers overlap purely by draw order.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glFrontFace(GL10.GL_CCW);

		// These stay enabled for the context; the array pointers are set in onSurfaceChanged.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Draws texture 6 over the full board square at the board's scale and position.
	 */
	private void onGlass(GL10 gl) {
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
		gl.glScalef(screenHeight / 2, screenHeight / 2, 0);
		paper.draw(gl);
		gl.glPopMatrix();
	}

	private void onDust(GL10 gl) {
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
		gl.glScalef(screenHeight / 2, screenHeight / 2, 0);
		paper.draw(gl);
		gl.glPopMatrix();
	}

	public void setScreenMode(int screen) {
		ScreenMode = screen;
	}

	public void setLine(boolean setLine) {
		lineManager.setIsLineColorChange(setLine);
	}

	public void setLED(boolean setLED) {
		lineManager.setIsLEDBlinking(setLED);
	}

	public void setBrightness(int _brightness) {
		// Maps level 0–10 to about 0–0.556, e.g. 9 gives 0.5; the cooler gets the same value so
		// its tint matches the board.
		brightness = _brightness / 18.0f;
		coolerManager.setBrightness(brightness);
	}

	public boolean getIsLandScapeMode() {
		return IsLandscape;
	}

	public void setCooler(int coolerNo) {
		// In CoolerManager, 1 selects two small fans and 0 or any other value one large fan.
		CoolerManager.preference = coolerNo;
		TouchEventManager.preferenceFor3 = coolerNo;
	}

	public static void setEventRunning(boolean running) {
		isEventRunning = running;
	}

	public static boolean getEventRunniing() {
		return isEventRunning;
	}
}
