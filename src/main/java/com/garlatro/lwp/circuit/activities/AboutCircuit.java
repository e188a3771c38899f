/*
 * Activity that only shows the aboutcircuit layout; it takes no input and sets no result.
 */
package com.garlatro.lwp.circuit.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garlatro.lwp.circuit.R;

public class AboutCircuit extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcircuit);
		
	}
}
