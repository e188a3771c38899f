/*
 * Runs the circuit live wallpaper, where each engine owns one CircuitRenderer and feeds it from
 * four sources. Shared preferences are applied at construction and on every change, and launcher
 * scrolling sets the renderer's static pan offset. Lifted touches are hit-tested against three
 * hotspots that raise flags on the renderer's touch manager. Wallpaper tap commands toggle the
 * simulated power through the cooler, line and LED managers. The engine and renderer talk largely
 * through public and static fields.
 */
package com.garlatro.lwp.circuit;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;

import com.garlatro.lwp.circuit.opengl.LineManager;

public class CircuitView extends GLWallpaperService {
	
	public static final String SHARED_PREFS_NAME="com.garlatro.lwp.circuit";

	public WallpaperService.Engine onCreateEngine() {
		return new MyEngine();
	}
	class MyEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener{
		public final static String TAG = "MyEngine";
		public final static String TAP = "android.wallpaper.tap";
		private boolean IsViewFixed = false;
		private float fixedOffset;
		private SharedPreferences mPrefs; 
		
		private float lastoffsetX;
		private float offsetX;
		
		/**
		 * Initialised as a field, so it exists before the constructor body calls setRenderer and
		 * applies the preferences.
		 */
		CircuitRenderer renderer = new CircuitRenderer(CircuitView.this);
		public MyEngine(){
			super();
			
			setRenderer(renderer);
			//render continuously
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			setTouchEventsEnabled(true);
			
			mPrefs = CircuitView.this.getSharedPreferences(
					SHARED_PREFS_NAME, MODE_PRIVATE);        
			mPrefs.registerOnSharedPreferenceChangeListener(this);
	        // The method ignores the key and reads every setting, so this first call applies the
	        // stored state before any change arrives.
	        onSharedPreferenceChanged(mPrefs, null);
		}
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			// Unregistering stops later preference changes from reaching this discarded engine.
			renderer.ledManager.unregisterReceiver();
		}
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			String prefValue = prefs.getString("screen_type", "normal");
			Log.i("onSharedPreferenceChanged", "onSharedPreferenceChanged ()");
			   
