/*
 * Shows the detail screen for one puzzle: a 3D preview in a PuzzleScene, its name, difficulty,
 * help text, best and last play times, a star toggle, and panels for leaderboards, achievements,
 * settings, help and the locked state. The type comes from the puzzleType ordinal in the launching
 * intent, and later code reads it back through screenController.board.puzzle. On each resume the
 * activity reapplies the saved colour style through the GL view, refreshes the times and lock
 * panels, and, when Play Games is connected, requests the player's score, which comes back through
 * onResult to showBestTime. The floating button starts PuzzlePlayActivity for the same type.
 */
package com.telbeza.rbkube;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class PuzzleSelectionActivity extends AppCompatActivity
        implements com.google.android.gms.common.api.ResultCallback, ChoiceListener {

    private PuzzleType puzzleType;
    private PuzzleScene screenController;
    private jmini3d.android.GlSurfaceView3d glView;
    private SimpleDateFormat timeFormat, calendarFormat;
    private TextView bestTimeView, lastTimePlayedView;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;

    /**
     * Shows a positive time and saves it as the best when none is stored (0) or when it is
     * smaller. For example, with 90000 stored, a time of 80000 saves 80000, while 95000 leaves
     * 90000. When called with the stored best itself, as onResume does, nothing is saved. A value
     * of zero or less shows the not-solved text and saves nothing.
     */
    private void showBestTime(long time) {
        if (time > 0) {
            PuzzleType puzzleType = getCurrentPuzzle().type;
            bestTimeView.setText(timeFormat.format(time));
            long bestTime = PreferencesStore.getBestTime(puzzleType);
            if (bestTime == 0 || time < bestTime) {
                PreferencesStore.saveBestTime(puzzleType, time, true);
            }
        } else {
            bestTimeView.setText(R.string.not_solved_yet);
        }
    }

    /**
     * Reads through the controller on each call, so it works only after onCreate has built
     * screenController.
     */
    private Puzzle getCurrentPuzzle() {
        return screenController.board.puzzle;
    }

    @Override
    public final void onSelected(int style) {
        // The style is looked up on the calling thread, and applyColorStyle is handed to
        // glView.queueEvent instead of being called directly on the puzzle. colorStyle is final so
        // the Runnable can capture it.
        final ColorStyle colorStyle = StyleCache.getStyle(this, getCurrentPuzzle().type, style);

        glView.queueEvent(new Runnable() {
            public void run() {
                getCurrentPuzzle().applyColorStyle(colorStyle);
            }
        });
    }

    /**
     * Handles the request sent in onResume. When getScore() is non-null its getRawScore() value goes through
     * showBestTime, so a better remote time also replaces the locally stored best.
     */
    @Override
    public final void onResult(com.google.android.gms.common.api.Result result) {
        com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult bestTimeResults = (com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult) result;

        if (bestTimeResults.getScore() != null) {
            showBestTime(bestTimeResults.getScore().getRawScore());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Play Games asks for a reconnection
        if (resultCode == 10001 && (requestCode == PlayGamesHelper.REQUEST_LEADERBOARDS ||
                requestCode == PlayGamesHelper.REQUEST_ACHIEVEMENTS)) {
            // The sign-in flag is cleared as well, so onStart stops calling apiClient.connect() on later
            // starts.
            apiClient.disconnect();
            PreferencesStore.setSignIn(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview surface is created with rotation disabled, before the layout it is added to
        // is inflated.
        glView = new jmini3d.android.GlSurfaceView3d(this, false);
        timeFormat = new SimpleDateFormat(getString(R.string.time_format));
        calendarFormat = new SimpleDateFormat(getString(R.string.calendar_format));

        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.games.Games.API)
                .addScope(com.google.android.gms.games.Games.SCOPE_GAMES)
                .build();

        setContentView(R.layout.puzzle_selection);
        ((LinearLayout) findViewById(R.id.viewA)).addView(glView);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // Durations are formatted in GMT so a millisecond count prints as elapsed time, not
        // shifted by the local zone; under an hours-minutes-seconds pattern, 65000 reads as one
        // minute five seconds.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        bestTimeView = (TextView) findViewById(R.id.bestTime);
        lastTimePlayedView = (TextView) findViewById(R.id.lastTimePlayed);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PuzzleSelectionActivity.this, PuzzlePlayActivity.class);
                // Passes the ordinal, which PuzzlePlayActivity.onCreate turns back into a
                // PuzzleType.
                intent.putExtra("puzzleType", getCurrentPuzzle().type.ordinal());
                startActivity(intent);
            }
        });

        Bundle extras = getIntent().getExtras();
        // A missing key reads as 0, the first type, and an out-of-range ordinal throws.
        puzzleType = PuzzleType.values()[extras.getInt("puzzleType")];
        screenController = new PuzzleScene(this, puzzleType, glView);
        glView.setScreenController(screenController);

        TextView puzzleNameView = (TextView) findViewById(R.id.puzzleName);
        puzzleNameView.setText(getCurrentPuzzle().getName());

        CheckBox starred = (CheckBox) findViewById(R.id.starred);
        // The stored value is set before the listener is attached, so this initial check does not
        // write back. After that, every toggle is saved at once.
        starred.setChecked(PreferencesStore.isStarred(getCurrentPuzzle().type));
        starred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setStarred(getCurrentPuzzle().type, isChecked);
            }
        });

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            // -1 marks the range as not yet read; it is cached on the first offset callback.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // For example, with scrollRange 400, an offset of -320 gives 0.8 and shows the
                // name, while -200 gives 0.5 and blanks the title only if it was showing. A range
                // of 0 divides by zero: offset 0 gives NaN, which fails the test, and any other
                // offset gives infinity, which passes.
                if (((float) Math.abs(offset) / (float) scrollRange > 0.75f)) {
                    collapsingToolbarLayout.setTitle(getCurrentPuzzle().getName());
                    collapsed = true;
                } else if (collapsed) {// When it's not visible anymore
                    collapsingToolbarLayout.setTitle(" ");
                    collapsed = false;
                }
            }
        });

        Resources resources = getResources();
        TextView helpText1View = (TextView) findViewById(R.id.puzzleSelectText1);
        TextView helpText2View = (TextView) findViewById(R.id.puzzleSelectText2);
        int puzzleSelectText1;
        int puzzleSelectText2;
        // getIdentifier returns 0 when no string of that name exists, and the matching view is
        // then hidden rather than left empty.
        puzzleSelectText1 = resources.getIdentifier("help_" + puzzleType.lowerCaseName() + "_text1", "string", getPackageName());
        puzzleSelectText2 = resources.getIdentifier("help_" + puzzleType.lowerCaseName() + "_text2", "string", getPackageName());
        String puzzleSelectStr1 = (puzzleSelectText1 != 0) ? getString(puzzleSelectText1) : null;
        String puzzleSelectStr2 = (puzzleSelectText2 != 0) ? getString(puzzleSelectText2) : null;
        if (puzzleSelectStr1 != null) {
            helpText1View.setVisibility(View.VISIBLE);
            helpText1View.setText(puzzleSelectStr1);
        } else {
            helpText1View.setVisibility(View.GONE);
        }
        if (puzzleSelectStr2 != null) {
            helpText2View.setVisibility(View.VISIBLE);
            helpText2View.setText(puzzleSelectStr2);
        } else {
            helpText2View.setVisibility(View.GONE);
        }

        PuzzleEntry puzzleEntry = PuzzleEntry.findByType(puzzleType);
        TextView difficulty = (TextView) findViewById(R.id.difficulty);

        // The label comes from PuzzleDifficulty.toString, which reads localized strings.
        difficulty.setText(puzzleEntry.difficulty.toString());

        View leaderboardsPanel = findViewById(R.id.leaderboardsPanel);
        String leaderboardId = PlayGamesHelper.getLeaderboardId(puzzleType);
        ImageView leaderboardsIcon = (ImageView) findViewById(R.id.leaderboardsIcon);
        // A darker grey marks types with a leaderboard id. The click handler is attached either
        // way.
        leaderboardsIcon.setColorFilter(leaderboardId != null ? 0xff777777 : 0xffcccccc);
        leaderboardsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayGamesHelper.showLeaderboard(PuzzleSelectionActivity.this, apiClient, puzzleType);
            }
        });

        View achievementsPanel = findViewById(R.id.achievementsPanel);
        achievementsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayGamesHelper.openAchievements(PuzzleSelectionActivity.this, apiClient);
            }
        });

        LinearLayout panel = (LinearLayout) findViewById(R.id.settingsPanel);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PuzzleSelectionActivity.this, SettingsActivity.class);
                // The non-negative ordinal makes SettingsActivity open in per-puzzle mode.
                intent.putExtra("puzzleType", getCurrentPuzzle().type.ordinal());
                startActivity(intent);
            }
        });

        View lockedPanel = findViewById(R.id.lockedPanel);
        lockedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PuzzleUnlocks.showLockedDialog(PuzzleSelectionActivity.this);
            }
        });

        panel = (LinearLayout) findViewById(R.id.helpPanel);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog.showHelpDialog(PuzzleSelectionActivity.this, getCurrentPuzzle(), null);
            }
        });

        // The title starts blank to match the listener's initial collapsed = false.
        collapsingToolbarLayout.setTitle(" ");
        // Shows the not-solved text until onResume fills in the stored time; 0 never saves
        // anything.
        showBestTime(0);

        GridLayout gridLayout = (GridLayout) findViewById(R.id.selectionGridLayout);
        int columns = 1;
        // Two columns in landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 2;
        }
        gridLayout.setColumnCount(columns);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow enabled in onCreate closes this screen instead of navigating to a
            // parent.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        glView.onPause();
    }

    public void onPlayYoutubeDemo(View view) {
        HelpDialog.onPlayYoutubeDemo(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        setRequestedOrientation(PreferencesStore.getScreenRotation());

        PuzzleType puzzleType = getCurrentPuzzle().type;
        // The stored style is reapplied on every resume, so a style picked elsewhere shows on
        // return.
        onSelected(PreferencesStore.getStyle(puzzleType));

        long bestTime = PreferencesStore.getBestTime(puzzleType);
        long lastTimePlayed = PreferencesStore.getLastTimePlayed(puzzleType);
        showBestTime(bestTime);
        // A stored 0 means the puzzle was never played and shows the never text.
        if (lastTimePlayed > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lastTimePlayed);
            lastTimePlayedView.setText(calendarFormat.format(c.getTime()));
        } else {
            lastTimePlayedView.setText(getString(R.string.never));
        }

        // Load leaderboard info
        String leaderboardId = PlayGamesHelper.getLeaderboardId(puzzleType);
        // The remote request is made only for types with a leaderboard id and only when
        // apiClient.isConnected() is true; the result arrives in onResult(...).
        if (leaderboardId != null && apiClient.isConnected()) {
            // GoogleApiClient.connect() completes asynchronously, so the resume right after
            // onStart may skip this request.
            com.google.android.gms.games.Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, leaderboardId).setResultCallback(this);
        }

        boolean isLocked = !PuzzleUnlocks.isPuzzleAvailable(getCurrentPuzzle().type);
        // Exactly one of lockedPanel and unlockedPanel is visible.
        findViewById(R.id.lockedPanel).setVisibility(isLocked ? View.VISIBLE : View.GONE);
        findViewById(R.id.unlockedPanel).setVisibility(!isLocked ? View.VISIBLE : View.GONE);

        glView.onResume();

        // This is a static flag, so any PuzzleScreenController sees it, including the one
        // PuzzlePlayActivity creates next.
        PuzzleScreenController.showModeMessage = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (PreferencesStore.isSignedIn()) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This disconnect pairs with the conditional connect in onStart.
        apiClient.disconnect();
    }
}
