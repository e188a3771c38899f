/*
 * Shows the static screen inflated from the whatisclock layout and does nothing else.
 */
package com.garlatro.lwp.circuit;

import android.app.Activity;
import android.os.Bundle;

public class WhatsClock extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatisclock);
		
	}

}
