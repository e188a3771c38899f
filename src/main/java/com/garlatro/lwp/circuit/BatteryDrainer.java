/*
 * Activity that only shows the batterydrainer layout, with no state or input handling.
 */
package com.garlatro.lwp.circuit;

import android.app.Activity;
import android.os.Bundle;

public class BatteryDrainer extends Activity {
	 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.batterydrainer);
	 }
}
