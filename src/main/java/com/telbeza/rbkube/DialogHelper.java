package com.telbeza.rbkube;

import android.content.DialogInterface;

import com.telbeza.rbkube.puzzle.Puzzle;

/**
 * Dialog listeners. StyleClickListener applies and stores the colour style picked in a list.
 */
public final class DialogHelper {
	static final class StyleClickListener implements DialogInterface.OnClickListener {

		final ChoiceListener listener;
		final Puzzle puzzle;
	
		StyleClickListener(ChoiceListener l, Puzzle puzzle)
		{
			this.listener = l;
			this.puzzle = puzzle;
		}

		/**
		 * The listener is told first, then the index is stored as the style for this puzzle type;
		 * dismiss is skipped when dialog is null.
		 */
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			listener.onSelected(which);

			PreferencesStore.setStyle(puzzle.type, which);

			if (dialog != null) dialog.dismiss();
		}
	}
}
