/*
 * Shows the app-wide preference screen fullscreen, built from the global_preferences resource. It
 * also gives the other activities two static helpers: one adds the fullscreen window flag, and the
 * other reads the default "openfeint" preference, which is true when unset.
 */
package com.telbeza.rbkube;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

public class GlobalPreferencesActivity extends PreferenceActivity {
	
	public static void setFullscreen(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static boolean isOpenFeintEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("openfeint", true);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFullscreen(getWindow());
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.global_preferences);
	}
}
