/*
 * Draws the wallpaper's indicator LEDs every frame with OpenGL ES 1.0 by reusing one Square under
 * different transforms and colors. Each draw call picks either a sequence bar plus a starting LED
 * (LedON) or a single red LED (LedOFF), then adds the optional sensor LEDs and binary clock. Frame
 * counters kept in fields drive every animation, so each draw call also advances that state.
 * Battery data arrives through a receiver registered in the constructor, which unregisterReceiver
 * must later undo.
 */
package com.garlatro.lwp.circuit.opengl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.util.Log;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class LedManager {
	public static final int LedON = 1;
	public static final int LedOFF = 2;

	/**
	 * Static, so every instance shares it; the constructor sets it to LedON.
	 */
	public static int status;

	private boolean onSensor;
	private boolean isBatteryLevelEnabled;
	private boolean isBinaryClockEnabled;

	/**
	 * Step of +1 or -1 added to timeForSequanceLed each frame, which makes the bar sweep up and
	 * back down.
	 */
	private int trigerForSequanceLed;
	/**
	 * Animation counter for the sequence bar; each five steps above 5 light one more of the five
	 * LEDs, so a value over 25 shows all of them.
	 */
	private int timeForSequanceLed;

	/**
	 * Frame counter for the starting LED; -1 marks a reset frame on which nothing is drawn.
	 */
	private int timeStartingLed;
	private boolean againStartingLed = true;

	/**
	 * Starts at 0, so the first drawSensor call runs checkSensor at once because 0 % 300 == 0.
	 */
	private int sensorInterval;
	public static boolean isWIFIOn;
	public static boolean isGPSOn;
	public static boolean isBlueToothOn;

	private LocationManager mGPSManager;
	private WifiManager mWIFIManager;
	private BluetoothAdapter mBluetoothAdapter;
	Context mContext;

	private Square led = new Square();

	public boolean startingTimeForSequanceLed = true;

	private IntentFilter mIntentFilter;

	private static final int BATTERY_CHARGING = 1;
	private static final int BATTERY_DISCHARGING = 2;
	private int mCurrentBatteryStatus, mCurrentBatteryLevel;

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
	 * soon after registering.
	 */
	public LedManager(Context context) {
		status = LedON;
		mContext = context;
		mGPSManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mWIFIManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// This is null on devices without Bluetooth; checkSensor checks for that.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mIntentReceiver, mIntentFilter);
	}

	public void draw(GL10 gl) {
		final int screenHeight = CircuitRenderer.screenHeight;

		// Texture 11 stays bound for every LED drawn below, red LED and clock included.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, CircuitRenderer.textures[11]);
		switch (status) {
		case LedON:
			gl.glPushMatrix();
			drawSequanceLed(gl, screenHeight);
			if (startingTimeForSequanceLed)
				drawStartingLed(gl, screenHeight);
			drawLeds(gl, screenHeight);
			gl.glPopMatrix();

			break;
		case LedOFF:
			drawRedLed(gl, screenHeight);
			break;
		}

		if (onSensor) {
			drawSensor(gl, screenHeight);
		}
		if (isBinaryClockEnabled) {
			drawBinaryClock(gl, screenHeight);
		}

		// Counted on every frame, even while sensors are hidden, so the first check after they are
		// enabled can come at any point in the 300-frame cycle.
		sensorInterval++;
	}

	/**
	 * Shows each decimal digit as a column of binary bits: seconds at the origin, minutes 2.2
	 * units left and hours 4.4 units left. With integer division, a screenHeight of 800 scales by
	 * 20.
	 */
	private void drawBinaryClock(GL10 gl, int screenHeight) {
		Calendar c = Calendar.getInstance();
		int cHour = c.get(Calendar.HOUR_OF_DAY);
		int cMinute = c.get(Calendar.MINUTE);
		int cSecond = c.get(Calendar.SECOND);

		gl.glPushMatrix();
		gl.glColor4f(0.7f, 0.7f, 0.0f, 1.0f);
		gl.glColor4f(0.5294118f, 0.80784315f, 0.98039216f, 0.9f);
		gl.glTranslatef(-screenHeight / 3.24f, screenHeight / 3.92f, 0);
		gl.glScalef(screenHeight / 40, screenHeight / 40, 0);

		onSecondnMinute(gl, cSecond);

		gl.glPushMatrix();
		gl.glTranslatef(-2.2f, 0.0f, 0.0f);
		onSecondnMinute(gl, cMinute);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(-4.4f, 0.0f, 0.0f);
		onHour(gl, cHour);
		gl.glPopMatrix();

		gl.glPopMatrix();
	}

	/**
	 * A tens digit of 0 to 2 needs two bits and a ones digit four. For 21, tens 2 lights (-1, 1.4)
	 * and ones 1 lights the origin.
	 */
	private void onHour(GL10 gl, int cHour) {
		int temp = cHour / 10;
		if ((temp & 1) == 1) {
			gl.glPushMatrix();
			gl.glTranslatef(-1.0f, 0.0f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 2) == 2) {
			gl.glPushMatrix();
			gl.glTranslatef(-1.0f, 1.4f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		temp = cHour % 10;
		if ((temp & 1) == 1) {
			gl.glPushMatrix();
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 2) == 2) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 1.4f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 4) == 4) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 2.9f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 8) == 8) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 4.3f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
	}

	/**
	 * Tens digits reach 5, so three bits are used for them. For 47, tens 4 lights (-1, 2.9) and
	 * ones 7 (bits 1, 2, 4) light rows 0, 1.4 and 2.9.
	 */
	private void onSecondnMinute(GL10 gl, int cSecond) {
		int temp = cSecond / 10;
		if ((temp & 1) == 1) {
			gl.glPushMatrix();
			gl.glTranslatef(-1.0f, 0.0f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 2) == 2) {
			gl.glPushMatrix();
			gl.glTranslatef(-1.0f, 1.4f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 4) == 4) {
			gl.glPushMatrix();
			gl.glTranslatef(-1.0f, 2.9f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		temp = cSecond % 10;
		if ((temp & 1) == 1) {
			gl.glPushMatrix();
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 2) == 2) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 1.4f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 4) == 4) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 2.9f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if ((temp & 8) == 8) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, 4.3f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
	}

	/**
	 * Uses the same base position as the sequence bar, lowered by a further 1.1 units.
	 */
	private void drawRedLed(GL10 gl, int screenHeight) {
		gl.glPushMatrix();
		gl.glColor4f(1f, 0f, 0f, 1.0f);
		gl.glTranslatef(-screenHeight / 2.22f, -screenHeight / 23f, 0.0f);
		gl.glScalef(screenHeight / 40, screenHeight / 40, 0.0f);
		gl.glTranslatef(0.0f, -1.1f, 0.0f);
		led.draw(gl);
		gl.glPopMatrix();
	}

	/**
	 * All three LEDs share one x position and differ in height; each takes one color channel from
	 * mLoadTexture.nextInt.
	 */
	private void drawSensor(GL10 gl, int screenHeight) {
		if (isBlueToothOn) {
			gl.glPushMatrix();
			gl.glColor4f(0.0f, mLoadTexture.nextInt(100) / 255.0f, 1f,
					1.0f);
			gl.glTranslatef(-screenHeight / 5.6f, screenHeight / 3.05f, 0.0f);
			gl.glScalef(screenHeight / 40, screenHeight / 40, 0.0f);
			gl.glTranslatef(0.0f, -1.1f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if (isGPSOn) {
			gl.glPushMatrix();
			gl.glColor4f(1f,
					(mLoadTexture.nextInt(100) + 50) / 255.0f, 0f, 1.0f);
			gl.glTranslatef(-screenHeight / 5.6f, screenHeight / 2.26f, 0.0f);
			gl.glScalef(screenHeight / 45, screenHeight / 45, 0.0f);
			gl.glTranslatef(0.0f, -1.1f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		if (isWIFIOn) {
			gl.glPushMatrix();
			gl.glColor4f(mLoadTexture.nextInt(200) / 255.0f, 1f, 0f,
					1.0f);
			gl.glTranslatef(-screenHeight / 5.6f, screenHeight / 2.6f, 0.0f);
			gl.glScalef(screenHeight / 45, screenHeight / 45, 0.0f);
			gl.glTranslatef(0.0f, -1.1f, 0.0f);
			led.draw(gl);
			gl.glPopMatrix();
		}
		// Resetting to 1 means draw's increment gives 2, so the next refresh comes at 300, 298
		// frames later.
		if (sensorInterval % 300 == 0) {
			checkSensor();
			sensorInterval = 1;
		}
	}

	private void drawLeds(GL10 gl, int screenHeight) {

	}

	/**
	 * Public, so callers can refresh the static flags right away without waiting for the frame
	 * interval.
	 */
	public void checkSensor() {
		if (mGPSManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			isGPSOn = true;
		} else {
			isGPSOn = false;
		}
		if (mWIFIManager.isWifiEnabled()) {
			isWIFIOn = true;
		} else {
			isWIFIOn = false;
		}
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			isBlueToothOn = true;
		} else {
			isBlueToothOn = false;
		}
	}

	/**
	 * Moves the LED across three positions, ten frames each. At frame 30 the first sweep sets
	 * timeStartingLed to -1, skips drawing and repeats; the second sweep also clears
	 * startingTimeForSequanceLed and sets againStartingLed back so a later run again makes two
	 * sweeps.
	 */
	private void drawStartingLed(GL10 gl, int screenHeight) {
		gl.glPushMatrix();
		gl.glColor4f(mLoadTexture.nextInt(255) / 255.0f,
				mLoadTexture.nextInt(255) / 255.0f,
				mLoadTexture.nextInt(255) / 255.0f, 1.0f);
		if (timeStartingLed < 10) {
			gl.glTranslatef(-screenHeight / 18f, screenHeight / 2.4f, 0.0f);
		} else if (timeStartingLed < 20) {
			gl.glTranslatef(screenHeight / 30f, screenHeight / 2.4f, 0.0f);
		} else if (timeStartingLed < 30) {
			gl.glTranslatef(screenHeight / 7.8f, screenHeight / 2.4f, 0.0f);
		} else if (againStartingLed) {
			againStartingLed = false;
			timeStartingLed = -1;
		} else {
			startingTimeForSequanceLed = false;
			timeStartingLed = -1;
			againStartingLed = true;
		}

		// Applied on reset frames too, but nothing is drawn on those frames.
		gl.glScalef(screenHeight / 15, screenHeight / 15, 0.0f);
		if (timeStartingLed != -1) {
			led.draw(gl);
		}
		gl.glPopMatrix();

		timeStartingLed++;

	}

	/**
	 * mCurrentBatteryStatus is 0 until the first broadcast arrives, so no case matches and no bar
	 * is drawn. When discharging, level 80 gives a limit of 20, at which the counter lights only
	 * three LEDs (>5, >10, >15); level 100 gives 25, which lights four. When charging, the limit
	 * of 30 lets all five show.
	 */
	private void drawSequanceLed(GL10 gl, int screenHeight) {
		if (isBatteryLevelEnabled) {
			switch (mCurrentBatteryStatus) {
			case BATTERY_CHARGING:
				drawBatterySequanceLed(gl, screenHeight, 30, true);
				break;
			case BATTERY_DISCHARGING:
				drawBatterySequanceLed(gl, screenHeight,
						(mCurrentBatteryLevel / 4), false);
				break;
			}
		} else {
			drawOriginalSequanceLed(gl, screenHeight);
		}
	}

	/**
	 * Green sequence Led that runs up and down through all five Leds.
	 */
	private void drawOriginalSequanceLed(GL10 gl, int screenHeight) {
		gl.glPushMatrix();
		gl.glColor4f(0.19607843f, 1.0f, 0.19607843f, 1.0f);
		gl.glTranslatef(-screenHeight / 2.22f, -screenHeight / 23f, 0.0f);
		gl.glScalef(screenHeight / 40, screenHeight / 40, 0.0f);
		// Without a push or pop between them the translations add up, so each LED sits just above
		// the one before it.
		if (timeForSequanceLed > 5) {
			led.draw(gl);
		}
		if (timeForSequanceLed > 10) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 15) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 20) {
			gl.glTranslatef(0.0f, 1.2f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 25) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		gl.glPopMatrix();
		// Reverses exactly at 30 and at 0, so the counter bounces between those ends.
		if (timeForSequanceLed == 30) {
			trigerForSequanceLed = -1;
		} else if (timeForSequanceLed == 0) {
			trigerForSequanceLed = 1;
		}
		timeForSequanceLed += trigerForSequanceLed;
	}

	private void drawBatterySequanceLed(GL10 gl, int screenHeight,
			int maxLevel, boolean isCharging) {
		gl.glPushMatrix();
		if (isCharging) {
			gl.glColor4f(mLoadTexture.nextInt(255) / 255.0f,
					mLoadTexture.nextInt(255) / 255.0f,
					mLoadTexture.nextInt(255) / 255.0f, 1.0f);
		} else {
			// With maxLevel equal to level / 4, green needs a level of 84 or more, orange 44 or
			// more, and anything lower is red.
			if (maxLevel > 20) {
				gl.glColor4f(0.19607843f, 1.0f, 0.19607843f, 1.0f);
			} else if (maxLevel > 10) {
				gl.glColor4f(1.0f, 0.5f, 0.0f, 1.0f);
			} else {
				gl.glColor4f(1.0f, 0.2f, 0.2f, 1.0f);
			}
		}
		gl.glTranslatef(-screenHeight / 2.22f, -screenHeight / 23f, 0.0f);
		gl.glScalef(screenHeight / 40, screenHeight / 40, 0.0f);
		if (timeForSequanceLed > 5) {
			led.draw(gl);
		}
		if (timeForSequanceLed > 10) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 15) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 20) {
			gl.glTranslatef(0.0f, 1.2f, 0.0f);
			led.draw(gl);
		}
		if (timeForSequanceLed > 25) {
			gl.glTranslatef(0.0f, 1.1f, 0.0f);
			led.draw(gl);
		}
		gl.glPopMatrix();
		// the limit can drop below the counter when the charger is unplugged
		if (timeForSequanceLed >= maxLevel) {
			trigerForSequanceLed = -1;
		} else if (timeForSequanceLed <= 0) {
			trigerForSequanceLed = 1;
		}
		timeForSequanceLed += trigerForSequanceLed;
	}

	public void setSensor(boolean value) {
		this.onSensor = value;
	}

	public void setBinaryClock(boolean value) {
		this.isBinaryClockEnabled = value;
	}

	/**
	 * Both bar modes share timeForSequanceLed and its step, so switching keeps the current counter
	 * value.
	 */
	public void setBatteryLevelmeter(boolean value) {
		this.isBatteryLevelEnabled = value;
	}

	/**
	 * Stops the battery broadcasts that the constructor registered for.
	 */
	public void unregisterReceiver() {
		// Must pair with the constructor's registration; the receiver stays registered until this
		// is called.
		mContext.unregisterReceiver(mIntentReceiver);
	}

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("Battery Receiver", "");
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Any status other than charging, including full or unknown, is treated as
				// discharging.
				int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
					mCurrentBatteryStatus = BATTERY_CHARGING;
				} else {
					mCurrentBatteryStatus = BATTERY_DISCHARGING;
				}

				// A missing level gives 0, so maxLevel becomes 0 and the bar turns red.
				mCurrentBatteryLevel = intent.getIntExtra("level", 0);
			}
		}
	};
}
