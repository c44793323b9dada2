/*
 * Opens PuzzleSelectionActivity with an intent carrying a puzzle type's ordinal under
 * "puzzleType", as a puzzle card does, and checks what the screen shows and starts. The open
 * helper builds the activity through its full setup and idles the main looper, and
 * clickAndGetStarted pairs a tap with the intent that tap recorded. Tests cover an unlocked
 * puzzle's texts, star, collapsing title, play, settings, help and up navigation; a locked puzzle
 * in landscape with a stored last-played time; the 3D preview's demo turns and the leaderboard
 * toast; and a style stored in PreferencesStore showing in the preview.
 */
package com.telbeza.rbkube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.PuzzleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The puzzle screen as a puzzle card opens it: with the type's ordinal as "puzzleType".
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSelectionActivityTest {

    private static PuzzleSelectionActivity open(PuzzleType type) {
        // The ordinal, not the name, identifies the puzzle, matching what puzzle cards put in
        // their intents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleSelectionActivity.class)
                .putExtra("puzzleType", type.ordinal());
        PuzzleSelectionActivity activity =
                Robolectric.buildActivity(PuzzleSelectionActivity.class, intent).setup().get();
        // Lets tasks posted during setup run so views hold their final text and visibility.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(PuzzleSelectionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetStarted(PuzzleSelectionActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a launch posted by the click is recorded before the shadow is asked for
        // it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unlockedPuzzleShowsItsStateAndOpensPlaySettingsAndHelp() {
        PuzzleType type = PuzzleType.RUBIK_CUBE_3;
        // 65000 ms is 1 minute and 5 seconds, hence "00:01:05.000" below.
        PreferencesStore.saveBestTime(type, 65000, false);
        PuzzleSelectionActivity activity = open(type);

        ActionBar bar = activity.getSupportActionBar();
        // Checks the up-arrow flag within the action bar's option bits.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String name = PuzzleEntry.findByType(type).getName();
        assertEquals(name, text(activity, R.id.puzzleName));
        assertEquals(activity.getString(R.string.difficulty_tricky), text(activity, R.id.difficulty));
        assertEquals("00:01:05.000", text(activity, R.id.bestTime));
        // Nothing stores a last-played time for this puzzle here, so the screen falls back to the
        // "never" text.
        assertEquals(activity.getString(R.string.never), text(activity, R.id.lastTimePlayed));
        assertEquals(activity.getString(R.string.help_rubik_cube_3_text1), text(activity, R.id.puzzleSelectText1));
        assertEquals(activity.getString(R.string.help_rubik_cube_3_text2), text(activity, R.id.puzzleSelectText2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlockedPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lockedPanel).getVisibility());
        assertEquals(1, ((GridLayout) activity.findViewById(R.id.selectionGridLayout)).getColumnCount());

        // The title shows only once the bar is collapsed past 75 %.
        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbarLayout);
        // While expanded the collapsing bar holds a single space, so no title is drawn over the
        // header.
        assertEquals(" ", toolbar.getTitle().toString());
        ((AppBarLayout) activity.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, toolbar.getTitle().toString());

        CheckBox starred = (CheckBox) activity.findViewById(R.id.starred);
        assertFalse(starred.isChecked());
        starred.performClick();
        assertTrue(PreferencesStore.isStarred(type));

        // The floating button starts the play screen for the same puzzle ordinal.
        Intent play = clickAndGetStarted(activity, R.id.fab);
        assertEquals(PuzzlePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(type.ordinal(), play.getIntExtra("puzzleType", -1));
        Intent settings = clickAndGetStarted(activity, R.id.settingsPanel);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(type.ordinal(), settings.getIntExtra("puzzleType", -1));

        activity.findViewById(R.id.helpPanel).performClick();
        View help = ShadowDialog.getLatestDialog().findViewById(R.id.puzzleNameTextView);
        assertEquals(name, ((TextView) help).getText().toString());

        // The home item acts as up navigation and finishes the activity rather than starting
        // another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void lockedPuzzleInLandscapeShowsTheLockedPanelAndLastPlayedDate() {
        // RUBIK_CUBE_2 is only a fallback; the loop replaces it with the first type PuzzleUnlocks
        // reports as unavailable.
        PuzzleType type = PuzzleType.RUBIK_CUBE_2;
        for (PuzzleType candidate : PuzzleType.values()) {
            if (!PuzzleUnlocks.isPuzzleAvailable(candidate)) {
                type = candidate;
                break;
            }
        }
        long played = 1700000000000L;
        // Writes the last-played time into the "<TYPE>_status" preferences file under
        // "lastTimePlayed", where the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(type.name() + "_status", Context.MODE_PRIVATE)
                .edit().putLong("lastTimePlayed", played).commit();
        PuzzleSelectionActivity activity = open(type);

        // Makes a fallback to an unlocked type fail here instead of on panel visibility.
        assertFalse(PuzzleUnlocks.isPuzzleAvailable(type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unlockedPanel).getVisibility());
        assertEquals(activity.getString(R.string.not_solved_yet), text(activity, R.id.bestTime));
        // Formats the stored millisecond time with the same pattern and default time zone, so the
        // expected text matches whatever the device settings are.
        assertEquals(new SimpleDateFormat(activity.getString(R.string.calendar_format)).format(new Date(played)),
                text(activity, R.id.lastTimePlayed));
        assertEquals(View.GONE, activity.findViewById(R.id.puzzleSelectText1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.puzzleSelectText2).getVisibility());
        // Landscape lays the selection grid out in two columns, against one in portrait.
        assertEquals(2, ((GridLayout) activity.findViewById(R.id.selectionGridLayout)).getColumnCount());
    }

    @Test
    public void thePreviewTurnsPiecesAndTheLeaderboardPanelSaysNotConnected() throws Exception {
        PuzzleSelectionActivity activity = open(PuzzleType.RUBIK_CUBE_3);
        // Fetches the activity's screenController field by name through PlayScreenTest's helper,
        // to reach the displayed puzzle's pieces.
        com.telbeza.rbkube.puzzle.Puzzle puzzle = PlayScreenTest.<PuzzleScene>field(activity, "screenController").board.puzzle;
        int turned = 0;
        // The demo starts after three idle seconds; its turns animate on the wall clock.
        for (int i = 0; i < 200 && turned == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            Thread.sleep(10);
            for (com.telbeza.rbkube.puzzle.PuzzlePiece piece : puzzle.getPieces()) {
                jmini3d.Vector3 angles = piece.getRotation();
                // A piece counts as turned once its three rotation angles add up, in absolute
                // value, to more than 1.
                turned += Math.abs(angles.x) + Math.abs(angles.y) + Math.abs(angles.z) > 1 ? 1 : 0;
            }
        }
        assertTrue(turned > 0);

        // With no games service connected the leaderboard panel only shows a toast.
        activity.findViewById(R.id.leaderboardsPanel).performClick();
        assertEquals(activity.getString(R.string.not_connected_to_games_api), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStylePickedOnThePlayScreenShowsHereToo() {
        PuzzleSelectionActivity activity = open(PuzzleType.RUBIK_CUBE_3);
        com.telbeza.rbkube.puzzle.Puzzle puzzle = PlayScreenTest.<PuzzleScene>field(activity, "screenController").board.puzzle;
        // Copies the colours before finishing, so the comparison uses the first screen's values
        // even if the array is later changed.
        float[] classic = puzzle.getPiece(0).vertexColors.colors.clone();
        activity.finish();

        // Style 1 is stored for the puzzle as the play screen would store it; the reopened preview
        // must colour its first piece differently.
        PreferencesStore.setStyle(PuzzleType.RUBIK_CUBE_3, 1);
        activity = open(PuzzleType.RUBIK_CUBE_3);
        puzzle = PlayScreenTest.<PuzzleScene>field(activity, "screenController").board.puzzle;
        assertFalse(java.util.Arrays.equals(classic, puzzle.getPiece(0).vertexColors.colors));
    }
}
