/*
 * Stores a puzzle's starred flag in PreferencesStore under its type each time the card's checkbox
 * changes state.
 */
package com.telbeza.rbkube;

import android.widget.CompoundButton;

final class StarToggleListener implements
		CompoundButton.OnCheckedChangeListener {
	
	final PuzzleAdapter adapter;
	final PuzzleEntry entry;

	StarToggleListener(PuzzleAdapter adapter, PuzzleEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PreferencesStore.setStarred(entry.type, isChecked);			
	}
}
