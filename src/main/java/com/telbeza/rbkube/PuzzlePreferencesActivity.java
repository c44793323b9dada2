/*
 * Shows the puzzle preference screen fullscreen. It first points the preference manager at a
 * private preferences file named for the type selected in SelectPuzzleActivity, so each puzzle
 * type keeps its own settings.
 */
package com.telbeza.rbkube;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PuzzlePreferencesActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		GlobalPreferencesActivity.setFullscreen(getWindow());
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		preferenceManager.setSharedPreferencesName(PuzzleSettings.getPreferencesName(SelectPuzzleActivity.puzzleTypes[SelectPuzzleActivity.selectedIndex]));
		preferenceManager.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.layout.puzzle_preferences);
	}
}
