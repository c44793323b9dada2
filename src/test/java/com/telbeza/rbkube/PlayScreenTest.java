/*
 * Opens PuzzlePlayActivity through an ActivityController with the puzzle type's ordinal as an
 * extra, then reaches the private screen controller, scrambler, checker and undo history by
 * reflection. Gestures are built by projecting puzzle-space points through the camera's matrices
 * to view coordinates and dispatching them at the activity level. frames advances only the
 * looper's clock, so settle also sleeps real time and keeps going until the screen is idle and the
 * scrambler is empty. Saved games live in SharedPreferences, which tests edit directly to check
 * restore and tamper handling.
 */
package com.telbeza.rbkube;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.opengl.GLU;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telbeza.rbkube.chronometer.Chronometer;
import com.telbeza.rbkube.chronometer.MoveCounter;
import com.telbeza.rbkube.puzzle.CameraMode;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.Scrambler;
import com.telbeza.rbkube.puzzle.solver.SearchBase;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The play screen as a new user drives it: taps and drags go through the activity's touch
 * dispatch, the engine stand-in's frame loop runs as the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PlayScreenTest {
    /**
     * Kept so a test can run pause, stop and destroy, which saves the game, before opening the
     * screen again.
     */
    private ActivityController<PuzzlePlayActivity> controller;
    private PuzzlePlayActivity activity;
    /**
     * Replaced on each open, together with puzzle, so both always refer to the current activity's
     * screen.
     */
    private PuzzleScreenController screen;
    private Puzzle puzzle;

    /**
     * The flags are static fields, so field.set(null, ...) sets them back to false before each
     * test, keeping one screen's state out of the next.
     */
    @Before
    public void clearFlagsOfEarlierScreens() throws Exception {
        for (String flag : new String[] {"competitionPending", "competitionStarted", "restartRequested", "restoringState",
                "touchSequenceActive", "signInPromptShown", "showModeMessage"}) {
            Field field = PuzzleScreenController.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    /**
     * Reads a field declared on the owner's runtime class; getDeclaredField does not search
     * superclasses.
     */
    static <T> T field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    /**
     * With an explicit class and a null owner this reads static fields, as done for SoundPlayer's
     * soundPool; a missing or inaccessible field fails the test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume; the next 100 ms of looper
        // time let the first frames and dialogs appear.
        controller = Robolectric.buildActivity(PuzzlePlayActivity.class, intent).setup();
        activity = controller.get();
        screen = field(activity, "screenController");
        puzzle = screen.puzzleView.puzzle;
        frames(100);
    }

    private void open(PuzzleType type) {
        // The screen reads the puzzle type as the enum's ordinal under the puzzleType extra.
        open(new Intent(RuntimeEnvironment.getApplication(), PuzzlePlayActivity.class).putExtra("puzzleType", type.ordinal()));
    }

    /** Opens the screen in practise, past the play-mode dialog. */
    private void openPractise(PuzzleType type) {
        open(type);
        // Cancelling the dialog instead of pressing a mode button leaves the cube solved, which
        // the later assertions depend on.
        ShadowDialog.getLatestDialog().cancel();
        frames(100);
    }

    private static void frames(long millis) {
        // idleFor moves the paused looper's clock forward and runs the messages due within it; no
        // wall-clock time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets animations, which run on the wall clock, and the scrambler finish. */
    private void settle() {
        Scrambler scrambler = field(screen, "scrambler");
        // At most 200 rounds of 20 ms looper time plus a 20 ms sleep, about four seconds of each;
        // the i < 3 term runs at least three rounds, so a move posted by the last event can start
        // before isBusy is checked.
        for (int i = 0; i < 200 && (screen.isBusy() || scrambler.hasMovesLeft() || i < 3); i++) {
            frames(20);
            sleep(20);
        }
        frames(50);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private boolean solved() {
        SearchBase checker = field(screen, "checker");
        checker.search();
        return checker.getValid();
    }

    /** Screen position, in the 3D view, of a point of the puzzle. */
    private float[] onScreen(float x, float y, float z) {
        jmini3d.scene.Camera camera = screen.puzzleView.camera;
        float[] window = new float[3];
        // gluProject maps the point through the model-view and perspective matrices into a
        // viewport of the camera's size; GL window y grows upward, so it is flipped to the
        // downward y that touch events use.
        GLU.gluProject(x, y, z, camera.modelViewMatrix, 0, camera.perspectiveMatrix, 0, new int[] {0, 0, camera.width, camera.height}, 0, window, 0);
        return new float[] {window[0], camera.height - window[1]};
    }

    private void touch(int action, float[] at, long downTime) {
        int[] origin = new int[2];
        // Activity-level dispatch takes window coordinates, so the view's offset in the window is
        // added; every event of one gesture passes the same downTime.
        activity.glView.getLocationInWindow(origin);
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + origin[0], at[1] + origin[1], 0));
        frames(20);
    }

    /** A quick drag, from one screen point to another. */
    private void flick(float[] from, float[] to) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from, down);
        // The midpoint gives the drag one intermediate move, and each event is followed by 20 ms
        // of looper time.
        touch(MotionEvent.ACTION_MOVE, new float[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2}, down);
        touch(MotionEvent.ACTION_MOVE, to, down);
        touch(MotionEvent.ACTION_UP, to, down);
        settle();
    }

    /** Half the edge of the cube. */
    private float half() {
        // Largest absolute x of any vertex once shifted by its piece's centre into puzzle space,
        // which for a cube centred on the origin is half its edge.
        float half = 0;
        for (PuzzlePiece piece : puzzle.getPieces()) {
            float[] vertices = piece.mesh.getVertices();
            for (int i = 0; i < vertices.length; i += 3) {
                half = Math.max(half, Math.abs(vertices[i] + piece.center.x));
            }
        }
        return half;
    }

    /** Point on the cube's left face (x = -half), in its bottom row, and one above it. */
    private float[] bottomRowSticker() {
        // Row centres of a 3×3 face sit at -2/3, 0 and 2/3 of half, so y = -2/3 half lands mid-row
        // in the bottom row; the second point keeps x and y and rises by 0.5 half in z.
        return onScreen(-half(), -2f / 3 * half(), 0);
    }

    private float[] aboveBottomRowSticker() {
        return onScreen(-half(), -2f / 3 * half(), 0.5f * half());
    }

    /** Pieces turned away from their solved orientation. */
    private int turnedPieces() {
        int turned = 0;
        for (PuzzlePiece piece : puzzle.getPieces()) {
            jmini3d.Vector3 angles = piece.getRotation();
            // A piece counts as turned only when its rotation components add up to more than 1, so
            // float noise around zero is ignored.
            if (Math.abs(angles.x) + Math.abs(angles.y) + Math.abs(angles.z) > 1) {
                turned++;
            }
        }
        return turned;
    }

    @Test
    public void aFlickTurnsTheTouchedLayerOneStepTheWayOfTheDrag() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        assertTrue(solved());
        flick(bottomRowSticker(), aboveBottomRowSticker());
        // One layer of a 3×3 holds nine pieces, so a single step of the touched layer gives nine.
        assertEquals(9, turnedPieces());
        for (PuzzlePiece piece : puzzle.getPieces()) {
            if (piece.getPosition().x < -0.5f * half() && Math.abs(piece.getPosition().z) < 0.1f && piece.getPosition().y < -0.5f * half()) {
                // The sticker followed the finger up, from the left face to the top.
                assertEquals(2f / 3 * half(), piece.center.z, 1e-3);
            }
        }
        assertFalse(solved());
        UndoHistory history = field(screen, "movementButtons");
        // The undo history is held in the screen's movementButtons field; one flick records
        // exactly one move.
        assertEquals(1, history.moves.size());
    }

    @Test
    public void undoAndRedoReplayTheRecordedMoves() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        flick(bottomRowSticker(), aboveBottomRowSticker());
        assertTrue(activity.findViewById(R.id.undoButton).isEnabled());
        assertFalse(activity.findViewById(R.id.redoButton).isEnabled());
        // The click handlers are called directly with a null view; undo brings the cube back to
        // solved and swaps which button is enabled, and redo turns the nine pieces again.
        activity.onUndo(null);
        settle();
        assertTrue(solved());
        assertFalse(activity.findViewById(R.id.undoButton).isEnabled());
        assertTrue(activity.findViewById(R.id.redoButton).isEnabled());
        activity.onRedo(null);
        settle();
        assertEquals(9, turnedPieces());
    }

    @Test
    public void leavingSavesTheGameAndComingBackRestoresIt() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        flick(bottomRowSticker(), aboveBottomRowSticker());
        // Only x and z are compared after the restore.
        float[] camera = {screen.puzzleView.camera.position.x, screen.puzzleView.camera.position.y, screen.puzzleView.camera.position.z};
        // Destroying the activity takes the path that writes the game to preferences, which
        // hasSavedState then finds.
        controller.pause().stop().destroy();
        frames(50);
        assertTrue(PreferencesStore.hasSavedState(PuzzleType.RUBIK_CUBE_3));

        // Reopened without cancelling the dialog, the saved game comes back with its nine turned
        // pieces and the camera where it was.
        open(PuzzleType.RUBIK_CUBE_3);
        assertEquals(9, turnedPieces());
        assertEquals(camera[0], screen.puzzleView.camera.position.x, 1e-4);
        assertEquals(camera[2], screen.puzzleView.camera.position.z, 1e-4);
        // The checksum covers the stored piece positions, not the ones the pieces stand at.
        PuzzlePiece first = puzzle.getPieces().get(0);
        float x = first.getPosition().x;
        // getPosition returns a live vector; after moving it by 1, restoreState still succeeds and
        // writes the stored x back.
        first.getPosition().x = x + 1;
        assertTrue(PreferencesStore.restoreState(puzzle, field(screen, "movementButtons"), screen.puzzleView.camera,
                field(screen, "chronometer"), field(screen, "moveCounter")));
        assertEquals(x, first.getPosition().x, 0);
        // The undo history came back with it.
        activity.onUndo(null);
        settle();
        assertTrue(solved());
    }

    @Test
    public void aTamperedSaveRestartsInPractise() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        flick(bottomRowSticker(), aboveBottomRowSticker());
        controller.pause().stop().destroy();
        frames(50);
        // Only the saved time in the RUBIK_CUBE_3_status file is changed, to 123; the reopened
        // screen then starts from a solved cube with the clock inactive instead of restoring.
        RuntimeEnvironment.getApplication().getSharedPreferences("RUBIK_CUBE_3_status", 0).edit()
                .putLong("time", 123).apply();

        open(PuzzleType.RUBIK_CUBE_3);
        assertTrue(solved());
        Chronometer clock = field(screen, "chronometer");
        assertFalse(clock.active);
    }

    @Test
    public void theColourDialogAppliesAndSavesThePickedStyle() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        activity.onChangeColor(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // One row per style; performItemClick(list, position, id) picks row 1, whose index is
        // saved as the style, and the dialog closes.
        assertEquals(StyleCache.countStyles(PuzzleType.RUBIK_CUBE_3), list.getCount());
        list.performItemClick(list, 1, 1);
        frames(50);
        assertEquals(1, PreferencesStore.getStyle(PuzzleType.RUBIK_CUBE_3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCameraModeDialogSwitchesAndSavesTheMode() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        // The panel opens on resume, and its collapse runs two seconds later.
        com.sothree.slidinguppanel.SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // pendingCollapse holds the scheduled collapse; after 2000 ms of looper time it has run
        // and been cleared.
        assertNotNull(screen.pendingCollapse);
        frames(2000);
        assertEquals(null, screen.pendingCollapse);
        activity.onChangeCameraMode(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The camera-mode dialog is anchored to the bottom of the window.
        assertEquals(android.view.Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // Row 1 maps to CAMERA_SKYAXISUP; the choice is saved for this puzzle type and announced
        // in a toast naming the orbit mode.
        list.performItemClick(list, 1, 1);
        frames(50);
        assertEquals(CameraMode.CAMERA_SKYAXISUP, PreferencesStore.getCameraMode(PuzzleType.RUBIK_CUBE_3));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.camera_orbit)));
    }

    @Test
    public void aDragOffThePuzzleMovesTheCamera() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        jmini3d.scene.Camera camera = screen.puzzleView.camera;
        float before = camera.position.x;
        // Near the view's top-left corner, away from the puzzle drawn in the middle, so the drag
        // goes to the camera; the finger then moves 100 px right per step.
        float[] corner = {20, 20};
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, corner, down);
        // The long-press timer runs on the wall clock.
        sleep(400);
        touch(MotionEvent.ACTION_MOVE, new float[] {120, 20}, down);
        touch(MotionEvent.ACTION_MOVE, new float[] {220, 20}, down);
        touch(MotionEvent.ACTION_UP, new float[] {220, 20}, down);
        frames(50);
        assertNotEquals(before, camera.position.x, 1e-3);
        // The camera moved while no piece turned.
        assertEquals(0, turnedPieces());

        // In orbit mode the drag turns the camera about the upright axis.
        PreferencesStore.setCameraMode(PuzzleType.RUBIK_CUBE_3, CameraMode.CAMERA_SKYAXISUP);
        controller.pause().stop().destroy();
        frames(50);
        // Reopening makes the new screen read the saved orbit mode.
        open(PuzzleType.RUBIK_CUBE_3);
        camera = screen.puzzleView.camera;
        before = camera.position.x;
        float height = camera.position.z;
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, corner, down);
        sleep(400);
        touch(MotionEvent.ACTION_MOVE, new float[] {120, 20}, down);
        touch(MotionEvent.ACTION_UP, new float[] {120, 20}, down);
        frames(50);
        assertNotEquals(before, camera.position.x, 1e-3);
        assertEquals(height, camera.position.z, 1e-3);
    }

    @Test
    public void theDragHelperTurnsTheWholePuzzleOneStep() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        // Beside the puzzle, within the drag helper's sphere.
        float[] beside = onScreen(0, -1.8f * half(), -half());
        flick(beside, new float[] {beside[0] - 200, beside[1]});
        // Every piece turns and the cube stays solved, and a whole-puzzle turn is not recorded, so
        // the undo history stays empty.
        assertEquals(puzzle.getPieceCount(), turnedPieces());
        assertTrue(solved());
        UndoHistory history = field(screen, "movementButtons");
        assertEquals(0, history.moves.size());
    }

    @Test
    public void competitionScramblesRelaunchesAndTimesFromTheFirstMove() {
        open(PuzzleType.RUBIK_CUBE_3);
        // The competition button starts a scramble that ends by starting a new copy of the
        // activity and finishing this one; up to 300 rounds of 20 ms looper and real time wait for
        // that intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonModeCompetition).performClick();
        Intent relaunch = null;
        for (int i = 0; i < 300 && relaunch == null; i++) {
            frames(20);
            sleep(20);
            relaunch = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(relaunch);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        frames(50);

        // The relaunch intent is opened as given, so the new screen begins in competition.
        open(relaunch);
        settle();
        Chronometer clock = field(screen, "chronometer");
        MoveCounter counter = field(screen, "moveCounter");
        assertFalse(solved());
        assertTrue(clock.active);
        assertEquals(0, counter.value);
        // Elapsed time below zero marks the inspection period before the solve.
        assertTrue(clock.elapsedTime < 0);
        // soundPool is static on SoundPlayer, so it is read with a null owner; marking the beep
        // loaded lets the shadow record play calls for it.
        SoundPool sounds = field(null, SoundPlayer.class, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.beep, true);
        // Thirteen seconds of looper time: the fifteen-second notice has been shown and the clock
        // is still negative, since 13 s falls short of 15 s.
        frames(13000);
        // The expected text joins the mode name, ". " and the notice formatted with 15 as a long.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.competition_mode) + ". "
                + String.format(activity.getString(R.string.you_have_15_seconds), 15L)));
        // The countdown ticks in its last seconds.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.beep));
        assertTrue(clock.elapsedTime < 0);

        flick(bottomRowSticker(), aboveBottomRowSticker());
        // The flick counts as one move.
        assertEquals(1, counter.value);
        // The first move ends the inspection: the clock runs from 0.
        assertTrue(clock.elapsedTime >= 0 && clock.elapsedTime < 2000);
    }

    @Test
    public void solvingACompetitionStopsTheClockAndKeepsTheBestTime() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        Chronometer clock = field(screen, "chronometer");
        // Sets the clock running with 5000 already elapsed, as a competition in progress would
        // have; the flick unsolves the cube, and the lifecycle calls below save everything.
        clock.setActive(true);
        clock.elapsedTime = 5000;
        clock.resume();
        flick(bottomRowSticker(), aboveBottomRowSticker());
        controller.pause().stop().destroy();
        frames(50);

        open(PuzzleType.RUBIK_CUBE_3);
        clock = field(screen, "chronometer");
        // The restored clock is still active; the reverse flick then solves the cube.
        assertTrue(clock.active);
        SoundPool sounds = field(null, SoundPlayer.class, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.win, true);
        flick(aboveBottomRowSticker(), bottomRowSticker());
        assertTrue(solved());
        assertTrue(clock.paused);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.win));
        // The best time includes the 5000 set before, so it is at least that; with no games API
        // connection a toast says the score cannot be submitted.
        long best = PreferencesStore.getBestTime(PuzzleType.RUBIK_CUBE_3);
        assertTrue(best >= 5000);
        assertEquals(activity.getString(R.string.cannot_submit_score_not_connected_to_games_api),
                ShadowToast.getTextOfLatestToast());
    }

    /** The screen position of a point of the puzzle turned about the y axis, in degrees. */
    private float[] turnedAboutY(float x, float y, float z, double degrees) {
        // Turns about y: x' = x cos + z sin and z' = -x sin + z cos, so at 90 degrees the point
        // (-h, y, 0) goes to (0, y, h).
        double radians = Math.toRadians(degrees);
        return onScreen((float) (x * Math.cos(radians) + z * Math.sin(radians)), y,
                (float) (-x * Math.sin(radians) + z * Math.cos(radians)));
    }

    @Test
    public void aSlowDragFollowsTheFingerAndSnapsToTheNearestStep() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        float h = half(), y = -2f / 3 * h;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, turnedAboutY(-h, y, 0, 0), down);
        touch(MotionEvent.ACTION_MOVE, turnedAboutY(-h, y, 0, 10), down);
        // A 300 ms pause after the first 10 degrees keeps the drag slow; the finger then moves on
        // in 20-degree steps up to 80.
        frames(300);
        for (int degrees = 20; degrees <= 80; degrees += 20) {
            touch(MotionEvent.ACTION_MOVE, turnedAboutY(-h, y, 0, degrees), down);
        }
        TouchRotationController rotation = field(screen, "touchRotationController");
        // While the finger is down, the controller's target angle follows it past 60 degrees, yet
        // no piece's rotation has changed.
        assertTrue(rotation.targetAngle > Math.toRadians(60));
        assertEquals(0, turnedPieces());
        frames(300);
        touch(MotionEvent.ACTION_UP, turnedAboutY(-h, y, 0, 80), down);
        settle();
        // On release the 80-degree drag snaps to the nearest step, so nine pieces turn and every y
        // rotation is a multiple of 90.
        assertEquals(9, turnedPieces());
        for (PuzzlePiece piece : puzzle.getPieces()) {
            assertEquals(0, Math.abs(piece.getRotation().y) % 90, 1e-3);
        }
    }

    @Test
    public void aPinchChangesTheCameraDistanceWithinItsBounds() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        jmini3d.scene.Camera camera = screen.puzzleView.camera;
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        long down = SystemClock.uptimeMillis();
        // Eleven steps spread the two pointers from 100 to 700 px on either side of x = 411;
        // however far the spread goes, the camera ends 2 from the origin, the bound it is held to.
        for (int step = 0; step <= 10; step++) {
            float spread = 100 + 60 * step;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 411 - spread;
            at[1].x = 411 + spread;
            at[0].y = at[1].y = 600;
            // The first step sends ACTION_DOWN for pointer 0 and then ACTION_POINTER_DOWN with
            // index 1 shifted into the pointer-index bits; the later steps are ACTION_MOVE with
            // both pointers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, pointers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, pointers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            frames(20);
        }
        frames(100);
        assertEquals(2, camera.position.length(), 1e-3);
    }

    @Test
    public void scrambleAndStartAgainAskFirstOnceTheUserHasMoved() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        activity.onStartAgain(null);
        // Not moved yet: straight to the play-mode dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonModePractise));
        ShadowDialog.getLatestDialog().cancel();
        flick(bottomRowSticker(), aboveBottomRowSticker());

        // After a move the same action first shows the restore warning; its positive button leads
        // on to the play-mode dialog.
        activity.onStartAgain(null);
        android.app.AlertDialog warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.restore_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames(20);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonModePractise));
        ShadowDialog.getLatestDialog().cancel();

        activity.onScramble(null);
        warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.scramble_warning), shadowOf(warning).getMessage().toString());
        // Declining the scramble warning queues nothing; accepting it queues the scramble's moves.
        warning.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(20);
        Scrambler scrambler = field(screen, "scrambler");
        assertFalse(scrambler.hasMovesLeft());
        activity.onScramble(null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames(20);
        assertTrue(scrambler.hasMovesLeft());
    }

    @Test
    public void helpAndDemoVideo() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        // Help shows the puzzle's entry name; the demo button opens ACTION_VIEW with the demovideo
        // string as its URI.
        activity.onHelp(null);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(PuzzleEntry.findByType(PuzzleType.RUBIK_CUBE_3).getName(),
                ((android.widget.TextView) help.findViewById(R.id.puzzleNameTextView)).getText().toString());
        activity.onPlayYoutubeDemo(null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(activity.getString(R.string.demovideo), video.getData().toString());
    }

    @Test
    public void turnsPlayTheirSoundOnlyWhileSoundIsOn() {
        openPractise(PuzzleType.RUBIK_CUBE_3);
        SoundPool sounds = field(null, SoundPlayer.class, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.move, true);
        flick(bottomRowSticker(), aboveBottomRowSticker());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.move));
        shadowOf(sounds).clearPlayed();
        // Turns the sound preference off in the app's default preferences file; the next flick
        // then plays no move sound.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putBoolean("sound", false).apply();
        flick(aboveBottomRowSticker(), bottomRowSticker());
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.move));
    }

    @Test
    public void competitionOnALockedPuzzleShowsTheLockedDialog() {
        // Keeps the last type, in enum order, that isPuzzleAvailable rejects.
        PuzzleType locked = null;
        for (PuzzleType type : PuzzleType.values()) {
            if (!PuzzleUnlocks.isPuzzleAvailable(type)) {
                locked = type;
            }
        }
        open(locked);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonModeCompetition).performClick();
        // Competition on that type shows the locked alert and starts no scramble.
        frames(20);
        assertEquals(activity.getString(R.string.locked_text),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Scrambler scrambler = field(screen, "scrambler");
        assertFalse(scrambler.hasMovesLeft());
    }

    @Test
    public void aTurnThatAFusedPieceBlocksDoesNotHappen() {
        openPractise(PuzzleType.BANDAGE_CUBE);
        // The front face's middle column turns about x, through the fused piece.
        flick(onScreen(0, -half(), 0), onScreen(0, -half(), 0.5f * half()));
        assertEquals(0, turnedPieces());
        // Its left column turns.
        flick(onScreen(-2f / 3 * half(), -half(), 0), onScreen(-2f / 3 * half(), -half(), 0.5f * half()));
        assertTrue(turnedPieces() > 0);
    }

    @Test
    public void aFlickTurnsALayerOfAPyraminxAndOfAVoidTuttminxAndUndoSolvesThem() {
        // The first screen is destroyed before the second type opens, since the helper reassigns
        // the controller.
        flickAStickerFacingTheCameraAndUndo(PuzzleType.PYRAMINX);
        controller.pause().stop().destroy();
        frames(50);
        flickAStickerFacingTheCameraAndUndo(PuzzleType.VOID_TUTTMINX);
    }

    /**
     * Scans pieces that carry stickers for a triangle whose normal lies within about 26 degrees of
     * the camera direction (dot above 0.9, and acos 0.9 is about 25.8 degrees), then tries flicks
     * until one turns a layer, checks that one move was recorded and undoes it.
     */
    private void flickAStickerFacingTheCameraAndUndo(PuzzleType type) {
        openPractise(type);
        jmini3d.scene.Camera camera = screen.puzzleView.camera;
        // A sticker facing the camera, and a drag across it.
        for (PuzzlePiece piece : puzzle.getPieces()) {
            if (piece.isMapEmpty()) {
                continue;
            }
            float[] normals = piece.mesh.getNormals(), vertices = piece.mesh.getVertices();
            short[] indices = piece.mesh.getIndices();
            for (int triangle = 0; triangle < indices.length / 3; triangle++) {
                // Each index names a vertex, and times 3 gives its x offset in the flat vertex and
                // normal arrays; only the triangle's first vertex is tested.
                int v = indices[triangle * 3] * 3;
                jmini3d.Vector3 toCamera = new jmini3d.Vector3(camera.position.x, camera.position.y, camera.position.z);
                toCamera.normalize();
                if (jmini3d.Vector3.dot(toCamera, new jmini3d.Vector3(normals[v], normals[v + 1], normals[v + 2])) > 0.9f) {
                    float x = vertices[v] + piece.center.x, y = vertices[v + 1] + piece.center.y, z = vertices[v + 2] + piece.center.z;
                    // The vertex is scaled by 0.9 toward the origin, so the touch falls inside the
                    // face rather than on its corner.
                    float[] from = onScreen(x * 0.9f, y * 0.9f, z * 0.9f);
                    // Right, up, left or down: one lies within 45 degrees of a turn's direction.
                    for (int i = 0; i < 4 && turnedPieces() == 0; i++) {
                        // i picks the direction, 150 px each: 0 right, 1 up, 2 left, 3 down;
                        // screen y grows downward, so up is -150.
                        flick(from, new float[] {from[0] + (i == 0 ? 150 : i == 2 ? -150 : 0), from[1] + (i == 1 ? -150 : i == 3 ? 150 : 0)});
                    }
                    // Some but not all pieces turned, so a layer moved rather than the whole
                    // puzzle.
                    assertTrue(turnedPieces() > 0 && turnedPieces() < puzzle.getPieceCount());
                    assertFalse(solved());
                    UndoHistory history = field(screen, "movementButtons");
                    assertEquals(1, history.moves.size());
                    activity.onUndo(null);
                    settle();
                    assertTrue(solved());
                    return;
                }
            }
        }
        throw new AssertionError("no sticker faces the camera");
    }

    @Test
    public void everyTypesPuzzleAndPlayScreensOpen() {
        // For each type the selection screen runs its full lifecycle first; then the play screen
        // opens on that type, already solved, and is destroyed before the next type.
        for (PuzzleType type : PuzzleType.values()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleSelectionActivity.class).putExtra("puzzleType", type.ordinal());
            Robolectric.buildActivity(PuzzleSelectionActivity.class, intent).setup().pause().stop().destroy();
            open(type);
            assertEquals(type, puzzle.type);
            assertTrue(solved());
            controller.pause().stop().destroy();
            frames(20);
        }
    }
}
