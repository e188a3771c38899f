/*
 * Activity that only displays the aboutupdate layout and has no other behaviour.
 */
package com.garlatro.lwp.circuit;

import android.app.Activity;
import android.os.Bundle;

public class AboutUdate extends Activity {
	 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.aboutupdate);
	 }
}
