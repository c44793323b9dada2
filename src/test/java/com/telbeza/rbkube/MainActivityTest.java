/*
 * Builds MainActivity with Robolectric and reads the adapter of the shown list fragment to check
 * the cards at launch, the puzzle list after a category is picked, and what Back brings back.
 */
package com.telbeza.rbkube;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.PuzzleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fragment transactions committed by showList run on the main looper, so it is idled before
     * the RecyclerView's adapter is read; each call returns the adapter of whichever fragment is
     * shown at that moment.
     */
    private static PuzzleAdapter adapter(MainActivity activity) {
        shadowOf(getMainLooper()).idle();
        return (PuzzleAdapter) ((RecyclerView) activity.findViewById(R.id.cardList)).getAdapter();
    }

    @Test
    public void launchShowsTheCategoryCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PuzzleAdapter adapter = adapter(activity);
        assertEquals(PuzzleCategory.getAll(), adapter.items);
        assertEquals(8, adapter.getItemCount());
        RecyclerView list = activity.findViewById(R.id.cardList);
        TextView name = list.getChildAt(0).findViewById(R.id.txtName);
        TextView amount = list.getChildAt(0).findViewById(R.id.puzzleAmount);
        assertEquals(activity.getString(R.string.name_category_OFFICIAL_WCA), name.getText().toString());
        // The card's amount shows its category's puzzle count in parentheses.
        assertEquals("(7)", amount.getText().toString());
    }

    @Test
    public void aCategoryShowsItsPuzzlesOnlyAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The category filter keeps only PuzzleEntry items whose type is in that category's
        // puzzles.
        activity.selectDrawerItem(R.id.category_pyramids);
        List<PuzzleType> shown = new ArrayList<PuzzleType>();
        for (ListItem item : adapter(activity).items) {
            shown.add(((PuzzleEntry) item).type);
        }
        assertEquals(Arrays.asList(PuzzleType.PYRAMINX, PuzzleType.MASTER_PYRAMINX, PuzzleType.PYRAMINX_DUO,
                PuzzleType.PYRAMORPHIX), shown);
        // The puzzle list was added to the back stack, so Back pops it and the categories return,
        // while categoryId goes back to 0.
        activity.onBackPressed();
        assertEquals(PuzzleCategory.getAll(), adapter(activity).items);
    }
}
