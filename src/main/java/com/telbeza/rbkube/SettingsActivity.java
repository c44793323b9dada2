/*
 * Hosts GamePreferencesFragment, in global mode when the intent carries no non-negative puzzleType
 * and in per-puzzle mode otherwise, and titles the toolbar to match. The fragment reads
 * globalSettings and puzzleType from this activity when it builds its preferences.
 */
package com.telbeza.rbkube;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.telbeza.rbkube.puzzle.PuzzleType;

public class SettingsActivity extends AppCompatActivity {

    /**
     * In global mode this default is never replaced.
     */
    PuzzleType puzzleType = PuzzleType.RUBIK_CUBE_2;
    boolean globalSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing key both give -1, so either selects global mode.
        int puzzleT = -1;
        if (extras != null) {
            puzzleT = extras.getInt("puzzleType", -1);
        }

        globalSettings = puzzleT < 0;

        setContentView(R.layout.activity_settings);

        GamePreferencesFragment preferencesFragment = new GamePreferencesFragment();
        Bundle arguments = getIntent().getExtras();
        preferencesFragment.setArguments(arguments);

        // commit() only schedules the transaction, so the fragment is created after onCreate has
        // set puzzleType below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, preferencesFragment)
                .commit();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (!globalSettings) {
            // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
            puzzleType = PuzzleType.values()[puzzleT];
            if (supportActionBar != null) {
                PuzzleEntry puzzleEntry = PuzzleEntry.findByType(puzzleType);
                supportActionBar.setTitle(getString(R.string.settings__) + puzzleEntry.getName());
            }
        } else {
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.settings);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow behaves like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        setRequestedOrientation(PreferencesStore.getScreenRotation());
    }
}
