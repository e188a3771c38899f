/*
 * Runs a live wallpaper whose engine drives a CircuitRenderer in continuous render mode. The
 * engine applies shared preferences when it is built and on every change, passing screen mode,
 * cooler type, LED, line, clock, battery and brightness settings into the renderer. Horizontal
 * scroll offsets become a static renderer offset, which in portrait can be pinned to a chosen
 * position. Touch releases inside three square hit zones set the renderer's event flags. A double
 * tap switches the cooler and line display on or off, with optional sound and vibration.
 */
package com.garlatro.lwp.circuit.wallpaperservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garlatro.lwp.circuit.GLWallpaperService;
import com.garlatro.lwp.circuit.R;
import com.garlatro.lwp.circuit.opengl.CircuitRenderer;
import com.garlatro.lwp.circuit.opengl.CoolerManager;
import com.garlatro.lwp.circuit.opengl.LineManager;

public class CircuitView extends GLWallpaperService {

	public static final String SHARED_PREFS_NAME = "com.garlatro.lwp.circuit";
	
	

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each call builds a new engine with its own renderer, sound pool and preference listener.
		return new MyEngine();
	}
	
	class MyEngine extends GLWallpaperService.GLEngine implements
			SharedPreferences.OnSharedPreferenceChangeListener{

		@SuppressWarnings("unused")
		public static final String TAG = "MyEngine";
		public final static String TAP = "android.wallpaper.tap";
		private CircuitRenderer renderer;
	    private Vibrator mVibrator; // 振動用
		private SharedPreferences mPrefs;
		private boolean IsViewFixed = false;
        private GestureDetector mDoubleTapGesture; // ダブルタップ検出用ジェスチャ
		private SoundPool mSoundPool;
		private boolean mStartingupSound;
		private int sound_system_on;
		private boolean mStartingupVibrate;
		/**
		 * Scroll position from 0 to 1 used instead of the real offset while the view is fixed;
		 * stays 0.0f until a preference value of 0, 1 or 2 is read.
		 */
		private float fixedOffset;
		/**
		 * Centred offset cached for the portrait hit tests so touch zones move with the scrolled
		 * content.
		 */
		private float offsetX;

		public MyEngine() {
			super();
			// The renderer must be set before the preference call below, because readCoolerMode
			// uses it outside the null check.
			renderer = new CircuitRenderer(CircuitView.this);
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			setTouchEventsEnabled(true);
			
			mPrefs = CircuitView.this.getSharedPreferences(CircuitView.SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key applies every stored setting at once, so the renderer starts with the
			// saved configuration.
			onSharedPreferenceChanged(mPrefs, null);
			
			// GestureDetector requires a gesture listener, but the null listener returns false
			// everywhere, so only the double-tap listener does any work.
			mDoubleTapGesture = new GestureDetector(CircuitView.this.getApplicationContext(), mNullListener);
	        mDoubleTapGesture.setOnDoubleTapListener(mDoubleTapListener);
	        
	        // With a single stream, only one sound plays at a time; load runs asynchronously and
	        // returns the id used later by play.
	        mSoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
	        sound_system_on = mSoundPool.load(CircuitView.this.getApplicationContext(), R.raw.system_on, 0);
	        
	        mVibrator = (Vibrator)CircuitView.this.getSystemService(Context.VIBRATOR_SERVICE);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			// Releasing the LED manager's receiver and the sound pool here means neither may be
			// used after the engine is destroyed.
			renderer.ledManager.unregisterReceiver();
			mSoundPool.release();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			String screen_type = prefs.getString("screen_type", "normal");
			Log.i("onSharedPreferenceChanged","onSharedPreferenceChanged ()");
			boolean sensor = prefs.getBoolean("sensor", true);
			boolean binaryclock = prefs.getBoolean("binaryclock", true);
			boolean batterylevel = prefs.getBoolean("batterylevel", true);
			boolean line_state = prefs.getBoolean("line_state", true);
			boolean led_state = prefs.getBoolean("led_state", true);
			mStartingupVibrate = prefs.getBoolean("vibrate", true);
			mStartingupSound = prefs.getBoolean("sound", false);
			IsViewFixed = prefs.getBoolean("fixedoffsetenabled", false);
			int brightness = prefs.getInt("brightness", 5);
			if (renderer != null) {
				readScreenMode(screen_type);
				renderer.ledManager.checkSensor();
				renderer.ledManager.setSensor(sensor);
				renderer.ledManager.setBinaryClock(binaryclock);
				renderer.ledManager.setBatteryLevelmeter(batterylevel);
				renderer.setLine(line_state);
				renderer.setLED(led_state);
				renderer.setBrightness(brightness);
			}
			
			String fixedoffset = prefs.getString("fixedoffset", "0");
			readOffsetMode(fixedoffset);
			
			String cooler_type = prefs.getString("cooler_type", "original");
			readCoolerMode(cooler_type);
		}
		
		/**
		 * The preference value is the name of a string array resource, such as "normal", and the
		 * array's first element is parsed as the mode number. An unknown name gives identifier 0,
		 * and getStringArray then throws Resources.NotFoundException.
		 */
		private void readScreenMode(String key) {
			int arrayId = getResources().getIdentifier(key, "array",
					getPackageName());
			String[] result = getResources().getStringArray(arrayId);
			Integer type = Integer.valueOf(result[0]);
			renderer.setScreenMode(type);

		}
		
		private void readCoolerMode(String key) {
			int arrayId = getResources().getIdentifier(key, "array",
					getPackageName());
			String[] result = getResources().getStringArray(arrayId);
			Integer type = Integer.valueOf(result[0]);
			renderer.setCooler(type);

		}
		
		private void readOffsetMode(String key) {
			// A non-numeric string throws NumberFormatException, and numbers other than 0, 1 and 2
			// leave fixedOffset unchanged. For example "0" centres the view at 0.5, "1" pins it
			// left at 0.0 and "2" pins it right at 1.0.
			Integer type = Integer.valueOf(key);
			Log.i("readOffsetMode","set offset = " + type);
			switch(type) {
				case 0:
					fixedOffset = 0.5f;
					break;
				case 1:
					fixedOffset = 0.0f;
					break;
				case 2:
					fixedOffset = 1.0f;
					break;
			}
		}

		// スクロールしたときのオフセットを取得
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			Log.d ("onOffsetsChanged", "Offset=" + xOffset + "/" + xOffsetStep + "/" + xPixelOffset);
			// Landscape always follows the launcher scroll. Subtracting 0.5 centres the value on
			// zero: xOffset 0.75 gives 0.25, and a fixed "2" gives 0.5.
			if (!IsViewFixed || renderer.getIsLandScapeMode()) {
				CircuitRenderer.offset = xOffset - 0.5f;
			} else {
				CircuitRenderer.offset = fixedOffset - 0.5f;
			}
			offsetX = CircuitRenderer.offset;
			Log.i("onOffsetsChanged","Offset=" + offsetX);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			float x = event.getX(); // タッチしたx座標
			float y = event.getY(); // タッチしたy座標
			float range;
			// The detector is given every event, not only releases, so it can pair the downs and
			// ups that make up a double tap.
			if (mDoubleTapGesture != null) {
				mDoubleTapGesture.onTouchEvent(event); // ジェスチャーリスナー
			}

			if(!renderer.getIsLandScapeMode()) {
				/* 縦画面モード－タッチイベント判定 */
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Each zone is a square with a half-width of one fourteenth of the screen
					// height, and both x and y centres scale with height. With height 1400 the
					// half-width is 100, so the first zone covers y between 861.8 and 1061.8, and
					// x is shifted by the scroll offset.
					range = CircuitRenderer.screenHeight / 14;
					float addOffset = offsetX * CircuitRenderer.valOfOffset;
					int height = CircuitRenderer.screenHeight;
					// The y bands are tested in order, and only the first one that matches has its
					// x range checked.
					if (y < 0.687f * height + range && y > 0.687f * height - range) {
						if (x < 0.05f * height + addOffset + range && x > 0.05f * height + addOffset - range) {
							try {
								renderer.touchManager.Event1 = true;
							} catch(Exception e) {
								
							}
						}
					}
					else if (y < 0.475f * height + range && y > 0.475f * height - range) {
						if (x < 0.56f * height + addOffset + range && x > 0.56f * height + addOffset - range) {
							renderer.touchManager.Event2 = true;
						}
					}
					else if (y < 0.225f * height + range && y > 0.225f * height - range) {
						if (x < 0.46f * height + addOffset + range && x > 0.46f * height + addOffset - range) {
							renderer.touchManager.Event3 = true;
						}
					}
				}
			} else {
				/* 横画面モード－タッチイベント判定 */
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Landscape zones use no scroll offset, so they stay fixed on the screen.
					range = CircuitRenderer.screenHeight / 14;
					int height = CircuitRenderer.screenHeight;
					if (y < 0.522f * height + range && y > 0.522f * height - range) {
						if (x < 0.268f * height + range && x > 0.268f * height - range) {
							renderer.touchManager.Event1 = true;
						}
					}
					else if (y < 0.328f * height + range && y > 0.328f * height - range) {
						if (x < 0.755f * height + range && x > 0.755f * height - range) {
							renderer.touchManager.Event2 = true;
						}
					}
					else if (y < 0.071f * height + range && y > 0.071f * height - range) {
						if (x < 0.664f * height + range && x > 0.664f * height - range) {
							renderer.touchManager.Event3 = true;
						}
					}
				}
			}
			
		}
		
        // ダブルタップ検出用の空のジェスチャリスナー
        private GestureDetector.OnGestureListener mNullListener = new GestureDetector.OnGestureListener() {
            public boolean onDown(MotionEvent e) { return false; }
            public void onShowPress(MotionEvent e) { }
            public boolean onSingleTapUp(MotionEvent e) { return false; }
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false;}
            public void onLongPress(MotionEvent e) { }
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
        };
        // ダブルタップでクーラーのON/OFFを切り替える
        private GestureDetector.OnDoubleTapListener mDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        	
            public boolean onSingleTapConfirmed(MotionEvent e) { return false; }

            public boolean onDoubleTap(MotionEvent e) {
            	//eventが実行中でなければ
				if(!CircuitRenderer.getEventRunniing()) {
					if(renderer.coolerManager.switchon) {
						renderer.coolerManager.switchon = false;
						// Switching off resets the static cooler angle and timer and turns the
						// lines off.
						CoolerManager.angle = 0;
						CoolerManager.time = 0;
						renderer.lineManager.status = LineManager.OFF;
					} else {
							renderer.coolerManager.switchon  = true;
                            // Switching on sets the cooler timer, starts the LED sequence, sets
                            // system-on status and turns the lines on.
                            CoolerManager.time1 = 10000;
							renderer.ledManager.startingTimeForSequanceLed  = true;
							CircuitRenderer.status = CircuitRenderer.SYSTEMON;
							renderer.lineManager.status = LineManager.ON;
						if(mStartingupSound) {
							AudioManager am = (AudioManager) CircuitView.this.getSystemService(AUDIO_SERVICE);
							// The sound plays only in normal ringer mode, not when the device is
							// silent or set to vibrate, at 0.1 volume on both channels, once, at
							// normal rate.
							if (AudioManager.RINGER_MODE_NORMAL == am.getRingerMode()) {
								mSoundPool.play(sound_system_on, 0.1f, 0.1f, 0,0, 1.0f);
							}
	                    }
						if(mStartingupVibrate) {
							// The pattern gives no initial delay, then three 70 ms pulses
							// separated by 200 ms pauses; a repeat index of -1 plays it once.
							long[] pattern = {0,70,200,70,200,70};
							mVibrator.vibrate(pattern,-1);
							}
					}
					CircuitRenderer.setEventRunning(true);
				}
                // The double tap is consumed even when the toggle was skipped because an event was
                // running.
                return true;
            }

            public boolean onDoubleTapEvent(MotionEvent e) { return false; }
        };
		

	}
}
