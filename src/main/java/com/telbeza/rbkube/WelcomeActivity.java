/*
 * Start screen whose button handlers open the thumbnail puzzle selection, a demo, the dashboard,
 * settings or an about dialog. onResume shows or hides the dashboard button from the global
 * preference and reports the resume to ActivityTracker. The about dialog fills in the installed
 * version name, logging a warning and keeping the layout's text if the package lookup fails.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.openfeint.api.ui.Dashboard;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());
		super.onCreate(saveInstanceState);
		setContentView(R.layout.welcome);
	}

	public void onPlay(View v)
	{
		startActivity(new Intent(this, SelectPuzzleThumbnailActivity.class));
	}

	public void onPlayYoutubeDemo(View v)
	{
		Help.playYoutubeDemo(this);
	}

	public void onDashboard(View v)
	{
		Dashboard.open();
	}

	public void onScores(View v)
	{
		Dashboard.open();
	}

	public void onConfiguration(View v)
	{
		startActivity(new Intent(this, GlobalPreferencesActivity.class));
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// INVISIBLE keeps the button's space in the layout, unlike GONE on the puzzle screen's
		// scores button.
		findViewById(R.id.openfeintButton).setVisibility(GlobalPreferencesActivity.isOpenFeintEnabled(this) ? View.VISIBLE : View.INVISIBLE);
		ActivityTracker.onResume(this);
	}

	public void onAbout(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.about_32);
		builder.setTitle("About this app");
		LayoutInflater inflater = LayoutInflater.from(this);
		View aboutDialogLayout = inflater.inflate(R.layout.aboutdialog, null);
		TextView versionTextView = (TextView) aboutDialogLayout.findViewById(R.id.versionTextView);
		builder.setView(aboutDialogLayout);
		builder.setPositiveButton("OK", null);

		try {
			// Looks up package info for this activity's own package to read versionName.
			ComponentName comp = new ComponentName(this, getClass().getName());
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			versionTextView.setText("v" + pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("PUZZLE3D", "Cannot retrieve version number");
		}
		// Turns any recognisable text in that view into tappable links before the dialog is shown.
		Linkify.addLinks((TextView) aboutDialogLayout.findViewById(R.id.TextView02), Linkify.ALL);
		builder.show();
	}
}
