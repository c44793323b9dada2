package com.telbeza.rbkube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telbeza.rbkube.puzzle.PieceFilter;

import java.util.List;

/**
 * Launcher: lists the puzzle categories; a category's card (selectDrawerItem) lists its puzzles,
 * and Back returns to the categories. The action bar's one item opens the global settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The category whose puzzles are shown, or 0 while the categories are.
     */
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Lists are handed to fragments in code, so restored fragments are replaced by new ones.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showList(PuzzleCategory.getAll(), new PieceFilter() {
            @Override
            public boolean matches(ListItem item) {
                return true;
            }
        }, false);
        if (savedInstanceState != null && savedInstanceState.getInt("categoryId") != 0) {
            selectDrawerItem(savedInstanceState.getInt("categoryId"));
        }
    }

    /**
     * Shows the puzzles of the category registered under the given id.
     */
    public void selectDrawerItem(int id) {
        final PuzzleCategory category = PuzzleCategory.findById(id);
        categoryId = id;
        showList(PuzzleEntry.getAll(), new PieceFilter() {
            @Override
            public boolean matches(ListItem item) {
                return category.puzzles.contains(((PuzzleEntry) item).type);
            }
        }, true);
    }

    private void showList(List<? extends ListItem> items, PieceFilter filter, boolean addToBackStack) {
        PuzzleListFragment fragment = new PuzzleListFragment();
        fragment.setPuzzles(items, filter);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        categoryId = 0;
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("categoryId", categoryId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
