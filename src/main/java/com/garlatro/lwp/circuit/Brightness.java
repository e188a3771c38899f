/*
 * Lets the user pick a brightness level from 0 to 10 on a seek bar. The bar starts from the int in
 * the "brightness" extra, or 1 when that key is absent. Each move updates the label and replaces
 * the activity result with the new value in a "brightness" extra.
 */
package com.garlatro.lwp.circuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

public class Brightness extends Activity {
    private TextView mText;
    private SeekBar mProgress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.brightness);
        
        mProgress = findViewById(R.id.brightness);
        mText = findViewById(R.id.bright_val);
        
        mProgress.setMax(10);
	    
	    Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    int value = bundle.getInt("brightness",1);
	    mProgress.setProgress(value);   
	    Log.d("Brightness","value = " + value);
	    mText.setText(String.valueOf(value));

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
          
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }


             
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	mProgress.setProgress(progress);
            	mText.setText(String.valueOf(progress));
            	Intent mIntent = new Intent();
    	        mIntent.putExtra("brightness",progress);
    	  	    setResult(RESULT_OK, mIntent);
            }
        });
        
        // Until the bar moves, the caller gets RESULT_OK with no data. The listener overwrites
        // this result on every change, so the last position wins.
        setResult(RESULT_OK, null);
    }
}
