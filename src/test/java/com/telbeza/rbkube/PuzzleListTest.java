/*
 * Drives the launcher's two-level list through a Robolectric-built MainActivity: the category list
 * first, then a category's puzzle cards after a tap on its category card. Helpers run the main
 * looper until it is idle, fetch the list view again, scroll a position into view and read card
 * text, so every check sees the settled layout. Tests cover card contents, the star kept in
 * PreferencesStore, the intent a puzzle card starts, lock icons, landscape column count, an empty
 * filter result and the scroll position kept across recreation. The static scroll position is
 * reset before each test so one test's scrolling cannot affect the next.
 */
package com.telbeza.rbkube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.PieceFilter;
import com.telbeza.rbkube.puzzle.PuzzleType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The category and puzzle lists as the launcher shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleListTest {

    @Before
    public void forgetScrollPosition() {
        // The field is static and so outlives each activity; without this reset a position saved
        // in one test would scroll the list of the next.
        PuzzleListFragment.savedScrollPosition = -1;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted layout passes and fragment
        // transactions finish before a view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(MainActivity activity) {
        idle();
        // The list is looked up anew on each call because opening a category leaves a different
        // list on screen, and a reference kept from earlier would point at the old one.
        return (RecyclerView) activity.findViewById(R.id.cardList);
    }

    private static View card(RecyclerView list, int position) {
        // A view holder exists only for a laid-out position, so the position is scrolled into view
        // and laid out first; otherwise the lookup returns null and the dereference fails.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Taps the category card registered under the given id, as a user would. */
    private static RecyclerView openCategory(MainActivity activity, int categoryId) {
        // Relies on the category list showing categories in the order of PuzzleCategory.getAll(),
        // so the index there is the card's adapter position.
        int position = PuzzleCategory.getAll().indexOf(PuzzleCategory.findById(categoryId));
        card(list(activity), position).findViewById(R.id.categoryView).performClick();
        return list(activity);
    }

    @Test
    public void categoryCardsShowNameDescriptionAndCountAndOpenTheirPuzzles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = list(activity);

        assertEquals(PuzzleCategory.getAll().size(), categories.getAdapter().getItemCount());
        View official = card(categories, 0);
        assertEquals(activity.getString(R.string.name_category_OFFICIAL_WCA), text(official, R.id.txtName));
        assertEquals(activity.getString(R.string.text_category_OFFICIAL_WCA), text(official, R.id.txtDescription));
        // The card shows the category's puzzle count in parentheses; seven puzzles give "(7)".
        assertEquals("(7)", text(official, R.id.puzzleAmount));
        // Portrait uses a single column; the landscape test expects two.
        assertEquals(1, ((GridLayoutManager) categories.getLayoutManager()).getSpanCount());

        RecyclerView puzzles = openCategory(activity, R.id.category_cubes);
        assertEquals(8, puzzles.getAdapter().getItemCount());
        // Puzzle cards show the name in upper case, unlike category cards.
        assertEquals(activity.getString(R.string.name_RUBIK_CUBE_2).toUpperCase(),
                text(card(puzzles, 0), R.id.txtName));
    }

    @Test
    public void puzzleCardsShowTheirStateKeepTheStarAndOpenThePuzzleScreen() {
        // 83000 ms is 1 minute and 23 seconds, so the card must read "00:01:23.000".
        PreferencesStore.saveBestTime(PuzzleType.RUBIK_CUBE_2, 83000, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView puzzles = openCategory(activity, R.id.category_cubes);

        View cube2 = card(puzzles, 0);
        assertEquals(activity.getString(R.string.name_RUBIK_CUBE_2).toUpperCase(), text(cube2, R.id.txtName));
        assertEquals(activity.getString(R.string.difficulty_easy), text(cube2, R.id.txtDifficulty));
        assertEquals(activity.getString(R.string.difficulty_level_long) + ":", text(cube2, R.id.labelDifficulty));
        assertEquals(activity.getString(R.string.best_time_long) + ":", text(cube2, R.id.labelBestTime));
        assertEquals("00:01:23.000", text(cube2, R.id.txtBestTime));
        // RUBIK_CUBE_2 is never shown as new; RUBIK_CUBE_6 is, for a new user.
        assertEquals(View.GONE, cube2.findViewById(R.id.iconNew).getVisibility());
        // Positions follow the category's order: 0 is RUBIK_CUBE_2, 1 RUBIK_CUBE_3, 2 RUBIK_CUBE_4
        // and 4 RUBIK_CUBE_6, as the checks below confirm.
        View cube6 = card(puzzles, 4);
        assertEquals(activity.getString(R.string.not_solved_yet), text(cube6, R.id.txtBestTime));
        assertEquals(View.VISIBLE, cube6.findViewById(R.id.iconNew).getVisibility());

        // The star is written at once and shown again when the list is rebuilt.
        CheckBox star = (CheckBox) card(puzzles, 1).findViewById(R.id.cardStarred);
        assertFalse(star.isChecked());
        star.performClick();
        assertTrue(PreferencesStore.isStarred(PuzzleType.RUBIK_CUBE_3));
        // Going back and reopening the category builds fresh cards, so the star state can only
        // come from what was stored.
        activity.onBackPressed();
        puzzles = openCategory(activity, R.id.category_cubes);
        assertTrue(((CheckBox) card(puzzles, 1).findViewById(R.id.cardStarred)).isChecked());
        assertFalse(((CheckBox) card(puzzles, 0).findViewById(R.id.cardStarred)).isChecked());

        card(puzzles, 2).findViewById(R.id.cardView).performClick();
        // Pops the intent that the shadow recorded for the card's click; the puzzle is passed as
        // its enum ordinal under "puzzleType".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleSelectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PuzzleType.RUBIK_CUBE_4.ordinal(), started.getIntExtra("puzzleType", -1));
    }

    @Test
    public void lockIconFollowsPuzzleUnlocks() {
        // The locked set differs from run to run: open a category that holds a locked puzzle.
        PuzzleCategory category = null;
        for (PuzzleCategory candidate : PuzzleCategory.getAll()) {
            for (PuzzleType type : candidate.puzzles) {
                // Keeps only the first category holding a puzzle that PuzzleUnlocks reports as
                // unavailable.
                if (category == null && !PuzzleUnlocks.isPuzzleAvailable(type)) {
                    category = candidate;
                }
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView puzzles = openCategory(activity, category.resourceId);
        int locked = 0;
        int count = puzzles.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // Reads the puzzle behind each adapter position so the icon can be checked against
            // that puzzle's own availability; the type name labels a failure.
            PuzzleType type = ((PuzzleEntry) ((PuzzleAdapter) puzzles.getAdapter()).items.get(i)).type;
            boolean shown = card(puzzles, i).findViewById(R.id.iconLocked).getVisibility() == View.VISIBLE;
            assertEquals(type.name(), !PuzzleUnlocks.isPuzzleAvailable(type), shown);
            locked += shown ? 1 : 0;
        }
        // Proves at least one lock icon was actually seen, not merely that none was wrongly shown.
        assertTrue(locked > 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsUseTwoColumnsAndShortLabels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView puzzles = openCategory(activity, R.id.category_cubes);
        assertEquals(2, ((GridLayoutManager) puzzles.getLayoutManager()).getSpanCount());
        View card = card(puzzles, 0);
        assertEquals(activity.getString(R.string.difficulty_level_short) + ":", text(card, R.id.labelDifficulty));
        assertEquals(activity.getString(R.string.best_time_short) + ":", text(card, R.id.labelBestTime));
    }

    @Test
    public void filterMatchingNothingSaysSo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PuzzleListFragment fragment = new PuzzleListFragment();
        // A filter that rejects every entry, so the fragment starts with nothing to show.
        fragment.setPuzzles(PuzzleEntry.getAll(), new PieceFilter() {
            @Override
            public boolean matches(ListItem item) {
                return false;
            }
        });
        // commitNow runs the replacement at once, so the toast and the empty list exist before the
        // checks.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commitNow();

        assertEquals(activity.getString(R.string.no_items_match_filter), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void firstFullyVisibleCardIsRememberedAcrossRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView puzzles = openCategory(controller.get(), R.id.category_special);
        // Scrolling to position 8 of the category's nine cards moves the top past the first card,
        // which the check on first > 0 confirms.
        puzzles.scrollToPosition(8);
        puzzles = list(controller.get());
        int first = ((GridLayoutManager) puzzles.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertTrue(first > 0);

        // Destroys and rebuilds the activity; the rebuilt list must open at the same first fully
        // visible card.
        controller.recreate();
        puzzles = list(controller.get());
        assertEquals(9, puzzles.getAdapter().getItemCount());
        assertEquals(first, ((GridLayoutManager) puzzles.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
