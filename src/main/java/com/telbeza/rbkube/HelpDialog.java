/*
 * Builds and shows a help dialog for one puzzle type, and separately opens the URI held in the
 * demovideo string. The dialog wraps a shared help_default layout whose two images and two texts
 * are found by resource name, built from the type's lowerCaseName(). Adding help for a new type
 * therefore needs only resources with matching names.
 */
package com.telbeza.rbkube;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleType;

public final class HelpDialog {

	public static void showHelpDialog(
			final Context context, Puzzle puzzle,
			DialogInterface.OnCancelListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_help_black_48dp);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.helpdialog, null);

		LinearLayout puzzleHelpContent = (LinearLayout) view.findViewById(R.id.puzzleHelpContent);

		PuzzleType type;

		// A null puzzle falls back to RUBIK_CUBE_3 help and leaves the name text view as the
		// layout defines it.
		if (puzzle != null) {
			type = puzzle.type;
			((TextView)view.findViewById(R.id.puzzleNameTextView)).setText(puzzle.getName());
		} else {
			type = PuzzleType.RUBIK_CUBE_3;
		}

		// Aggiungo il testo di aiuto

		final Resources resources = context.getResources();
		View helpView = LayoutInflater.from(context)
				.inflate(R.layout.help_default, null);

		ImageView helpPuzzleScrambled = (ImageView) helpView.findViewById(R.id.helpPuzzleScrambled);
		String descriptionName = type.lowerCaseName();

		// getIdentifier returns 0 when no drawable has that name; for a lowerCaseName of x this
		// looks up puzzle_x_scrambled.
		int id = resources.getIdentifier("puzzle_" + descriptionName + "_scrambled", "drawable", context.getPackageName());
		helpPuzzleScrambled.setImageResource(id);

		ImageView helpPuzzleSolved = (ImageView) helpView.findViewById(R.id.helpPuzzleSolved);
		id = resources.getIdentifier("puzzle_" + descriptionName + "_solved", "drawable", context.getPackageName());
		helpPuzzleSolved.setImageResource(id);

		puzzleHelpContent.addView(helpView);

		TextView helpText1 = (TextView) helpView.findViewById(R.id.helpText1);
		TextView helpText2 = (TextView) helpView.findViewById(R.id.helpText2);

		String txt1 = null;
		String txt2 = null;
		id = resources.getIdentifier("help_" + descriptionName + "_text1", "string", context.getPackageName());
		// A zero id means no such string, so the text stays null and its view is hidden below
		// rather than shown empty.
		if (id != 0) {
			txt1 = context.getString(id);
		}
		id = resources.getIdentifier("help_" + descriptionName + "_text2", "string", context.getPackageName());
		if (id != 0) {
			txt2 = context.getString(id);
		}

		if (txt1 != null) {
			helpText1.setVisibility(View.VISIBLE);
			helpText1.setText(txt1);
		} else {
			helpText1.setVisibility(View.GONE);
		}

		if (txt2 != null) {
			helpText2.setVisibility(View.VISIBLE);
			helpText2.setText(txt2);
		} else {
			helpText2.setVisibility(View.GONE);
		}

		// The dialog shows the outer helpdialog view, which now holds helpView inside
		// puzzleHelpContent.
		builder.setView(view);

		if (listener != null) {
			builder.setOnCancelListener(listener);
		}

		builder.show();
	}

	public static void onPlayYoutubeDemo(Context context) {
		// Throws ActivityNotFoundException if no installed app can view the URI stored in
		// R.string.demovideo.
		context.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(context.getResources().getString(R.string.demovideo))
		));
	}
}
