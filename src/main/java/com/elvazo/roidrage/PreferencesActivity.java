/*
 * Shows the settings screen built from the preferences XML resource; the editor checks its
 * fullscreen switch when it starts.
 */
package com.elvazo.roidrage;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's settings; the editor reads enableFullscreenMode.
 */
public class PreferencesActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
