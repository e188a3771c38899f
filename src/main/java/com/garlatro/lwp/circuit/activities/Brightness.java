/*
 * Lets the user pick a brightness level from 0 to 10 on a seek bar, starting from the launching
 * intent's value, and returns each new level as the activity result under the same key.
 */
package com.garlatro.lwp.circuit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlatro.lwp.circuit.R;

public class Brightness extends Activity {

	private SeekBar mProgress;
	private TextView mText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brightness);
		mProgress = findViewById(R.id.brightness);
		mText = findViewById(R.id.bright_val);
		mProgress.setMax(10);
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle; without the key the bar starts at 1.
		int value = intent.getExtras().getInt("brightness", 1);
		mProgress.setProgress(value);
		Log.d("Brightness", "value = " + value);
		mText.setText(String.valueOf(value));

		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mProgress.setProgress(progress);
				mText.setText(String.valueOf(progress));
				Intent mIntent = new Intent();
				mIntent.putExtra("brightness", progress);
				// Each move replaces the result, so the caller gets the last level shown.
				setResult(RESULT_OK, mIntent);
			}
		});
		// Until the bar moves, the result is RESULT_OK with no data, so the caller sees no level.
		setResult(RESULT_OK, null);
	}
}
