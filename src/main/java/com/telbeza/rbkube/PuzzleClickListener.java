/*
 * Opens PuzzleSelectionActivity for the tapped puzzle, passing its type as the enum ordinal under
 * the puzzleType extra rather than as the enum itself.
 */
package com.telbeza.rbkube;

import android.content.Intent;
import android.view.View;

import com.telbeza.rbkube.puzzle.PuzzleType;

final class PuzzleClickListener implements View.OnClickListener {
	
	final PuzzleAdapter adapter;
	final PuzzleEntry entry;

	PuzzleClickListener(PuzzleAdapter adapter, PuzzleEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		PuzzleType type = entry.type;
		Intent intent = new Intent(adapter.activity, PuzzleSelectionActivity.class);
		intent.putExtra("puzzleType", type.ordinal());
		adapter.activity.startActivity(intent);
	}
}
