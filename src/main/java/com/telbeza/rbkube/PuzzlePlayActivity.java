/*
 * Runs the play screen. It builds a GL surface, a Play Games client and an ad view, then creates a
 * PuzzleScreenController from the puzzleType ordinal in the launching intent. Button handlers
 * forward one-to-one to that controller, and lifecycle callbacks pause, save and resume it. The
 * activity also reaches into the controller's uiHandler, touchHandled, pendingCollapse and
 * delayed-task fields to cancel posted runnables on touch and on stop. Every callback after
 * onCreate relies on screenController having been built there.
 */
package com.telbeza.rbkube;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PuzzlePlayActivity extends android.support.v7.app.AppCompatActivity {
    private PuzzleScreenController screenController;
    public jmini3d.android.GlSurfaceView3d glView;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private AdView adView;
    private PuzzleType puzzleType;
    /**
     * Read once, when onCreate passes it to the GlSurfaceView3d constructor; changing it later
     * does not reach the existing view.
     */
    public boolean rotationEnabled = false;

    /**
     * Clears touchHandled before dispatch. If no view marks the event handled, a pending panel collapse
     * is removed from the handler and dropped, so a stale delayed touch action never fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        screenController.touchHandled = false;

        // touchHandled is tested right after this call, so only a flag set during this dispatch
        // keeps the pending collapse alive.
        boolean result = super.dispatchTouchEvent(event);

        if (!screenController.touchHandled && screenController.pendingCollapse != null) {
            screenController.uiHandler.removeCallbacks(screenController.pendingCollapse);
            screenController.pendingCollapse = null;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Play Games asks for a reconnection
        if (resultCode == 10001 && (requestCode == PlayGamesHelper.REQUEST_LEADERBOARDS ||
                requestCode == PlayGamesHelper.REQUEST_ACHIEVEMENTS)) {
            apiClient.disconnect();
            // Clearing the sign-in flag stops onStart from calling apiClient.connect() on later
            // starts.
            PreferencesStore.setSignIn(false);
        }
    }

    public void onChangeCameraMode(View view) {
        screenController.onChangeCameraMode();
    }

    public void onChangeColor(View view) {
        screenController.onChangeColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        glView = new jmini3d.android.GlSurfaceView3d(this, rotationEnabled);

        setContentView(R.layout.play);

        ((LinearLayout) findViewById(R.id.scene1Holder)).addView(glView);

        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.games.Games.API)
                .addScope(com.google.android.gms.games.Games.SCOPE_GAMES)
                .build();

        adView = (AdView) findViewById(R.id.adView);
        // When everything is unlocked the banner is hidden and no ad is requested. Otherwise the
        // request is posted with delay 0, so it runs from the main queue after onCreate returns.
        if (PuzzleUnlocks.isAllUnlocked()) {
            adView.setVisibility(View.GONE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }, 0);
        }

        SoundPlayer.init(this);
        Bundle extras = getIntent().getExtras();
        // A missing key reads as 0, the first PuzzleType, and an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        puzzleType = com.telbeza.rbkube.puzzle.PuzzleType.values()[extras.getInt("puzzleType")];
        screenController = new PuzzleScreenController(this, puzzleType, glView, apiClient);
        glView.setScreenController(screenController);

        ImageButton leaderboard = (ImageButton) findViewById(R.id.leaderboardsButton);
        // The icon is tinted black when the type has a leaderboard id and grey when it has none.
        leaderboard.setColorFilter(PlayGamesHelper.getLeaderboardId(puzzleType) != null ? 0xff000000 : 0xff999999);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void onHelp(View view) {
        screenController.onHelp();
    }

    public void onLeaderboard(View view) {
        PlayGamesHelper.showLeaderboard(this, apiClient, puzzleType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is saved on every pause, after rendering is paused, not only when the screen
        // closes.
        glView.onPause();
        screenController.saveState();
    }

    public void onPlayYoutubeDemo(View view) {
        HelpDialog.onPlayYoutubeDemo(this);
    }

    public void onPreferences(View view) {
        screenController.onPreferences();
    }

    public void onRedo(View view) {
        screenController.onRedo();
    }

    @Override
    public void onResume() {
        super.onResume();

        PuzzleSkyboxRenderer skyboxRenderer = screenController.puzzleView;

        // Rotation and full-screen preferences are applied again on each resume, so changes made
        // in SettingsActivity show on return.
        setRequestedOrientation(PreferencesStore.getScreenRotation());

        int fullScreen = PreferencesStore.getFullScreen();

        int orientation = getResources().getConfiguration().orientation;
        // fullScreen 2 is always full screen, 1 only in portrait and 0 only in landscape; for
        // example, 1 in landscape clears the flag. Any other value also clears it.
        if (fullScreen == 2
                || (fullScreen == 1 && orientation == Configuration.ORIENTATION_PORTRAIT)
                || (fullScreen == 0 && orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        skyboxRenderer.reloadSkybox();

        boolean hasAds = !PuzzleUnlocks.isAllUnlocked();
        // Ads are only ever hidden here, never shown again, so a purchase made while paused
        // removes the banner on return.
        if (adView != null && !hasAds) {
            adView.setVisibility(View.GONE);
        }

        glView.onResume();
        // The controller resumes only after the GL view has resumed.
        screenController.resumeAfterDialog();
    }

    public void onScramble(View view) {
        screenController.onScramble();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects only when the stored sign-in flag is set; onStop always disconnects.
        if (PreferencesStore.isSignedIn()) {
            apiClient.connect();
        }
    }

    public void onStartAgain(View view) {
        screenController.onStartAgain();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops pending message, warning and collapse callbacks so none run while stopped. Only
        // pendingCollapse is also nulled, and dispatchTouchEvent relies on that null check.
        if (screenController.modeMessageTask != null) {
            screenController.uiHandler.removeCallbacks(screenController.modeMessageTask);
        }
        if (screenController.submitWarningTask != null) {
            screenController.uiHandler.removeCallbacks(screenController.submitWarningTask);
        }
        if (screenController.pendingCollapse != null) {
            screenController.uiHandler.removeCallbacks(screenController.pendingCollapse);
            screenController.pendingCollapse = null;
        }
        // This disconnect pairs with the conditional connect in onStart.
        apiClient.disconnect();
    }

    public void onUndo(View view) {
        screenController.onUndo();
    }
}
