/*
 * Settings screen for the wallpaper. It binds the preference layout to the shared preferences file
 * com.garlatro.lwp.circuit and, for the tapped entry, opens an info activity or a mail chooser. It
 * also passes a brightness value to the Brightness activity and back, keeping it both in the
 * brightness field and in that file. onCreate must run before any result arrives, because it
 * creates the editor that onActivityResult writes through.
 */
package com.garlatro.lwp.circuit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

/**
 * It is setting page
 *
 */
public class SettingForStart extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Keys of the clickable entries in R.xml.setting; onPreferenceTreeClick compares the tapped
	 * preference's key against them.
	 */
	public static final String ABOUTCIRCUIT = "customPref1";
	public static final String ABOUTUPDATE = "customPref2";
	public static final String ABOUTFEEDBACK = "customPref3";
	public static final String WHATISBINARY = "customPref4";
	public static final String BATTERYDRAINER = "customPref5";
	public static final String BRIGHTNESS = "brightness";
	/**
	 * Editor on mPrefs, created in onCreate and reused for every brightness write.
	 */
	SharedPreferences.Editor editor;
	private SharedPreferences mPrefs;
	/**
	 * Last known brightness; it stays 5 until a stored value or an activity result replaces it.
	 */
	int brightness=5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same file name as mPrefs below, so the preference widgets and the brightness
		// code read and write one store.
		getPreferenceManager().setSharedPreferencesName("com.garlatro.lwp.circuit");
		addPreferencesFromResource(R.xml.setting);
		getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		
		mPrefs = getSharedPreferences("com.garlatro.lwp.circuit", MODE_PRIVATE);
		
        editor = mPrefs.edit();
        
        // 55 marks a brightness that was never stored
        int tempbright = mPrefs.getInt(BRIGHTNESS, 55);
        // On first run 5 is written, and the field already holds 5, so both agree.
        if(tempbright==55){
        	editor.putInt(BRIGHTNESS,5);
        	editor.commit();
        }else{
        brightness = tempbright;
        }
		
		
	}



	/**
	 * Handles taps by key: each known key starts its own screen, and unknown keys only reach the
	 * default handling. For example, a tap on brightness sends the current value under the extra
	 * brightness with request code 10.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Log.d("Setting for Start", "onPreferenceTreeClick key ="+preference.getKey());
	
		String key =preference.getKey();
		
		 if(ABOUTCIRCUIT.equals(key)){
			 startActivity(new Intent(this, AboutCircuit.class));
		 }else if(ABOUTUPDATE.equals(key)){
			 startActivity(new Intent(this, AboutUdate.class));
		 }else if(WHATISBINARY.equals(key)){
			 startActivity(new Intent(this, WhatsClock.class));
		 }else if(BATTERYDRAINER.equals(key)){
			 startActivity(new Intent(this, BatteryDrainer.class));
		 }else if(ABOUTFEEDBACK.equals(key)){
		        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		        emailIntent.setType("plain/text");
		        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
		                        new String[] { "feedback@mail.example" });
		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Idea for aCircuit Board");
		        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Thanks for feed");
		        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		 }else if(BRIGHTNESS.equals(key)){
			 Intent i = new Intent(this, Brightness.class);
			 i.putExtra("brightness", brightness);
			 startActivityForResult(i,10);
		 }
		
		
		
		// Runs for every key, including the ones handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}



	/**
	 * Accepts any returned Intent with extras, whatever resultCode is. A missing brightness extra
	 * reads as 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			Bundle extras = data.getExtras();
			if(extras!=null){
				int val = extras.getInt(BRIGHTNESS);
				brightness = val;
			
				Log.d("onActivityResult", "bright="+val);
			
				// The field is updated for any request, but only request 10 (the Brightness
				// screen) is persisted.
				if(requestCode==10){
					editor.putInt("brightness", val);
					editor.commit();
					Log.d("Brightness Update", "Brightness Update");
				
				}
		
			}
		}
	}



	@Override
	protected void onResume() {
		super.onResume();

	}



	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, so the destroyed activity is not notified of
		// later changes.
		getPreferenceManager().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}



	/**
	 * Only logs; brightness changes are written directly by onActivityResult instead.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		Log.d("onSharedPreferenceChanged2", "Jja ga");
		
		

	}



	

}