			boolean isEnableSensor = prefs.getBoolean("sensor", true);
			boolean isEnableBinaryClock = prefs.getBoolean(
					"binaryclock", true);
			boolean isEnableBatteryMeter = prefs.getBoolean("batterylevel", true);
			boolean isEnableLine = prefs.getBoolean("line_state", true);
			boolean isEnableLED = prefs.getBoolean("led_state", true);
			IsViewFixed = prefs.getBoolean("fixedoffsetenabled", false);
			int bright = prefs.getInt("brightness", 5);
			if (renderer != null) {
				readScreenMode(prefValue);
				renderer.ledManager.checkSensor();
				renderer.ledManager.setSensor(isEnableSensor);
				renderer.ledManager.setBinaryClock(isEnableBinaryClock);
				renderer.ledManager.setBatteryLevelmeter(isEnableBatteryMeter);
				renderer.setLine(isEnableLine);
				renderer.setLED(isEnableLED);
				renderer.setBrightness(bright);
			}
			prefValue = prefs.getString("fixedoffset", "0");
			readOffsetMode(prefValue);
			prefValue = prefs.getString("cooler_type", "original");
			readCoolerMode(prefValue);
		}
		/**
		 * Treats the preference value as the name of a string-array resource and parses its first
		 * item as the screen mode. A name with no such array yields id 0, for which getStringArray
		 * throws.
		 */
		private void readScreenMode(String screen_mode){
			int ID = getResources().getIdentifier(screen_mode, "array", getPackageName());
			String[] allMode = getResources().getStringArray(ID);
			Integer x = Integer.valueOf(allMode[0]);
			renderer.setScreenMode(x);
		}
		/**
		 * Same lookup as readScreenMode, giving the cooler layout number.
		 */
		private void readCoolerMode(String cooler_mode){
			int ID = getResources().getIdentifier(cooler_mode, "array", getPackageName());
			String[] allMode = getResources().getStringArray(ID);
			Integer x = Integer.valueOf(allMode[0]);
			renderer.setCooler(x);
		}
		/**
		 * Maps "0" to the middle page (0.5), "1" to the first (0) and "2" to the last (1). Any
		 * other number keeps the previous value, and a non-numeric string makes Integer.valueOf
		 * throw.
		 */
		private void readOffsetMode(String offset_mode){
			Integer x = Integer.valueOf(offset_mode);
			Log.i("readOffsetMode","set offset = "+x);
			switch(x){
			case 0:
				CircuitView.MyEngine.this.fixedOffset = 0.5f;
				break;
			case 1: 
				CircuitView.MyEngine.this.fixedOffset = 0;
				break;
			case 2: 
				CircuitView.MyEngine.this.fixedOffset = 1;
				break;				
			}
		}
		

	     /**
	     * Overriding the functions in Class WallpaperService.Engine 
	     * in GLWallpaperService
	     */
	    /** 
	     * Called to inform you of the wallpaper's offsets changing within its 
	     * contain, when it is in a larger virtual desktop.
	     * @param xOffset @param yOffset Parameters reporting the current scroll offset.
	     * @param xOffsetStep @param yOffsetStep Parameters reporting the scroll interval.
	     * @param xPixelOffset @param yPixelOffset Parameters reporting the scroll offset in pixels.
		 */
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// The fixed view applies in portrait only; in landscape the renderer pans by a
			// constant and ignores offset.
			if (this.IsViewFixed && !this.renderer.getIsLandScapeMode()) {
				xOffset = this.fixedOffset;

			}
			// Recentres so the middle page gives no pan; offsetX keeps this value for the touch
			// hit tests.
			CircuitRenderer.offset = xOffset - 0.5f;

			this.offsetX = CircuitRenderer.offset;
			this.lastoffsetX = xOffset;
		}

	     
	    /** 
	     * Called to inform you of a touch event.
	     * @param event The Touch event that has occurred. 
	     * @see android.view.MotionEvent
	     */
		public void onTouchEvent(MotionEvent event) {
			// Acts only on ACTION_UP. Each hotspot is a square of half-width screenHeight/14
			// (integer division, 91 px for 1280) around centres given as fractions of the long
			// side. The y bands are tested first in an else-if chain. Their centres are at least
			// 0.19 of the long side apart while each band spans about 0.14, so at most one
			// matches.
			float x = event.getX();
			float y = event.getY();
			float interval;

			if (!this.renderer.getIsLandScapeMode()) {
				interval = CircuitRenderer.screenHeight / 14;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// t is the pan the renderer applies in portrait, so the hotspots move with the
					// board. With offsetX -0.5 and valOfOffset -560, t is 280 and the first centre
					// on a 1280 screen is x = 64 + 280 = 344, y ≈ 879.
					float t = this.offsetX * CircuitRenderer.valOfOffset;

					if ((y < CircuitRenderer.screenHeight * 0.687f + interval)
							&& (y > CircuitRenderer.screenHeight * 0.687f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.05f + t
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.05f
										+ t - interval)) {
							this.renderer.touchManager.Event1 = true;
						}

					} else if ((y < CircuitRenderer.screenHeight * 0.475f
							+ interval)
							&& (y > CircuitRenderer.screenHeight * 0.475f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.56f + t
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.56f + t
										- interval)) {
							this.renderer.touchManager.Event2 = true;
						}

					} else if ((y < CircuitRenderer.screenHeight * 0.225f
							+ interval)
							&& (y > CircuitRenderer.screenHeight * 0.225f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.46f + t
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.46f
										+ t - interval)) {
							this.renderer.touchManager.Event3 = true;
						}
					}
				}

			} else {

				// Landscape draws the board at a fixed position, so these centres have no pan
				// term.
				interval = CircuitRenderer.screenHeight / 14;
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if ((y < CircuitRenderer.screenHeight * 0.522f + interval)
							&& (y > CircuitRenderer.screenHeight * 0.522f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.268f
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.268f
										- interval)) {
							this.renderer.touchManager.Event1 = true;
						}
					} else if ((y < CircuitRenderer.screenHeight * 0.328f
							+ interval)
							&& (y > CircuitRenderer.screenHeight * 0.328f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.755f
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.755f
										- interval)) {
							this.renderer.touchManager.Event2 = true;
						}
					} else if ((y < CircuitRenderer.screenHeight * 0.071f
							+ interval)
							&& (y > CircuitRenderer.screenHeight * 0.071f
									- interval)) {
						if ((x < CircuitRenderer.screenHeight * 0.664f
								+ interval)
								&& (x > CircuitRenderer.screenHeight * 0.664f
										- interval)) {
							this.renderer.touchManager.Event3 = true;
						}
					}
				}
			}
		}

	     
	    /** 
	     * Handles wallpaper commands. A second tap while the cooler's
	     * tapping time is still running switches the system off or on.
	     *  
	     * @param action Wallpaper specified operation
	     * @param x @param y The position that extend the action's behavior 
	     * @param z The position value that extend the behavior additionally.
	     */
	    public android.os.Bundle onCommand(String action, int x, int y, int z, 
	            android.os.Bundle extras, boolean resultRequested) {            
	        	// A first tap only arms a ten-frame window, which CoolerManager.draw counts down
	        	// once per frame; a tap inside the window toggles the power. The toggle does not
	        	// clear the window, so a third quick tap toggles again.
	        	if (action.equals(TAP)) {
	        		if (this.renderer.coolerManager.tappingTime>0){
	        			if (this.renderer.coolerManager.switchon == true){
	        				// Switching off only stops the fan and the lines; status becomes
	        				// SYSTEMOFF later, when CoolerManager has run time1 down to 0. Zeroing
	        				// angle and time makes the next switch-on spin up from rest.
	        				this.renderer.coolerManager.switchon = false;
	        				CoolerManager.angle = 0;
	        				CoolerManager.time = 0;
	        				this.renderer.lineManager.status = LineManager.OFF;
	        				
	        			}else{
	        				
	        				// Resetting time1 makes the next switch-off spin down from full speed.
	        				this.renderer.coolerManager.switchon = true;
	        				CoolerManager.time1 = 10000;
	        				//power on the system means the led is on
	        				this.renderer.ledManager.startingTimeForSequanceLed = true;
	        				CircuitRenderer.status = CircuitRenderer.SYSTEMON;
	        				this.renderer.lineManager.status = LineManager.ON;
	        				
	        			}
	        		}else{
	        			this.renderer.coolerManager.tappingTime = 10;
	        		}
	        		
	        	}
	            return super.onCommand(action, x, y, z, extras, resultRequested);

	        }

	}
}
