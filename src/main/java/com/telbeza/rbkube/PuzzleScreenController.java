/*
 * Runs one puzzle play screen. It builds the 3D scene, restores or scrambles the puzzle, and sends
 * touches to the camera, face-turn and piece-drag controllers. It also keeps the competition
 * clock, move counter and Play Games results in step. Touch handlers only record positions and
 * queue Runnables onto the GL thread through glView.queueEvent, where picking, arc building and
 * snapping change the shared controller state; toasts, dialogs and activity launches go back
 * through uiHandler. updateScene advances the turn animation, feeds scrambler moves one at a time
 * and redraws the clock and countdown label. Static flags carry the play mode across the activity
 * restarts that restartScrambled and the practise button trigger.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.opengl.GLU;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.telbeza.rbkube.chronometer.Chronometer;
import com.telbeza.rbkube.chronometer.Digit;
import com.telbeza.rbkube.chronometer.MoveCounter;
import com.telbeza.rbkube.chronometer.ReadyLabel;
import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.CameraMode;
import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.Facet;
import com.telbeza.rbkube.puzzle.PieceBuffer;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.RotationSolver;
import com.telbeza.rbkube.puzzle.Scrambler;
import com.telbeza.rbkube.puzzle.Stop;
import com.telbeza.rbkube.puzzle.solver.OccupancyChecker;
import com.telbeza.rbkube.puzzle.solver.SearchBase;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import jmini3d.Renderer3d;

public final class PuzzleScreenController extends jmini3d.android.input.InputController implements PuzzleRotationListener, ChoiceListener, jmini3d.input.TouchListener, jmini3d.SceneController {

    /**
     * Static, like the flags below, so it outlives the activity. The constructor ORs in
     * restoringState and restartRequested, and the delayed mode toast clears it after naming the
     * current mode once.
     */
    static boolean showModeMessage;
    /**
     * Set once the not-signed-in warning has been shown. While it is true, the constructor no
     * longer schedules that warning for the rest of the process.
     */
    private static boolean signInPromptShown;

    /**
     * Play-mode flags shared between controller instances. The competition button sets
     * competitionPending, and the constructor after the restart consumes it to start the 15 second
     * countdown. competitionStarted marks that its toast was shown. restartRequested makes the
     * next constructor write back the piece snapshot. restoringState makes it scramble at once and
     * stays true until the last visible scramble move ends. touchSequenceActive is true between a
     * press and its release.
     */
    private static boolean competitionPending;
    private static boolean competitionStarted;
    private static boolean restartRequested;
    private static boolean restoringState;
    private static boolean touchSequenceActive;
    /**
     * Becomes true once a turn finishes outside restoring. onScramble and onStartAgain ask for
     * confirmation only when it is set.
     */
    private boolean hasMoved;
    private Activity activity;
    Handler uiHandler;
    private FreeRotateController freeRotateController;
    private PuzzleRotationAnimator puzzleRenderer;
    private Chronometer chronometer;
    private MoveCounter moveCounter;
    private ReadyLabel readyLabel;
    private UndoHistory movementButtons;
    private TouchRotationController touchRotationController;
    private PieceDragController pieceDragController;
    private TouchController activeController;
    private CameraMode cameraMode;
    private SearchBase checker;
    private jmini3d.android.GlSurfaceView3d glView;
    private TouchTracker cameraHelper;
    private SkyAxisController skyAxisController;
    private boolean helpersEnabled;
    boolean touchHandled;
    private SlidingUpPanelLayout slidingPanel;
    private Runnable collapsePanelTask;
    /**
     * Non-null while a collapse of the sliding panel is scheduled. collapsePanelTask sets it back
     * to null when it runs, so onTouch schedules at most one collapse at a time.
     */
    Runnable pendingCollapse;
    Runnable modeMessageTask;
    Runnable submitWarningTask;
    private ScaleGestureDetector scaleDetector;
    private Scrambler scrambler;
    private Puzzle puzzle;
    PuzzleSkyboxRenderer puzzleView;
    private ControlsLayoutScene puzzleState;
    private Runnable touchMoveTask;
    private Runnable touchUpTask;
    private Runnable touchDownTask;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private boolean touchConsumed;
    /**
     * Values given to puzzleRenderer.pendingDelay. fastSpeed is used while competition and restore
     * scrambles play, and normalSpeed for a scramble asked for with the scramble button. Otherwise
     * the stored move-speed preference applies.
     */
    private long fastSpeed;
    private long normalSpeed;
    private String shapeAchievementId;
    private String facingAchievementId;
    private jmini3d.scene.Camera camera;

    /**
     * Wires the screen together and decides how the puzzle starts. The order matters. The piece
     * snapshot is taken before the saved state is restored, so the restart and restore paths can
     * write back that earlier layout. The camera is placed before restoreState, which may
     * overwrite it. The static mode flags are read and cleared only after the controllers the
     * restore path uses exist.
     */
    public PuzzleScreenController(Activity activity, PuzzleType puzzleType, jmini3d.android.GlSurfaceView3d gLSurfaceView, com.google.android.gms.common.api.GoogleApiClient apiClient) {
        super(gLSurfaceView);
        cameraMode = CameraMode.CAMERA_FREE;
        touchConsumed = false;
        helpersEnabled = true;
        touchHandled = false;
        fastSpeed = 80L;
        normalSpeed = 60L;
        hasMoved = false;
        // Collapses the sliding panel if it is not already collapsed, then clears pendingCollapse
        // so the next touch may schedule a new collapse.
        collapsePanelTask = new Runnable() {
            @Override
            public final void run() {
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                pendingCollapse = null;
            }
        };
        // Registers this controller both as the base input controller's touchListener and as the
        // surface view's touch listener, so it sees raw MotionEvents as well as the pointer map.
        touchListener = this;
        glSurfaceView3d.setOnTouchListener(this);
        this.activity = activity;
        puzzleView = new PuzzleSkyboxRenderer(this.activity, puzzleType);
        puzzleState = new ControlsLayoutScene();
        cameraHelper = new TouchTracker();
        chronometer = puzzleState.bottomBar;
        readyLabel = puzzleState.topBar;
        moveCounter = puzzleState.sideBar;
        ImageButton undoButton = (ImageButton) this.activity.findViewById(R.id.undoButton);
        ImageButton redoButton = (ImageButton) this.activity.findViewById(R.id.redoButton);
        slidingPanel = (SlidingUpPanelLayout) this.activity.findViewById(R.id.sliding_layout);
        movementButtons = new UndoHistory(undoButton, redoButton);
        uiHandler = new Handler();
        this.apiClient = apiClient;
        camera = puzzleView.camera;
        puzzle = puzzleView.puzzle;
        // Captures the piece layout before PreferencesStore.restoreState runs. writeTo later puts
        // this layout back when a restart or scramble restart happens, discarding whatever was
        // restored.
        PieceBuffer pieceBuffer = new PieceBuffer(puzzle);
        pieceBuffer.readFrom(puzzle);
        // CUBOKU puzzles are checked with OccupancyChecker; every other type uses the base
        // SearchBase search.
        switch (puzzle.type) {
            case CUBOKU:
                checker = new OccupancyChecker(puzzle);
                break;

            default:
                checker = new SearchBase(puzzle);
                break;
        }
        // Checker options follow the achievements that exist for this type. Piece orientations are
        // counted only if a facing achievement id exists, and early stopping is on only if a shape
        // achievement id exists. Distance checking is on only for the 3x3x5 and 2x2x4 cuboids.
        // onRotationFinished reads getOrientationCount and getConsistent for these unlocks.
        facingAchievementId = PlayGamesHelper.getFacingAchievementId(puzzleType);
        checker.setCountPieces(facingAchievementId != null);
        shapeAchievementId = PlayGamesHelper.getShapeAchievementId(puzzleType);
        checker.setStopEarly(shapeAchievementId != null);
        checker.setCheckDistance(puzzleType == PuzzleType.CUBOID_3x3x5 || puzzleType == PuzzleType.CUBOID_2x2x4);
        RotationSolver rotationSolver = puzzle.solver;
        scrambler = new Scrambler(puzzle);
        puzzleRenderer = new PuzzleRotationAnimator(puzzle, this);
        puzzleRenderer.pendingDelay = PreferencesStore.getMoveSpeed(puzzleType);
        freeRotateController = new FreeRotateController(puzzle, camera, cameraHelper);
        skyAxisController = new SkyAxisController(puzzleView.camera, cameraHelper);
        activeController = freeRotateController;
        touchRotationController = new TouchRotationController(puzzle, camera, rotationSolver, puzzleRenderer, this, movementButtons);
        pieceDragController = new PieceDragController(puzzle, camera, cameraHelper, puzzleRenderer, movementButtons);
        // Default camera placement. From camera.target, step back 4.5·cos(25°) in x and
        // 4.5·sin(25°) in y. Raise z by 4.5·sin(25°) in free mode or by 2.25 otherwise, then
        // normalize the position and scale it to length 4.5. With the target at the origin in free
        // mode, (-4.078, -1.902, 1.902) has length about 4.885 and becomes about (-3.757, -1.752,
        // 1.752).
        float tilt = (float) Math.toRadians(25.0);
        jmini3d.Vector3 eye = camera.target;
        cameraMode = PreferencesStore.getCameraMode(puzzleType);
        jmini3d.Vector3 target = camera.position;
        target.set((float) (eye.x - Math.cos(tilt) * 4.5), (float) (eye.y - Math.sin(tilt) * 4.5), eye.z + (cameraMode == CameraMode.CAMERA_FREE ? (float) (Math.sin(tilt) * 4.5) : 2.25f));
        target.normalize();
        target.scale(4.5f);
        camera.setPosition(target.x, target.y, target.z);
        camera.setSkyAxis(0.0f, 0.0f, 1.0f);
        // When no previous state can be read, the steps below treat the start as a restart.
        // restartRequested puts the snapshot back and resets clock, counter and history.
        // restoringState is cleared so no scramble follows.
        if (!PreferencesStore.restoreState(puzzle, movementButtons, camera, chronometer, moveCounter)) {
            Log.w("RBKube", "The previous puzzle state could not be retrieved.");
            restartRequested = true;
            restoringState = false;
        }
        // Rotation sensitivity starts at the camera's distance from the origin, 4.5 for the
        // default placement. Pinch zoom later rescales it within 2 to 8.
        float radius = camera.position.length();
        freeRotateController.setSensitivity(radius);
        skyAxisController.setSensitivity(radius);
        // The sky axis may come from saved state, so it is normalized and replaced by +z if the
        // result is still far from unit length.
        camera.skyAxis.normalize();
        if (Math.abs(camera.skyAxis.length() - 1.0) > 0.5)
            camera.setSkyAxis(0.0f, 0.0f, 1.0f);
        glView = gLSurfaceView;
        scaleDetector = new ScaleGestureDetector(this.activity, new ScaleListener());
        touchRotationController.scaleDetector = scaleDetector;
        // Computed before competitionPending is cleared below, so the delayed toast can still tell
        // that a competition has just begun.
        final boolean justStartedCompetition = !competitionStarted && competitionPending;
        // After any restart or restore, the mode toast is shown again.
        showModeMessage |= restoringState | restartRequested;
        if (restartRequested) {
            pieceBuffer.writeTo(puzzle);
            chronometer.setActive(false);
            moveCounter.setVisible(false);
            moveCounter.setValue(0);
            movementButtons.clear();
            restartRequested = false;
        }
        // Restore after a scramble restart. Starting from the snapshot, mainIndex scramble moves
        // are applied at once (50 when mainIndex is 0) with mergeMoves on. Then 4 more moves are
        // queued for updateScene to animate at fastSpeed, and the end of those moves ends the
        // restore in onRotationFinished.
        if (restoringState) {
            pieceBuffer.writeTo(puzzle);
            scrambler.mergeMoves = true;
            scrambler.scramble(puzzle.mainIndex != 0 ? puzzle.mainIndex : 50);
            while (scrambler.hasMovesLeft())
                puzzle.applyMovement(scrambler.nextMove());
            scrambler.mergeMoves = false;
            // Competition start. The checker runs on the scrambled layout, and the clock starts
            // paused if the checker already reports it valid. elapsedTime starts at -15000 ms, a
            // 15 second countdown; the first counted turn in onRotationFinished moves it to 0.
            if (competitionPending) {
                competitionPending = false;
                checker.search();
                chronometer.setPaused(checker.getValid());
                chronometer.elapsedTime = -15000L;
                moveCounter.setValue(0);
                chronometer.setActive(true);
                moveCounter.setVisible(true);
                movementButtons.clear();
            }
            scrambler.scramble(4);
            puzzleRenderer.pendingDelay = fastSpeed;
        }
        // Only an active clock that was not saved as paused is set running again.
        if (chronometer.active && !chronometer.paused)
            chronometer.resume();
        // With no saved state, the play-mode dialog is shown in place of the mode toasts.
        if (!PreferencesStore.hasSavedState(puzzleType))
            showPlayModeDialog();
        else {
            // Builds one toast from up to two parts: the current mode name, once per
            // showModeMessage, and the 15 second notice when a competition has just begun. Nothing
            // is shown when both are absent. It is posted 1500 ms after creation for a new
            // competition and 1000 ms otherwise.
            modeMessageTask = new Runnable() {
                @Override
                public final void run() {
                    String message = "";
                    if (showModeMessage) {
                        message += chronometer.active ? PuzzleScreenController.this.activity.getString(R.string.competition_mode) : PuzzleScreenController.this.activity.getString(R.string.practise_mode);
                        message += ".";
                        showModeMessage = false;
                    }
                    if (justStartedCompetition) {
                        message += " " + String.format(PuzzleScreenController.this.activity.getString(R.string.you_have_15_seconds), 15L);
                        competitionStarted = true;
                    }
                    if (!message.isEmpty())
                        Toast.makeText(RBKube.getAppContext(), message, justStartedCompetition ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }

            };
            uiHandler.postDelayed(modeMessageTask, justStartedCompetition ? 1500 : 1000);
            if (!signInPromptShown) {
                // 2500 ms later, warns once that scores cannot be submitted if the games client is
                // not connected while the competition clock is active. signInPromptShown keeps the
                // warning from repeating.
                submitWarningTask = new Runnable() {
                    @Override
                    public final void run() {
                        if (!apiClient.isConnected() && chronometer.active) {
                            Toast.makeText(RBKube.getAppContext(), R.string.not_signed_in_cannot_submit, Toast.LENGTH_LONG).show();
                            signInPromptShown = true;
                        }
                    }
                };
                uiHandler.postDelayed(submitWarningTask, 2500);
            }
        }
        // Solve achievements are checked 1 s after each screen start as well as after each timed
        // solve.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                PlayGamesHelper.unlockSolveAchievements(activity, apiClient);
            }
        }, 1000);
        // The scramble button is hidden while the competition clock is active.
        activity.findViewById(R.id.scrambleButton).setVisibility(chronometer.active ? View.GONE : View.VISIBLE);
        // applyCameraMode also stores the mode back into preferences.
        applyCameraMode(cameraMode);
        // Only turns finished after this point set hasMoved.
        hasMoved = false;
    }

    /**
     * The controller swap runs on the GL thread in the same queue as the touch tasks, so no queued
     * touch task sees it change partway. Orbit mode also resets the sky axis to +z. Any other mode
     * keeps the current controller. release is then called on whichever controller is active.
     */
    private void applyCameraMode(final CameraMode cameraMode) {
        glView.queueEvent(new Runnable() {
            @Override
            public final void run() {
                switch (cameraMode) {
                    case CAMERA_FREE:
                        activeController = freeRotateController;
                        break;
                    case CAMERA_SKYAXISUP:
                        activeController = skyAxisController;
                        puzzleView.camera.setSkyAxis(0.0f, 0.0f, 1.0f);
                        break;
                    default:
                        break;
                }
                activeController.release();
            }
        });
        PreferencesStore.setCameraMode(puzzle.type, cameraMode);
    }

    /**
     * Plays the move sound with a length taken from the move scaled by the preferred speed, then
     * starts the turn animation. Scramble, undo and redo moves come through here; touch turns
     * start their own animation in the release task.
     */
    private void applyMove(AxialMovement movement) {
        SoundPlayer.playSound(SoundPlayer.moveSoundId, movement.scale(PreferencesStore.getMoveSpeed(puzzle.type)));
        puzzleRenderer.start(movement);
    }

    /**
     * Restarts the play activity for the same puzzle type with restoringState set. The new
     * controller then rebuilds the puzzle from its snapshot and applies a fresh scramble. The
     * guard keeps a second call from launching another restart while restoringState is already
     * set.
     */
    private void restartScrambled() {
        if (!restoringState) {
            Intent intent = new Intent(activity, PuzzlePlayActivity.class);
            intent.putExtra("puzzleType", puzzle.type.ordinal());
            restoringState = true;
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Shows the mode chooser. Each button's icon is looked up by name from the puzzle type;
     * getIdentifier returns 0 when no such drawable exists, and then the layout's image stays.
     * Competition starts a 5 move animated scramble whose last move leads to restartScrambled.
     * Practise restarts at once with restartRequested set. Cancel only dismisses.
     */
    private void showPlayModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View alertDialog = inflater.inflate(R.layout.choose_play_mode, null);
        builder.setView(alertDialog);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.show();
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        View buttonCompetition = alertDialog.findViewById(R.id.buttonModeCompetition);
        ImageView iconCompetition = (ImageView) alertDialog.findViewById(R.id.iconModeCompetition);
        int drawableId = resources.getIdentifier("puzzle_" + puzzle.type.lowerCaseName() + "_scrambled", "drawable", packageName);
        if (drawableId > 0)
            iconCompetition.setImageResource(drawableId);
        buttonCompetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A puzzle that is not available opens the locked dialog instead of a competition.
                if (!PuzzleUnlocks.isPuzzleAvailable(puzzle.type))
                    PuzzleUnlocks.showLockedDialog(activity);
                else {
                    scrambler.startScramble(5, false);
                    puzzleRenderer.pendingDelay = fastSpeed;
                    competitionPending = true;
                    dialog.dismiss();
                }
            }
        });
        View buttonPractise = alertDialog.findViewById(R.id.buttonModePractise);
        ImageView iconPractise = (ImageView) alertDialog.findViewById(R.id.iconModePractise);
        int drawableId2 = resources.getIdentifier("puzzle_" + puzzle.type.lowerCaseName() + "_solved", "drawable", packageName);
        if (drawableId2 > 0)
            iconPractise.setImageResource(drawableId2);
        buttonPractise.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(activity, PuzzlePlayActivity.class);
                intent.putExtra("puzzleType", puzzle.type.ordinal());
                restartRequested = true;
                activity.startActivity(intent);
                activity.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Applies the colour style picked from the style list; n is the style index in StyleCache.
     */
    @Override
    public final void onSelected(int n) {
        ColorStyle style = StyleCache.getStyle(activity, puzzle.type, n);
        puzzle.applyColorStyle(style);
    }

    /**
     * Called when a turn animation ends. During a restore, the end of the last scramble move
     * leaves restoring mode and returns to the preferred speed. Otherwise the turn marks the
     * puzzle as moved. Only in an active, unpaused competition with no scramble moves pending is
     * it also checked, counted and timed.
     */
    @Override
    public final void onRotationFinished(AxialMovement movement) {
        if (restoringState && !scrambler.hasMovesLeft()) {
            restoringState = false;
            puzzleRenderer.pendingDelay = PreferencesStore.getMoveSpeed(puzzle.type);
        } else {
            if (!restoringState)
                hasMoved = true;
            if (chronometer.active && !chronometer.paused && !scrambler.hasMovesLeft() && !restoringState) {
                // The search result feeds the achievement checks and the solved test below.
                checker.search();
                if (apiClient.isConnected()) {
                    if (facingAchievementId != null && checker.getOrientationCount() > 0)
                        com.google.android.gms.games.Games.Achievements.unlock(apiClient, facingAchievementId);
                    if (shapeAchievementId != null && checker.getConsistent())
                        com.google.android.gms.games.Games.Achievements.unlock(apiClient, shapeAchievementId);
                }
                // Face-only movements are not counted. A movement with its inverted flag set
                // subtracts one instead of adding one.
                if (!movement.isFaceOnly())
                    moveCounter.setValue(moveCounter.value + (movement.inverted ? -1 : +1));
                // The first counted turn during the negative countdown ends it early. The clock
                // restarts from 0, and readyLabel.lastUpdate is zeroed so updateScene does not
                // fire the start cue for crossing 0.
                if (!movement.isFaceOnly() && chronometer.elapsedTime < 0L) {
                    chronometer.pause();
                    chronometer.elapsedTime = 0L;
                    chronometer.resume();
                    readyLabel.lastUpdate = 0L;
                }
                // Solved: the clock stops and the win sound plays, then the scoring work runs
                // through uiHandler. The score is the elapsed clock time. It is submitted only if
                // a leaderboard exists and the client is connected. It is saved as the best time
                // when none is stored yet (0) or when it beats the stored one. A submission opens
                // the leaderboard 1.5 s later.
                if (checker.getValid() && !chronometer.paused) {
                    chronometer.setPaused(true);
                    SoundPlayer.playSound(SoundPlayer.winSoundId, 0L);
                    uiHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            long elapsedTime = chronometer.elapsedTime;
                            long bestTime = PreferencesStore.getBestTime(puzzle.type);
                            boolean submitted = false;
                            boolean shouldConfirmScore = bestTime == 0L;
                            boolean apiClientConnected = apiClient.isConnected();
                            final String leaderboardId = PlayGamesHelper.getLeaderboardId(puzzle.type);
                            if (leaderboardId != null) {
                                if (apiClientConnected) {
                                    com.google.android.gms.games.Games.Leaderboards.submitScore(apiClient, leaderboardId, elapsedTime);
                                    submitted = true;
                                } else
                                    Toast.makeText(activity, R.string.cannot_submit_score_not_connected_to_games_api, Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(activity, R.string.leaderboard_not_available_for_puzzle, Toast.LENGTH_SHORT).show();
                            if (shouldConfirmScore || elapsedTime < bestTime)
                                PreferencesStore.saveBestTime(puzzle.type, elapsedTime, submitted);
                            if (submitted)
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        activity.startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboardId), PlayGamesHelper.REQUEST_LEADERBOARDS);
                                    }
                                }, 1500L);
                            String speedId = PlayGamesHelper.getSpeedAchievementId(puzzle.type);
                            // The speed achievement is unlocked only when connected and the time
                            // is under the type's speed limit.
                            if (apiClientConnected && speedId != null && elapsedTime < PlayGamesHelper.getSpeedLimit(puzzle.type))
                                com.google.android.gms.games.Games.Achievements.unlock(apiClient, speedId);
                            PlayGamesHelper.unlockSolveAchievements(activity, apiClient);
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws the puzzle scene, then the scene holding the clock, label and counter.
     */
    @Override
    public final void renderScenes(Renderer3d scene) {
        scene.render(puzzleView);
        scene.render(puzzleState);
    }

    /**
     * Resets the three controllers and steps the turn animation. When the animation is idle, it
     * starts the next scramble move. If that was the last move, the history is cleared and
     * restartScrambled is posted to uiHandler, so the restart happens outside this update. It then
     * redraws the clock digits and drives the ready label, and always returns true.
     */
    @Override
    public final boolean updateScene() {
        touchRotationController.reset();
        pieceDragController.reset();
        puzzleRenderer.step();
        if (!puzzleRenderer.running && scrambler.hasMovesLeft()) {
            AxialMovement move = scrambler.nextMove();
            if (move != null) {
                applyMove(move);
                if (!scrambler.hasMovesLeft()) {
                    movementButtons.clear();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            restartScrambled();
                        }
                    }, 0L);
                }
            }
        }
        if (activeController != null)
            activeController.reset();
        ControlsLayoutScene ui = puzzleState;
        Chronometer clock = ui.bottomBar;
        boolean stepAdvanced = false;
        // Clock display while the competition clock is active. When expired and not paused,
        // elapsed time is recomputed as SystemClock time minus pausedElapsed before the digits are
        // refreshed.
        if (clock.active) {
            int separatorValue = 10;
            if (clock.expired && !clock.paused) {
                clock.elapsedTime = SystemClock.elapsedRealtime() - clock.pausedElapsed;
                clock.updateDigits();
            } else {
                clock.separator1.setDigit(10);
                clock.separator2.setDigit(10);
            }
            if (clock.running) {
                // Blinking. Once expired, the digits show while digitT1 is below 5; otherwise they
                // show for the first 500 ms of each wall-clock second. On the off phase every
                // digit and separator gets code 12. On the on phase the digits are refreshed and
                // the separators get 10, 10 and 11.
                boolean visible = clock.expired ? clock.digitT1.digit < 5 : SystemClock.elapsedRealtime() % 1000L < 500L;
                if (!visible) {
                    for (Digit digit : clock.digits)
                        digit.setDigit(12);
                    clock.separator1.setDigit(12);
                    clock.separator2.setDigit(12);
                    clock.separator3.setDigit(12);
                } else {
                    clock.updateDigits();
                    clock.separator1.setDigit(10);
                    clock.separator2.setDigit(10);
                    clock.separator3.setDigit(11);
                }
            } else if (clock.stopped) {
                // A stopped clock blinks only separators 1 and 2, using 12 while digitT1 is 5 or
                // more and 10 otherwise.
                if (clock.digitT1.digit >= 5)
                    separatorValue = 12;
                clock.separator1.setDigit(separatorValue);
                clock.separator2.setDigit(separatorValue);
            } else {
                clock.separator1.setDigit(10);
                clock.separator2.setDigit(10);
                clock.separator3.setDigit(11);
            }
        }
        ReadyLabel label = ui.topBar;
        // The label follows the clock's elapsed time, which starts at -15000 ms in competition, so
        // negative values are the countdown.
        long time = ui.bottomBar.elapsedTime;
        if (label.countingDown) {
            // One tick for each of the last three seconds before the start
            if (label.lastUpdate < -3000L && time >= -3000L || label.lastUpdate < -2000L && time >= -2000L || label.lastUpdate < -1000L && time >= -1000L)
                SoundPlayer.playSound(SoundPlayer.beepSoundId, 0L);
            // Crossing 0 recolours the label and plays the alternate beep. Comparing against
            // lastUpdate makes each cue fire only on the frame that crosses its threshold.
            if (label.lastUpdate < 0L && time >= 0L) {
                label.material.setColor(jmini3d.Color4.fromRgba(255.0f, 128.0f, 128.0f, 128.0f));
                SoundPlayer.playSound(SoundPlayer.beepAltSoundId, 0L);
            }
            // More than 3 s after the start, the label is hidden and counting stops. Before that,
            // step advances past every stepTimes entry already passed. A step is shown only on the
            // frame it is entered and only if time is still inside its duration, so when one frame
            // jumps over several steps only the last one entered can show.
            if (time > 3000L) {
                label.show(-1, 0L);
                label.countingDown = false;
            } else {
                while (label.step < label.stepTimes.length && time > label.stepTimes[label.step]) {
                    label.step++;
                    stepAdvanced = true;
                }
                if (stepAdvanced && label.step > 0 && label.step <= label.stepTimes.length && time < label.stepTimes[label.step - 1] + label.stepDurations[label.step - 1])
                    label.show(label.step - 1, time);
            }
            // Animates the current step from stateTime. progress grows linearly over the step's
            // duration plus its fade. Size moves from width/height towards
            // targetWidth/targetHeight, and alpha from alphas towards offsets. For example,
            // duration 600 and fade 400 with time 250 ms past stateTime give progress 0.25. The
            // quad stays centred on the texture, and its width also carries 0.9 and the texture
            // aspect ratio.
            if (time > label.stateTime && label.step > 0) {
                float progress = (time - label.stateTime) * 1.0f / (label.stepDurations[label.step - 1] + label.fadeDurations[label.step - 1]);
                float widthFactor = label.width + (label.targetWidth - label.width) * progress;
                float heightFactor = label.height + (label.targetHeight - label.height) * progress;
                float minSide = Math.min(label.texWidth, label.texHeight);
                float boxWidth = widthFactor * 0.9f * minSide * ((float) label.texWidth / label.texHeight);
                float alpha = label.alphas[label.step - 1] + (label.offsets[label.step - 1] - label.alphas[label.step - 1]) * progress;
                jmini3d.geometry.SpriteGeometry sprite = label.quad;
                float centerX = label.texWidth / 2;
                float halfWidth = boxWidth / 2.0f;
                float centerY = label.texHeight / 2;
                float halfHeight = heightFactor * 1.0f * minSide / 2.0f;
                sprite.setSpritePosition(centerX - halfWidth, centerY - halfHeight, label.texWidth / 2 + halfWidth, label.texHeight / 2 + halfHeight);
                label.setAlpha(alpha);
            }
            label.lastUpdate = time;
        }
        return true;
    }

    /**
     * Each call first schedules a panel collapse 1.5 s later if the panel is open. Only the first
     * pointer whose status is 0, 1 or 2 is acted on, since each of those cases returns; its task
     * runs later on the GL thread. Returns true for accepted presses and for releases, false for
     * moves and refused presses.
     */
    @Override
    public final boolean onTouch(HashMap<Integer, jmini3d.input.TouchPointer> hashMap) {
        touchHandled = true;
        if (pendingCollapse == null && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            pendingCollapse = collapsePanelTask;
            uiHandler.postDelayed(pendingCollapse, 1500L);
        }
        Iterator<Integer> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            final jmini3d.input.TouchPointer touch = hashMap.get(iterator.next());
            int eventType = touch.status;
            // During a sequence, a new press (another finger) or a pinch that set touchConsumed is
            // handled as a release. interrupted makes that release snap the turn back to 0.
            if (touchSequenceActive && (touch.status == 0 || touchConsumed)) {
                eventType = 2;
                touchRotationController.interrupted = true;
            }
            switch (eventType) {
                case 0:
                    // A press starts a sequence only when no turn is animating or snapping and no
                    // pinch has consumed the event.
                    if (!isBusy() && !touchConsumed) {
                        touchSequenceActive = true;
                        // The task is created once and reused for later touches
                        if (touchDownTask == null) {
                            // Press task. If no stop is selected and nothing is snapping, the
                            // touch ray is cast and the nearest piece found. On a hit, every stop
                            // of every face that the solver says collides with the piece becomes a
                            // drag candidate. The touched triangle is highlighted, and the press
                            // position is kept in touchRadius and rotationStartAngle. A miss
                            // clears pendingHint, and a shown hint with no pending replacement is
                            // hidden.
                            touchDownTask = new Runnable() {
                                @Override
                                public final void run() {
                                    if (!isBusy()) {
                                        TouchRotationController rotation = touchRotationController;
                                        float x = touch.x;
                                        float y = touch.y;
                                        boolean found = false;
                                        if (rotation.selectedPiece == null && !rotation.snapping) {
                                            rotation.camera.unprojectTouch(rotation.viewport, x, y, rotation.tmpVecA);
                                            PieceHitTester.findNearestPiece(rotation.viewport.position, rotation.tmpVecA, rotation.puzzle, rotation.hitResult);
                                            if (rotation.hitResult.hasHit()) {
                                                PuzzlePiece hitPiece = rotation.puzzle.getPiece(rotation.hitResult.pieceIndex);
                                                rotation.candidateStops.clear();
                                                if (rotation.candidateStops.isEmpty()) {
                                                    Iterator<Facet> facetIterator = rotation.puzzle.faces.iterator();
                                                    while (facetIterator.hasNext()) {
                                                        for (Stop stop : facetIterator.next().stops) {
                                                            if (rotation.solver.collides(hitPiece, stop))
                                                                rotation.candidateStops.add(stop);
                                                        }
                                                    }
                                                }
                                                hitPiece.highlight(hitPiece.getTriangle(rotation.hitResult.faceIndex), true);
                                                rotation.touchRadius = x;
                                                rotation.rotationStartAngle = y;
                                                PieceHitTester.findNearestPiece(rotation.viewport.position, rotation.tmpVecA, rotation.puzzle, rotation.hitResult);
                                                found = true;
                                            } else
                                                rotation.pendingHint = null;
                                        }
                                        if (rotation.hint != null && rotation.pendingHint == null) {
                                            rotation.hint.setVisible(false);
                                            rotation.hint = null;
                                        }
                                        // When no piece was hit, the piece-drag helper is armed
                                        // with the start point in pieceWidth/pieceHeight (if
                                        // helpers are on). A 200 ms long-press timer is also
                                        // started on the camera controller.
                                        if (!found) {
                                            if (helpersEnabled) {
                                                PieceDragController dragController = PuzzleScreenController.this.pieceDragController;
                                                dragController.active2 = true;
                                                dragController.pieceWidth = touch.x;
                                                dragController.pieceHeight = touch.y;
                                            }
                                            TouchController controller = PuzzleScreenController.this.activeController;
                                            controller.timer = new Timer();
                                            controller.timerTask = new TouchController.LongPressTask(controller);
                                            controller.timer.schedule(controller.timerTask, 200L);
                                        }
                                    }
                                }
                            };
                        }
                        // cameraHelper takes the position on this thread before the task is
                        // queued.
                        cameraHelper.updatePosition(touch.x, touch.y);
                        glView.queueEvent(touchDownTask);
                        return true;
                    }
                    return false;
                case 1:
                    // Moves are ignored while busy or while a pinch consumes the touch.
                    if (!isBusy() && !touchConsumed) {
                        if (touchMoveTask == null) {
                            // Drag task. An active camera controller takes the whole drag.
                            // Otherwise the sample joins the timed history that the release task
                            // uses for swipe speed. A turn axis is chosen once the finger is more
                            // than pieceSize from the press, the arc is built 200 ms later, and
                            // later samples set targetAngle. Drags that no turn claims may pick a
                            // face for the piece-drag helper.
                            touchMoveTask = new Runnable() {
                                @Override
                                public final void run() {
                                    if (activeController.isActive()) {
                                        activeController.onDrag(touch.x, touch.y);
                                        return;
                                    }
                                    TouchRotationController rotation = touchRotationController;
                                    float x = touch.x;
                                    float y = touch.y;
                                    long eventTime = SystemClock.elapsedRealtime();
                                    if (rotation.enabled) {
                                        rotation.trimHistory(eventTime);
                                        rotation.historyTimes.add(Long.valueOf(eventTime));
                                        rotation.historyXs.add(Float.valueOf(x));
                                        rotation.historyYs.add(Float.valueOf(y));
                                    }
                                    boolean handled;
                                    if (rotation.selectedPiece == null && !rotation.snapping) {
                                        float dx = x - rotation.touchRadius;
                                        float dy = y - rotation.rotationStartAngle;
                                        // A turn needs a hit and a drag longer than pieceSize.
                                        // With pieceSize 20, a drag of (15, 15) gives 450 > 400
                                        // and qualifies; (10, 10) does not. The hit triangle's
                                        // normal is read at its first vertex and rotated into
                                        // world space, and the drag is normalised as a screen
                                        // direction.
                                        if (dx * dx + dy * dy > rotation.pieceSize * rotation.pieceSize && rotation.hitResult.hasHit()) {
                                            PuzzlePiece hoveredPiece = rotation.puzzle.getPiece(rotation.hitResult.pieceIndex);
                                            jmini3d.geometry.Geometry mesh = hoveredPiece.mesh;
                                            int faceOffset = rotation.hitResult.faceIndex * 3;
                                            int normalOffset = mesh.getIndices()[faceOffset] * 3;
                                            float[] normals = mesh.getNormals();
                                            rotation.tmpVecH.set(normals[normalOffset], normals[normalOffset + 1], normals[normalOffset + 2]);
                                            hoveredPiece.readTransform(rotation.rotationMatrix);
                                            rotation.rotationMatrix.transformVectorInPlace(rotation.tmpVecH);
                                            rotation.tmpVecH.normalize();
                                            rotation.tmpVecI.set(dx, dy, 0.0f);
                                            rotation.tmpVecI.normalize();
                                            // The viewport array passed to gluProject takes width
                                            // and height in slots 2 and 3.
                                            rotation.selectedIndices[2] = rotation.viewport.width;
                                            rotation.selectedIndices[3] = rotation.viewport.height;
                                            float bestDot = 0.0f;
                                            for (Stop stop : rotation.candidateStops) {
                                                Facet facet = stop.facet;
                                                // Only axes lying nearly in the plane of the touched
                                                // face can be turned by dragging across that face.
                                                // These are the axes whose absolute dot product with
                                                // the rotated face normal is no greater than
                                                // the puzzle's spacing (its nflv).
                                                if (!(Math.abs(jmini3d.Vector3.dot(rotation.tmpVecH, facet.axis)) > rotation.puzzle.spacing)) {
                                                    // For this axis, tmpVecK comes from the hit point's
                                                    // offset from the face centre crossed with the axis,
                                                    // so its length perpLen grows with the distance from
                                                    // the axis. tmpVecF, the face normal crossed with
                                                    // the axis, is the turn's direction on the touched
                                                    // face. A point 0.1·scale along it is projected to
                                                    // find which way the turn moves on screen.
                                                    rotation.tmpVecJ.set(rotation.hitResult.point);
                                                    rotation.tmpVecJ.subtract(facet.center);
                                                    jmini3d.Vector3.cross(rotation.tmpVecK, rotation.tmpVecJ, facet.axis);
                                                    jmini3d.Vector3.cross(rotation.tmpVecG, facet.axis, rotation.tmpVecK);
                                                    jmini3d.Vector3.cross(rotation.tmpVecF, rotation.tmpVecH, facet.axis);
                                                    float perpLen = rotation.tmpVecK.length();
                                                    rotation.tmpVecK.scale(1.0f / perpLen);
                                                    float scaleFactor = perpLen / rotation.puzzle.scale;
                                                    rotation.tmpVecF.normalize();
                                                    rotation.tmpVecG.normalize();
                                                    rotation.tmpVecJ.set(rotation.tmpVecF);
                                                    rotation.tmpVecJ.scale(rotation.puzzle.scale * 0.1f);
                                                    rotation.tmpVecJ.add(rotation.hitResult.point);
                                                    GLU.gluProject(
                                                            rotation.tmpVecJ.x, rotation.tmpVecJ.y, rotation.tmpVecJ.z,
                                                            rotation.viewport.modelViewMatrix, 0,
                                                            rotation.viewport.perspectiveMatrix, 0,
                                                            rotation.selectedIndices, 0,
                                                            rotation.positionBuffer, 0
                                                    );
                                                    // Subtracting the press point and flipping y with
                                                    // the viewport height puts the projected direction
                                                    // in touch coordinates, so its dot product with the
                                                    // drag direction compares like with like.
                                                    rotation.tmpVecJ.x = rotation.positionBuffer[0] - rotation.touchRadius;
                                                    rotation.tmpVecJ.y = rotation.selectedIndices[3] - rotation.positionBuffer[1] - rotation.rotationStartAngle;
                                                    rotation.tmpVecJ.z = 0.0f;
                                                    rotation.tmpVecJ.normalize();
                                                    float dyProjected = jmini3d.Vector3.dot(rotation.tmpVecJ, rotation.tmpVecI);
                                                    // An axis whose screen direction is more than 60
                                                    // degrees off the drag (|cos| below 0.5) is skipped.
                                                    // The score is |cos|, weighted by perpLen over
                                                    // puzzle scale except on the pyraminx types. The
                                                    // highest score wins, and the sign of the cosine
                                                    // gives the turn direction.
                                                    if (!(Math.abs(dyProjected) < 0.5)) {
                                                        float projectedAngle = Math.abs(dyProjected);
                                                        if (rotation.puzzle.type != PuzzleType.PYRAMINX
                                                                && rotation.puzzle.type != PuzzleType.MASTER_PYRAMINX
                                                                && rotation.puzzle.type != PuzzleType.PYRAMINX_DUO)
                                                            projectedAngle *= scaleFactor;
                                                        // On a tie with the current pick, the candidate
                                                        // replaces it when the current pick reports a
                                                        // negative free distance.
                                                        if (Math.abs(projectedAngle - bestDot) < 1.0E-5 && rotation.solver.freeDistance(rotation.selectedPiece) < 0.0f)
                                                            bestDot = 0.0f;
                                                        // A new pick also restarts the 200 ms wait before
                                                        // the arc is built and marks the arc as not yet
                                                        // built.
                                                        if (projectedAngle > bestDot) {
                                                            rotation.selectedPiece = stop;
                                                            rotation.moveDirection = (dyProjected > 0.0f) ? +1 : -1;
                                                            rotation.downTime = SystemClock.elapsedRealtime();
                                                            rotation.moved = false;
                                                            bestDot = projectedAngle;
                                                        }
                                                    }
                                                }
                                            }
                                            // The chosen stop is kept only if the solver gives it
                                            // a non-negative free distance and at least one
                                            // allowed angle in the drag direction. 0 is inserted
                                            // at the front of angleHistory so snapping back to the
                                            // start is always among the choices.
                                            if (rotation.selectedPiece != null) {
                                                // A negative free distance discards the selection.
                                                if (!(rotation.solver.freeDistance(rotation.selectedPiece) < 0.0f)) {
                                                    rotation.solver.computeAllowedAngles(rotation.selectedPiece, rotation.moveDirection, rotation.angleHistory);
                                                    RotationSolver solver = rotation.solver;
                                                    Stop stop = rotation.selectedPiece;
                                                    int dir = -rotation.moveDirection;
                                                    Facet facetInfo = stop.facet;
                                                    boolean blocked;
                                                    // When collisions are off or the facet is not
                                                    // movable, the colliding pieces are found. For an
                                                    // immovable facet, the turn is blocked if any of
                                                    // them touches the plane on the side opposite
                                                    // moveDirection. A blocked turn follows the drag
                                                    // only in moveDirection; otherwise
                                                    // restrictedDirection is 0 and either way is
                                                    // allowed.
                                                    if (!(solver.collisionsEnabled && facetInfo.movable)) {
                                                        int count = solver.findCollidingPieces(solver.puzzle, stop, solver.pieceIds);
                                                        if (!facetInfo.movable) {
                                                            blocked = false;
                                                            for (int i = 0; i < count; i++) {
                                                                int pieceIndex = solver.pieceIds[i];
                                                                blocked = solver.touchesPlane(solver.puzzle.getPiece(pieceIndex), facetInfo.axis, dir);
                                                                if (blocked)
                                                                    break;
                                                            }
                                                        } else
                                                            blocked = false;
                                                    } else
                                                        blocked = false;
                                                    rotation.restrictedDirection = blocked ? rotation.moveDirection : 0;
                                                    if (!rotation.angleHistory.isEmpty())
                                                        rotation.angleHistory.add(0, Float.valueOf(0.0f));
                                                    else
                                                        rotation.selectedPiece = null;
                                                } else
                                                    rotation.selectedPiece = null;
                                            }
                                            // Starts the visual turn. The colliding pieces move
                                            // from the puzzle into the rotation scene, which is
                                            // added back into the puzzle with an identity model
                                            // matrix. Both angles start at 0, and any shown hint
                                            // is hidden.
                                            if (rotation.selectedPiece != null) {
                                                rotation.pendingHint = null;
                                                Matrix3.setIdentity(rotation.rotationMatrix);
                                                rotation.rotationMatrix.copyToArray(rotation.scene.modelMatrix);
                                                int count = rotation.solver.findCollidingPieces(rotation.puzzle, rotation.selectedPiece, rotation.pieceIds);
                                                for (int i = 0; i < count; i++) {
                                                    int pieceIndex = rotation.pieceIds[i];
                                                    PuzzlePiece piece = rotation.puzzle.getPiece(pieceIndex);
                                                    if (piece != null) {
                                                        rotation.puzzle.removeChild(piece);
                                                        rotation.scene.addChild(piece);
                                                    }
                                                }
                                                rotation.puzzle.addChild(rotation.scene);
                                                rotation.currentAngle = 0.0f;
                                                rotation.targetAngle = 0.0f;
                                                if (rotation.hint != null) {
                                                    rotation.hint.setVisible(false);
                                                    rotation.hint = null;
                                                    rotation.pendingHint = null;
                                                }
                                            }
                                            handled = true;
                                        } else
                                            handled = false;
                                    } else
                                        handled = false;
                                    Facet bestFacet = null;
                                    // Arc tracking starts 200 ms after the axis was chosen. The
                                    // first time, projecting the hit point onto the axis gives the
                                    // turn centre tmpVecD and the radius. A unit pair (tmpVecE,
                                    // tmpVecC) spanning the turn plane is built from the view
                                    // direction, and angleOffset is the hit point's angle in that
                                    // pair.
                                    if (rotation.enabled && rotation.selectedPiece != null && eventTime - rotation.downTime > 200L) {
                                        if (!rotation.moved) {
                                            rotation.tmpVecJ.set(rotation.hitResult.point);
                                            rotation.tmpVecJ.subtract(rotation.selectedPiece.facet.center);
                                            float along = jmini3d.Vector3.dot(rotation.tmpVecJ, rotation.selectedPiece.facet.axis) /
                                                    jmini3d.Vector3.dot(rotation.selectedPiece.facet.axis, rotation.selectedPiece.facet.axis);
                                            rotation.tmpVecD.set(rotation.selectedPiece.facet.axis);
                                            rotation.tmpVecD.scale(along);
                                            rotation.tmpVecD.add(rotation.selectedPiece.facet.center);
                                            rotation.tmpVecB.set(rotation.hitResult.point);
                                            rotation.tmpVecB.subtract(rotation.tmpVecD);
                                            float radius = rotation.tmpVecB.length();
                                            rotation.tmpVecA.set(rotation.hitResult.point);
                                            rotation.tmpVecA.subtract(rotation.viewport.position);
                                            jmini3d.Vector3.cross(rotation.tmpVecE, rotation.selectedPiece.facet.axis, rotation.tmpVecA);
                                            jmini3d.Vector3.cross(rotation.tmpVecC, rotation.selectedPiece.facet.axis, rotation.tmpVecE);
                                            rotation.tmpVecE.normalize();
                                            rotation.tmpVecC.normalize();
                                            // If the view ray runs steeply along the axis (|cos|
                                            // above 0.35), the arc spans 2π, so each of its 99
                                            // steps is about 3.64 degrees; otherwise it spans π.
                                            double fullTurns = Math.abs(jmini3d.Vector3.dot(rotation.tmpVecA, rotation.selectedPiece.facet.axis) / rotation.tmpVecA.length()) > 0.35f ? 2 : 1;
                                            rotation.angleRange = (float) (fullTurns * 3.141592653589793);
                                            rotation.angleOffset = (float) Math.atan2(
                                                    jmini3d.Vector3.dot(rotation.tmpVecC, rotation.tmpVecB),
                                                    jmini3d.Vector3.dot(rotation.tmpVecE, rotation.tmpVecB));
                                            rotation.tmpVecE.scale(radius);
                                            rotation.tmpVecC.scale(radius);
                                            rotation.tmpVecJ.set(rotation.tmpVecD);
                                            rotation.tmpVecJ.add(rotation.tmpVecE);
                                            rotation.tmpVecJ.subtract(rotation.selectedPiece.facet.center);
                                            rotation.tmpVecB.set(rotation.tmpVecJ);
                                            // 100 points with 99 gaps cover angleRange end to end.
                                            // For π, each step is about 1.82 degrees.
                                            float stepAngle = rotation.angleRange / 99.0f;
                                            Matrix3.fromAxisAngle(rotation.selectedPiece.facet.axis, -stepAngle, rotation.rotationMatrix);
                                            // Screen positions of 100 points along the rotation arc
                                            for (int i = 0; i < 100; i++) {
                                                // Each sample point is projected, stored in
                                                // touchXs/touchYs with y flipped to touch
                                                // coordinates, then rotated one step back around the
                                                // axis for the next sample.
                                                GLU.gluProject(
                                                        rotation.tmpVecB.x, rotation.tmpVecB.y, rotation.tmpVecB.z,
                                                        rotation.viewport.modelViewMatrix, 0,
                                                        rotation.viewport.perspectiveMatrix, 0,
                                                        rotation.selectedIndices, 0,
                                                        rotation.positionBuffer, 0
                                                );
                                                rotation.touchXs[i] = rotation.positionBuffer[0];
                                                rotation.touchYs[i] = rotation.selectedIndices[3] - rotation.positionBuffer[1];
                                                rotation.rotationMatrix.transformVectorInPlace(rotation.tmpVecB);
                                            }
                                            rotation.moved = true;
                                        }
                                        // Each drag sample sets a new targetAngle through angleAt.
                                        // With a restricted direction, the new angle is taken only
                                        // when its change from targetAngle has that direction's
                                        // sign or is zero. Snapping then spins towards it at
                                        // spinSpeed 10.
                                        if (rotation.moved) {
                                            rotation.pendingHint = null;
                                            float newAngle = rotation.angleAt(x, y);
                                            float deltaDeg = (float) Math.toDegrees(TouchRotationController.angleDifference(newAngle, rotation.targetAngle));
                                            if (deltaDeg * rotation.restrictedDirection >= 0.0f) {
                                                rotation.targetAngle = newAngle;
                                                rotation.snapping = true;
                                                rotation.spinSpeed = 10.0f;
                                            }
                                        }
                                    }
                                    // Piece-drag helper. Once the drag from the press point is
                                    // longer than dragThreshold, both the press point and the
                                    // previous point are cast onto the sphere; a distance of 1.0E6
                                    // or more counts as a miss. Their difference gives the drag
                                    // direction in 3D.
                                    if (!handled && helpersEnabled) {
                                        PieceDragController dd = pieceDragController;
                                        float curX = touch.x;
                                        float curY = touch.y;
                                        if (dd.active2) {
                                            float tdx = curX - dd.pieceWidth;
                                            float tdy = curY - dd.pieceHeight;
                                            if (tdx * tdx + tdy * tdy > dd.dragThreshold * dd.dragThreshold) {
                                                dd.viewport.unprojectTouch(dd.camera, dd.pieceWidth, dd.pieceHeight, dd.startVec);
                                                float depth1 = PieceHitTester.sphereHitDistance(dd.camera.position, dd.startVec);
                                                if (depth1 < 1.0E6F) {
                                                    dd.lastVec.set(dd.startVec);
                                                    dd.lastVec.scale(depth1);
                                                    dd.lastVec.add(dd.camera.position);
                                                    TouchTracker tracker = dd.viewport;
                                                    jmini3d.scene.Camera dragCamera = dd.camera;
                                                    jmini3d.Vector3 rayVec = dd.startVec;
                                                    tracker.unprojectTouch(dragCamera, tracker.previousX, tracker.previousY, rayVec);
                                                    float depth2 = PieceHitTester.sphereHitDistance(dd.camera.position, dd.startVec);
                                                    if (depth2 < 1.0E6F) {
                                                        dd.normalVec.set(dd.startVec);
                                                        dd.normalVec.scale(depth2);
                                                        dd.normalVec.add(dd.camera.position);
                                                        dd.axisVec.set(dd.normalVec);
                                                        dd.axisVec.subtract(dd.lastVec);
                                                        dd.axisVec.normalize();
                                                        float bestDot = 0.0f;
                                                        for (Facet facet : dd.puzzle.visibleFaces) {
                                                            dd.deltaVec.set(dd.lastVec);
                                                            dd.deltaVec.subtract(facet.center);
                                                            dd.deltaVec.normalize();
                                                            jmini3d.Vector3.cross(dd.tempVec, dd.deltaVec, facet.axis);
                                                            // Each visible face scores by how perpendicular its
                                                            // axis is to the drag times how closely its turn
                                                            // direction at the press point matches the drag. The
                                                            // face with the largest absolute score becomes a
                                                            // one-thickness face movement, signed like the
                                                            // score. The helper is then disarmed until the next
                                                            // press.
                                                            float dot = (1.0f - Math.abs(jmini3d.Vector3.dot(facet.axis, dd.axisVec)))
                                                                    * jmini3d.Vector3.dot(dd.tempVec, dd.axisVec);
                                                            if (Math.abs(dot) > Math.abs(bestDot)) {
                                                                bestFacet = facet;
                                                                bestDot = dot;
                                                            }
                                                        }
                                                        if (bestFacet != null) {
                                                            int slice = !(bestDot > 0.0f) ? -1 : 1;
                                                            dd.heldPiece = AxialMovement.ofFace(bestFacet, bestFacet.thickness * slice);
                                                            dd.active2 = false;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                        }
                        // The position is recorded and the task queued; invalidate asks for a
                        // redraw.
                        cameraHelper.updatePosition(touch.x, touch.y);
                        glView.queueEvent(touchMoveTask);
                        glView.invalidate();
                    }
                    return false;
                // A release ends the sequence and is queued even while busy, unlike presses and
                // moves.
                case 2:
                    touchSequenceActive = false;
                    if (touchUpTask == null) {
                        // Release task. If the camera controller consumed the gesture, the
                        // rotation is cancelled and the piece drag ends. Otherwise the highlight
                        // is removed, quick scale is enabled on API 19 and later, and any hint is
                        // shown. A selected turn that has not been released yet is then finished.
                        // It snaps along the arc if one was built, or makes a single step turn if
                        // the finger lifted before the arc existed.
                        touchUpTask = new Runnable() {
                            @Override
                            public final void run() {
                                if (cameraHelper != null && activeController != null && pieceDragController != null && touchRotationController != null) {
                                    if (activeController.consumeFlag()) {
                                        touchRotationController.deactivate();
                                        if (helpersEnabled) {
                                            pieceDragController.deactivate();
                                            return;
                                        }
                                    } else {
                                        TouchRotationController rotation = touchRotationController;
                                        float x = touch.x;
                                        float y = touch.y;
                                        boolean hit = rotation.hitResult.hasHit();
                                        boolean handled = true;
                                        if (hit) {
                                            rotation.hitResult.distance = 1.0E6F;
                                            ScaleGestureDetector detector = rotation.scaleDetector;
                                            if (Build.VERSION.SDK_INT >= 19)
                                                detector.setQuickScaleEnabled(true);
                                            PuzzlePiece hitPiece = rotation.puzzle.getPiece(rotation.hitResult.pieceIndex);
                                            hitPiece.highlight(hitPiece.getTriangle(rotation.hitResult.faceIndex), false);
                                            if (rotation.hint != null)
                                                rotation.hint.setVisible(true);
                                        }
                                        // A second release, as a second finger's, leaves a
                                        // released turn's snap alone.
                                        if (rotation.selectedPiece != null && !rotation.rotating) {
                                            long now = SystemClock.elapsedRealtime();
                                            rotation.historyTimes.add(Long.valueOf(now));
                                            rotation.historyXs.add(Float.valueOf(x));
                                            rotation.historyYs.add(Float.valueOf(y));
                                            long speed = PreferencesStore.getMoveSpeed(rotation.puzzle.type);
                                            // Snapping works in degrees. The loop looks for two
                                            // neighbouring allowed angles, the last wrapping to
                                            // the first, that bracket the current angle: both
                                            // normalized differences have the same sign, within
                                            // 1e-6. It keeps the pair closest to the current
                                            // angle, and targetIdx is the nearer angle of that
                                            // pair.
                                            if (rotation.enabled && rotation.moved) {
                                                float currentAngle = (float) Math.toDegrees(rotation.currentAngle);
                                                int bestIdx = 0;
                                                float bestDiff = 1000.0f;
                                                for (int i = 0; i < rotation.angleHistory.size(); ++i) {
                                                    int j = (i + 1) % rotation.angleHistory.size();
                                                    float a1 = rotation.angleHistory.get(i).floatValue();
                                                    float a2 = rotation.angleHistory.get(j).floatValue();
                                                    float diffSlice1 = TouchRotationController.normalizeAngle(currentAngle - a1);
                                                    float diffSlice2 = TouchRotationController.normalizeAngle(a2 - currentAngle);
                                                    float score = Math.min(Math.abs(diffSlice1), Math.abs(diffSlice2));
                                                    if (diffSlice1 * diffSlice2 > -1.0E-6 && score < bestDiff) {
                                                        bestDiff = score;
                                                        bestIdx = i;
                                                    }
                                                }
                                                int nextIdx = (bestIdx + 1) % rotation.angleHistory.size();
                                                float angle = rotation.angleHistory.get(bestIdx).floatValue();
                                                float angleNext = rotation.angleHistory.get(nextIdx).floatValue();
                                                float offset = currentAngle - angle;
                                                float score = TouchRotationController.normalizeAngle(offset);
                                                float distToNext = TouchRotationController.normalizeAngle(angleNext - currentAngle);
                                                int targetIdx = (Math.abs(score) < Math.abs(distToNext)) ? bestIdx : nextIdx;
                                                float nearestAngle = TouchRotationController.normalizeAngle(rotation.angleHistory.get(targetIdx).floatValue());
                                                rotation.historyTimes.size();
                                                rotation.trimHistory(now);
                                                // Swipe check over the trimmed history. The finger's
                                                // position historyWindowMs ago is interpolated
                                                // between the two oldest samples. With a 100 ms
                                                // window and samples 120 and 80 ms back, fraction =
                                                // (100 − 120)/(80 − 120) = 0.5, the midpoint.
                                                // timeBack2Safe avoids dividing by zero when both
                                                // samples share a time. The swipe vector is the
                                                // finger-up position minus that point.
                                                if (rotation.historyTimes.size() > 1) {
                                                    float fingerUpX = rotation.historyXs.get(rotation.historyXs.size() - 1).floatValue();
                                                    float fingerUpY = rotation.historyYs.get(rotation.historyYs.size() - 1).floatValue();
                                                    long timeBack1 = now - rotation.historyTimes.get(0).longValue();
                                                    long timeBack2 = now - rotation.historyTimes.get(1).longValue();
                                                    long timeBack2Safe = timeBack2 == timeBack1 ? 1L + timeBack1 : timeBack2;
                                                    float pastX1 = rotation.historyXs.get(0).floatValue();
                                                    float pastY1 = rotation.historyYs.get(0).floatValue();
                                                    float pastX2 = rotation.historyXs.get(1).floatValue();
                                                    float pastY2 = rotation.historyYs.get(1).floatValue();
                                                    float fraction = ((float) rotation.historyWindowMs - timeBack1) / (timeBack2Safe - timeBack1);
                                                    float swipeX = fingerUpX - ((pastX2 - pastX1) * fraction + pastX1);
                                                    float swipeY = fingerUpY - ((pastY2 - pastY1) * fraction + pastY1);
                                                    rotation.historyXs.set(0, swipeX);
                                                    rotation.historyYs.set(0, swipeY);
                                                    float swipeDist2 = swipeX * swipeX + swipeY * swipeY;
                                                    // A swipe longer than pieceSize picks a bracket end
                                                    // by its direction. It goes to angleNext unless the
                                                    // swipe's angular change agrees in sign with the
                                                    // offset from the lower angle, in which case the
                                                    // lower angle stays. A short swipe, or too little
                                                    // history, snaps to the nearest allowed angle.
                                                    if ((swipeDist2 > rotation.pieceSize * rotation.pieceSize ? swipeDist2 : 0.0f) > 0.0f) {
                                                        if (!(TouchRotationController.angleDifference(rotation.angleAt(pastX1, pastY1),
                                                                rotation.angleAt(fingerUpX, fingerUpY)) * TouchRotationController.normalizeAngle(offset) > 0.0f))
                                                            angle = angleNext;
                                                    } else
                                                        angle = nearestAngle;
                                                } else
                                                    angle = nearestAngle;
                                                // An interrupted gesture (second finger or pinch)
                                                // always snaps back to 0.
                                                if (rotation.interrupted) {
                                                    angle = 0.0f;
                                                    rotation.interrupted = false;
                                                }
                                                // The spin speed makes the remaining angle take the
                                                // time scaleForAngle gives for the preferred speed,
                                                // read as milliseconds. A non-zero target becomes a
                                                // recorded move with its sound; a return to 0
                                                // records nothing.
                                                rotation.snapping = true;
                                                rotation.rotating = true;
                                                rotation.targetAngle = (float) Math.toRadians(angle);
                                                float snapAngle = Math.abs(TouchRotationController.angleDifference(rotation.targetAngle, rotation.currentAngle));
                                                long duration = AxialMovement.scaleForAngle((float) Math.toDegrees(snapAngle), speed);
                                                rotation.spinSpeed = snapAngle / (duration * 0.001f);
                                                if (Math.abs(angle) > 1.0E-6) {
                                                    rotation.pendingPuzzle = AxialMovement.ofStop(rotation.selectedPiece, angle);
                                                    rotation.selectorListener.recordMove(rotation.pendingPuzzle);
                                                    SoundPlayer.playSound(SoundPlayer.moveSoundId, duration);
                                                }
                                                if (rotation.hint != null) {
                                                    rotation.hint.setVisible(false);
                                                    rotation.hint = null;
                                                    rotation.pendingHint = null;
                                                }
                                            } else {
                                                // Step turn. A movable facet with collisions enabled
                                                // turns by its rotation, or by its thickness when
                                                // rotation is 0, in moveDirection. Otherwise it
                                                // turns by the first allowed angle, or 0 if there is
                                                // none. The move is animated, recorded and sounded
                                                // here, and the rotation state is cleared.
                                                RotationSolver solver = rotation.solver;
                                                Stop selectedStop = rotation.selectedPiece;
                                                int direction = rotation.moveDirection;
                                                Facet facetInfo = selectedStop.facet;
                                                float angle;
                                                if (solver.collisionsEnabled && facetInfo.movable)
                                                    angle = direction * (facetInfo.rotation != 0.0f ? facetInfo.rotation : facetInfo.thickness);
                                                else {
                                                    ArrayList<Float> allowed = new ArrayList<>();
                                                    solver.computeAllowedAngles(selectedStop, direction, allowed);
                                                    angle = allowed.isEmpty() ? 0.0f : allowed.get(0).floatValue();
                                                }
                                                AxialMovement movement = AxialMovement.ofStop(rotation.selectedPiece, angle);
                                                rotation.animator.start(movement);
                                                rotation.selectorListener.recordMove(movement);
                                                SoundPlayer.playSound(SoundPlayer.moveSoundId, movement.scale(PreferencesStore.getMoveSpeed(rotation.puzzle.type)));
                                                rotation.deactivate();
                                            }
                                        } else
                                            handled = false;
                                        // With no turn selected, the piece-drag helper drops
                                        // whatever it holds.
                                        if (!handled && helpersEnabled)
                                            pieceDragController.dropPiece();
                                    }
                                }
                            }
                        };
                    }
                    glView.queueEvent(touchUpTask);
                    cameraHelper.updatePosition(touch.x, touch.y);
                    return true;
                default:
                    continue;
            }
        }
        return true;
    }

    /**
     * Hides the label and pauses the clock at once. The save is queued on the GL thread, so it
     * runs after any touch tasks already queued there.
     */
    public final void saveState() {
        puzzleState.topBar.show(-1, 0L);
        puzzleState.bottomBar.pause();
        glView.queueEvent(new Runnable() {
            @Override
            public final void run() {
                if (puzzle != null)
                    PreferencesStore.saveState(puzzle, movementButtons, camera, chronometer, moveCounter);
            }
        });
    }

    /**
     * Counterpart of saveState after a dialog. It resumes the clock and re-reads the helper
     * preference (isFlipped). It opens the panel and collapses it 2 s later, and restores the move
     * delay, keeping fastSpeed while a restore is still running.
     */
    public final void resumeAfterDialog() {
        puzzleState.topBar.show(-1, 0L);
        puzzleState.bottomBar.resume();
        helpersEnabled = PreferencesStore.isFlipped(puzzle.type);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        pendingCollapse = collapsePanelTask;
        uiHandler.postDelayed(pendingCollapse, 2000L);
        puzzleRenderer.pendingDelay = restoringState ? fastSpeed : PreferencesStore.getMoveSpeed(puzzle.type);
    }

    /**
     * True when a turn is animating or snapping, or when the camera helper or active controller is
     * missing. Presses, moves, undo, redo and the scale detector all wait on it.
     */
    public final boolean isBusy() {
        boolean busy = (cameraHelper == null || activeController == null);
        if (puzzleRenderer != null)
            busy |= puzzleRenderer.running;
        if (touchRotationController != null)
            busy |= touchRotationController.snapping;
        return busy;
    }

    /**
     * Lets the user pick the free or orbit camera. The choice index maps straight to
     * CameraMode.values(), so the two names must stay in enum order.
     */
    public final void onChangeCameraMode() {
        CameraMode currentMode = PreferencesStore.getCameraMode(puzzle.type);
        CharSequence[] modeNames = {activity.getString(R.string.camera_free), activity.getString(R.string.camera_orbit)};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_camera_mode);
        builder.setSingleChoiceItems(modeNames, currentMode.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                CameraMode selectedMode = CameraMode.values()[which];
                applyCameraMode(selectedMode);
                Toast.makeText(activity, activity.getString(R.string.camera_mode) + " " + activity.getString(selectedMode == CameraMode.CAMERA_FREE ? R.string.camera_free : R.string.camera_orbit), Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = 80;
        windowParams.height = 700;
        windowParams.x = 100;
        windowParams.y = 100;
        dialog.show();
    }

    /**
     * Lists every style name for the type, preselects the stored choice, and applies picks through
     * DialogHelper.StyleClickListener.
     */
    public final void onChangeColor() {
        Puzzle p = puzzle;
        Activity act = activity;
        int styleCount = StyleCache.countStyles(p.type);
        CharSequence[] names = new CharSequence[styleCount];
        for (int i = 0; i < styleCount; ++i)
            names[i] = StyleCache.getStyle(act, p.type, i % StyleCache.countStyles(p.type)).name;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(act);
        builder.setTitle(R.string.pick_a_style);
        builder.setSingleChoiceItems(names, PreferencesStore.getStyle(p.type), new DialogHelper.StyleClickListener(this, p));
        android.support.v7.app.AlertDialog dialog = builder.create();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = 80;
        params.height = 700;
        params.x = 100;
        params.y = 100;
        dialog.show();
    }

    /**
     * Pauses as in saveState while help is open and resumes when the dialog is cancelled.
     */
    public final void onHelp() {
        saveState();
        HelpDialog.showHelpDialog(activity, puzzle, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                resumeAfterDialog();
            }
        });
    }

    public final void onPreferences() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("puzzleType", puzzle.type.ordinal());
        activity.startActivity(intent);
    }

    /**
     * Redo replays moves[position] and advances position. The history and buttons change here, and
     * the animation is queued on the GL thread. For moves [A, B] at position 1, it replays B and
     * moves to 2; at position 2 nothing is left and a warning is logged.
     */
    public final void onRedo() {
        if (isBusy())
            return;
        UndoHistory history = movementButtons;
        AxialMovement redoMove = null;
        if (history.position < history.moves.size()) {
            redoMove = history.moves.get(history.position);
            history.position++;
            history.updateButtons();
        }
        final AxialMovement movement = redoMove;
        if (movement == null) {
            Log.w("RBKube", "No movements to redo");
        } else {
            glView.queueEvent(new Runnable() {
                @Override
                public final void run() {
                    applyMove(movement);
                }
            });
        }
    }

    /**
     * Scrambles 5 moves at normalSpeed, asking first if the puzzle has been turned. As with the
     * competition scramble, updateScene calls restartScrambled after the last move.
     */
    public final void onScramble() {
        final DialogInterface.OnClickListener startScramble = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                scrambler.startScramble(5, false);
                puzzleRenderer.pendingDelay = normalSpeed;
            }
        };
        if (hasMoved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.scramble_warning).setPositiveButton(R.string.yes, startScramble).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resumeAfterDialog();
                }
            });
            builder.show();
        } else
            startScramble.onClick(null, 0);
    }

    /**
     * Offers the mode chooser again, confirming first if the puzzle has been turned. Answering no
     * resumes as after any dialog.
     */
    public final void onStartAgain() {
        if (hasMoved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.restore_warning).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    showPlayModeDialog();
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resumeAfterDialog();
                }
            });
            builder.show();
        } else
            showPlayModeDialog();
    }

    /**
     * Entry point from the view. touchConsumed is cleared for each event, and only ScaleListener
     * sets it again, so a pinch within this event makes the pointer handling end the sequence as a
     * release. The scale detector is fed only when nothing is animating.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        touchConsumed = false;
        if (!isBusy())
            scaleDetector.onTouchEvent(motionEvent);
        return super.onTouch(view, motionEvent);
    }

    /**
     * Undo plays the inverse of moves[position − 1] and steps position back, leaving the move in
     * the list for redo. For moves [A, B] at position 2, it plays the inverse of B and position
     * becomes 1.
     */
    public final void onUndo() {
        if (isBusy())
            return;
        UndoHistory history = movementButtons;
        AxialMovement undoMove = null;
        if (history.position > 0) {
            undoMove = AxialMovement.inverse(history.moves.get(history.position - 1));
            history.position--;
            history.updateButtons();
        }
        final AxialMovement movement = undoMove;
        if (movement == null) {
            Log.w("RBKube", "No movements to undo");
        } else {
            glView.queueEvent(new Runnable() {
                @Override
                public final void run() {
                    applyMove(movement);
                }
            });
        }
    }

    /**
     * On a pinch, the new sensitivity is the current one divided by the scale factor, held within
     * 2 to 8, and is given to both camera controllers. From 4.5 with a factor of 1.5 it becomes 3;
     * a factor of 0.5 would give 9, which is held at 8. It also sets touchConsumed so the touch in
     * progress ends.
     */
    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            float sensitivity = Math.max(2.0f, Math.min(activeController.getSensitivity() / detector.getScaleFactor(), 8.0f));
            glView.invalidate();
            touchConsumed = true;
            freeRotateController.setSensitivity(sensitivity);
            skyAxisController.setSensitivity(sensitivity);
            return true;
        }
    }
}
