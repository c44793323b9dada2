/*
 * Runs a play session for the puzzle type chosen in SelectPuzzleActivity. a() sets up the layout,
 * ads and buttons. b() builds the puzzle, scene, timer HUD and controllers, then restores saved
 * progress. c() starts queued moves one at a time and steps the animation and the timer. Touches
 * drive the DragController and are forwarded as tasks queued on f_2; undo, redo and touch starts
 * act only while isBusy() is false. Static flags carry a restart or restore choice across finish()
 * into the next instance, whose b() reads and clears them.
 */
package com.telbeza.rbkube;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdView;
import com.telbeza.rbkube.hud.GameTimer;
import com.telbeza.rbkube.hud.MoveCounter;
import com.telbeza.rbkube.hud.TimerOverlay;
import com.telbeza.rbkube.model.CameraMode;
import com.telbeza.rbkube.model.Move;
import com.telbeza.rbkube.model.MoveQueue;
import com.telbeza.rbkube.model.Puzzle;
import com.telbeza.rbkube.model.PuzzleType;
import com.telbeza.rbkube.model.Puzzles;
import com.telbeza.rbkube.model.Solver;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import min3d.c.c;
import min3d.core.RendererActivity;

public class PlayActivity extends RendererActivity implements MoveListener {

	// Updated every frame once set
	PendingAction pendingAction;
	
	/**
	 * Static so the flag outlives finish(): restart() sets it, and the next instance's b() acts on
	 * it and clears it. restorePending and scrambled cross instances the same way.
	 */
	private static boolean restartPending = false;
	// When true the puzzle starts scrambled and timed
	static boolean restorePending = false;
	// Set once the scrambled start has been animated
	static boolean scrambled = false;
	
	Handler uiHandler;
	SimpleDateFormat timeFormat; 
	
	AnimationController animationController;
	AutoPlayer autoPlayer;
	SceneBinder sceneBinder;
	ViewController viewController;
	DragController dragController;
	MoveApplier moveApplier;
	/**
	 * In timed games onMoveCompleted adds one per forward turn and subtracts one per reversed
	 * turn.
	 */
	MoveCounter cameraMover;
	
	Puzzle puzzle;
	private Solver solver;
	private MoveQueue moveQueue;
	MoveHistory history;
	EventTracker tracker;
	GameTimer gameState;

	private float cellSize;
	
	// Undo, redo
	private ImageButton undoButton;
	private ImageButton redoButton;

	// Control the camera with touch events
	float zoom = 1.0f;
	private ScaleGestureDetector scaleDetector;
	private TimerOverlay overlay;
	float[] touchOffset = { 0, 0 };

	// Only allow one dragging operation at a time
	boolean scaling = false;

	/**
	 * Set to INVALID_POINTER_ID after up or cancel, and ACTION_MOVE is ignored while it has that
	 * value.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	
	boolean flipEnabled = true;

	/**
	 * Takes the same two steps c() takes for queued moves: record the amount with the tracker,
	 * then hand the move to the applier.
	 */
	private void applyMove(Move move) {
		tracker.onEvent(EventTracker.MOVE, move.getAmount());
		moveApplier.apply(move);
	}

	private void updateCameraMode(CameraMode cameraMode) {
		ImageButton button = (ImageButton) findViewById(R.id.cameraButton);
		button.setImageResource(cameraMode == CameraMode.CAMERA_FREE ? R.drawable.camera_free : R.drawable.camera_sky);
		f_2.queueEvent(new CameraModeTask(this, cameraMode));
	}

	// SCRAMBLE button clicked
	final void scramble() {
		// Only queues the moves; c() starts one each time the applier is idle.
		moveQueue.scramble(10);
	}

	/**
	 * The static flag makes the new instance's b() reset the puzzle, turn timing off and clear
	 * history.
	 */
	final void restart() {
		restartPending = true;
		Intent intent = new Intent(this, PlayActivity.class);
		startActivity(intent);
		finish();
	}

	final void restartScrambled() {
		restorePending = true;
		startActivity(new Intent(this, PlayActivity.class));
		finish();
	}

	/**
	 * Busy while dragController or pendingAction is still null, or while a move is being applied
	 * or animated. Each check is null-guarded, so this can run before b() has built the
	 * controllers.
	 */
	final boolean isBusy() {
		boolean o = false;
		if (dragController == null || pendingAction == null)
		o |= true;
		if (moveApplier != null)
			o |= moveApplier.isApplying();
		if (animationController != null)
			o |= animationController.isAnimating();
		return o;
	}
	
	final void pause() {
		if (gameState != null) {
			gameState.pause();
			overlay.pause();
		}
	}
	
	final void resume() {
		if (gameState != null) {
			overlay.resume();
			gameState.resume();
		}
	}

	
	@Override
	protected final void a() {
		setContentView(R.layout.main);
		
		if (Ads.enabled) {
			Ads.init(this);
			Ads.loadAd((AdView) findViewById(R.id.adView));
		} else {
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		}
		
		LinearLayout gl_holder = (LinearLayout) findViewById(R.id.scene1Holder);
		
		undoButton = (ImageButton) findViewById(R.id.undoButton);
		redoButton = (ImageButton) findViewById(R.id.redoButton);
		
		gl_holder.addView(f_2);
	}

	@Override
	public final void onMoveCompleted(Move move) {
		if (gameState.isTimed() && !gameState.isSolved()) {
			if (!move.isRotation()) {
				// A reversed move counts -1 and any other move +1, so a count of 5 becomes 4 after
				// a reversed turn.
				int widthRotationAngle = ((boolean) move.isReverse() ? -1 : 1);
				cameraMover.setCount(widthRotationAngle + cameraMover.count);
			}
			// A negative time is the waiting period b() sets on a scrambled start. The first
			// turning move resets it to 0 between pause and resume and starts the overlay.
			if (!move.isRotation() && gameState.time < 0) {
				gameState.pause();
				gameState.time = 0;
				gameState.resume();
				overlay.start();
			}
			
			// setSolved(true) keeps this from firing twice. The second task follows 2000 ms later,
			// and both are posted only when "openfeint" is on.
			if (puzzle.isSolved() && !gameState.isSolved()) {
				gameState.setSolved(true);
				tracker.onEvent(EventTracker.SOLVED, 0L);
				if (GlobalPreferencesActivity.isOpenFeintEnabled(PlayActivity.this)) {
					uiHandler.post(new PuzzleSolvedTask(this));
					uiHandler.postDelayed(new PuzzleSolvedDelayedTask(this), 2000);
				}
			}
		}
	}
	
	/**
	 * Toggles based on the stored per-puzzle mode, not the button image. It saves "SKY" or "FREE",
	 * then updates the button and the scene.
	 */
	public void onChangeCameraMode(View v) {
		CameraMode cameraMode = PuzzleSettings.getCameraMode(this, Puzzles.getType(puzzle));
		if (cameraMode == CameraMode.CAMERA_FREE) {
			cameraMode = CameraMode.CAMERA_SKYAXISUP;
		} else {
			cameraMode = CameraMode.CAMERA_FREE;
		}
		SharedPreferences sp = getSharedPreferences(PuzzleSettings.getPreferencesName(Puzzles.getType(puzzle)), MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("camera", cameraMode == CameraMode.CAMERA_SKYAXISUP ? "SKY" : "FREE");
		editor.commit();
		
		updateCameraMode(cameraMode);
		
		// Duration 0 is Toast.LENGTH_SHORT; CAMERA_SKYAXISUP is shown as "Orbit".
		Toast.makeText(this, "Camera Mode: " + (cameraMode == CameraMode.CAMERA_FREE ? "Free" : "Orbit"), 0).show();
	}
	
	// Builds the puzzle, the camera, the lights and the overlays
	@Override
	public final void b() {
		SceneAssets.load();

		PuzzleType puzzleType = SelectPuzzleActivity.puzzleTypes[SelectPuzzleActivity.selectedIndex];
		puzzle = Puzzles.create(puzzleType);
		puzzle.setState(PuzzleState.parse(puzzleType,
				PuzzleSettings.loadState(this, puzzleType)));
		solver = new Solver(puzzle);
		moveQueue = new MoveQueue(puzzle, solver);
		moveApplier = new MoveApplier(puzzle, this);
		
		// Grows with puzzle size, for example 12 for size 3; it is replaced after restoreGame.
		zoom = puzzle.getSize() * 4;
		
		min3d.d.j light1 = new min3d.d.j();
		light1.e.a(-1L);
		light1.a(min3d.d.k.POSITIONAL);
		e_3.d().a(light1);
		
		e_3.b().a.a(5.0F, 5.5F, 4.0F);
		e_3.b().c.a(0.0F, 0.0F, 1.0F);
		e_3.b().b.a(0.0F, 0.0F, 0.0F);
		e_3.b().a.a();
		e_3.b().a.a(zoom);
		float widthRatio = 1F;
		float heightRatio = 1F;
		// Ratio of the shorter side to the longer one, with the longer side left at 1: a view 480
		// wide and 800 high gives heightRatio 0.6.
		if (f_2.getWidth() < f_2.getHeight()) {
			heightRatio = (f_2.getWidth() * 1F) / f_2.getHeight();
		} else {
			widthRatio = (f_2.getHeight() * 1F) / f_2.getWidth();
		}

		// 0.5 divided by that ratio: 0.5 for a square view, about 0.83 for 480 by 800.
		float distance = (0.5F / Math.min(widthRatio, heightRatio)) * 1.0F;
		e_3.b().d.a(distance);
		history = new MoveHistory(undoButton, redoButton);
		
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skysphere", true)) {
			c skySphere = new c();
			skySphere.O().a = 90;
			skySphere.t();
			skySphere.w();
			Bitmap bitmap = min3d.b_2
					.a(min3d.a_2.a(),
							R.drawable.sky9);
			min3d.a_2.c().a(bitmap, "clouds2",
					true);
			bitmap.recycle();
			min3d.d.q mat = new min3d.d.q("clouds2");
			((min3d.d.p) mat.f.get(0)).b = 8449;
			mat.b = true;
			skySphere.q().a(mat);
			e_3.c(skySphere);
		} else {
			e_3.c().a(getResources().getColor(R.color.background));
		}
		
		// HUD margin is 6% of the width in portrait and 3% in landscape, so 480 wide in portrait
		// gives 28.8.
		float minXY = f_2.getHeight() > f_2.getWidth() ? 0.06f : 0.03f;
		minXY *= f_2.getWidth();
		gameState = new GameTimer(f_2.getWidth(), f_2.getHeight(), minXY);
		cameraMover = new MoveCounter(f_2.getWidth(), f_2.getHeight(), minXY);
		overlay = new TimerOverlay(f_2, gameState, tracker);

		PuzzleSettings.restoreGame(this, puzzle, history, e_3, gameState, cameraMover);
		
		// Reread after restoreGame so that c(), which passes zoom on each frame, keeps the
		// restored value.
		zoom = e_3.b().a.b();
		
		// Only the first scrambled start is animated
		final boolean animationEnabled = !scrambled && restorePending;  
		
		// restartPending is checked first, so if both flags are set the restart wins and
		// restorePending stays set for a later b().
		if (restartPending) {
			puzzle.reset();
			restartPending = false;
			gameState.setTimed(false);
			cameraMover.setVisible(false);
			cameraMover.setCount(0);
			history.clear();
		} else if (restorePending){
			// The 30 moves go straight to the puzzle, not through the applier, so none is animated
			// or tracked. The solved state is recorded in case the scramble lands solved.
			puzzle.reset();
			moveQueue.scramble(30);
			while(moveQueue.hasMoves()) {
				Move move = moveQueue.next();
				puzzle.applyMove(move);
			}
			
			gameState.setSolved(puzzle.isSolved());
			restorePending = false;
			// A negative time makes the clock wait for the first turning move.
			gameState.time = -15000;
			cameraMover.setCount(0);
			gameState.setTimed(true);
			history.clear();
		}
		
		e_3.c(puzzle);

		// Only timed games add timer, counter and overlay to e_3, and the timer is resumed only
		// while unsolved.
		if (gameState.isTimed()) {
			e_3.a(gameState);
			e_3.a(cameraMover);
			e_3.a(overlay);
			if (!gameState.isSolved())
				gameState.resume();
		}		

		// Both controllers below take this dragController, so it must be built first.
		dragController = new DragController(f_2, i_2, e_3.b());
		animationController = new AnimationController(puzzle, f_2,
				i_2, e_3.b(), dragController, solver,
				moveApplier, tracker, history, cellSize, this);
		autoPlayer = new AutoPlayer(puzzle, e_3.b(), dragController,
				moveApplier, tracker, history, cellSize);

		final CameraMode cameraMode = PuzzleSettings.getCameraMode(this, puzzleType);
		sceneBinder = new SceneBinder(puzzle, f_2, e_3.b(), dragController);
		viewController = new ViewController(f_2, e_3.b(), dragController);
		
		// updateCameraMode touches views, so it goes through uiHandler. scrambled is set only when
		// animationEnabled was true, so later instances compute false.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				updateCameraMode(cameraMode);
				if (animationEnabled) {
					scrambled = true;
				}
			}
		});
	}

	// Called every frame
	@Override
	public final void c() {
		// At most one queued move starts per frame, and only while the applier is idle.
		if (!moveApplier.isApplying() && moveQueue.hasMoves()) {
			Move move = moveQueue.next();
			tracker.onEvent(EventTracker.MOVE, move.getAmount());
			moveApplier.apply(move);
			// Once the last queued move has started, history is cleared so the scramble cannot be
			// undone.
			if (!moveQueue.hasMoves()) {
				history.clear();
				undoButton.postDelayed(new ScrambleFinishedTask(this), 0);
			}
		}
		if (pendingAction != null)
			pendingAction.update();
		animationController.update();
		moveApplier.update();
		e_3.b().a.a();
		e_3.b().a.a(zoom);
		if (gameState.isTimed()) {
			gameState.update();
			overlay.update();
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		uiHandler = new Handler();
		// UTC formatting makes a millisecond count read as elapsed time, for example 83500 gives
		// 00:01:23.500.
		timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Display display = getWindowManager().getDefaultDisplay();
		// Five percent of the shorter display side, for example 24 for 480 by 800.
		cellSize = Math.min(display.getWidth(), display.getHeight()) * 0.05f;
		tracker = new EventTracker(this);
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
	}
	
	@SuppressWarnings("deprecation")
	@Override 
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		AlertDialog.Builder builder;
		// Id 0 confirms a scramble and id 1 a restore; both are shown only when progress would be
		// lost.
		switch(id) { 
			case 0: 
				builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to scramble the puzzle and start again?, you will loose your progress.")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new ScrambleConfirmListener(this))
					   .setNegativeButton("No", new ScrambleCancelListener(this));
		    	dialog = builder.create();
				break; 
			case 1: 
				builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to restore the puzzle and start the practise mode?, you will loose your progress.")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new RestoreConfirmListener(this))
					   .setNegativeButton("No", new RestoreCancelListener(this));
		    	dialog = builder.create();
		    	break;
			default: 
				dialog = super.onCreateDialog(id);
		} 
		return dialog;
	}
	
	public void onHelp(View v) {
		pause();
		Help.show(this, puzzle, new Runnable() {
			public void run() {
				resume();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Intent intent = new Intent(this, PuzzlePreferencesActivity.class);
			startActivity(intent);
			break;
		}
		// The menu key opens puzzle preferences but is still passed on, and super's result is
		// returned.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
		f_2.queueEvent(new PauseTask(this));
	}

	public void onPlayYoutubeDemo(View v) {
		Help.playYoutubeDemo(this);
	}
	
	public void onPreferences(View v) {
		Intent intent = new Intent(this, PuzzlePreferencesActivity.class);
		startActivity(intent);
	}

	/**
	 * A null from history only logs. The move is applied by a task on f_2, so it passes through
	 * applyMove.
	 */
	public void onRedo(View v) {
		if (isBusy())
			return;
		final Move redo = history.redo();
		if (redo == null) {
			Log.w("PUZZLE3D", "No movements to redo");
			return;
		}
		f_2.queueEvent(new Runnable() {
			public void run() {
				applyMove(redo);
			}
		});
	}
	
	/**
	 * With an empty history or an untimed game nothing is lost, so it restarts at once; otherwise
	 * dialog 1 asks.
	 */
	public void onRestore(View v) {
		pause();
		if (history.isEmpty() || !gameState.isTimed()) {
			restart();
		} else {
			showDialog(1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		flipEnabled = getSharedPreferences(PuzzleSettings.getPreferencesName(SelectPuzzleActivity.puzzleTypes[SelectPuzzleActivity.selectedIndex]),  MODE_PRIVATE).getBoolean("flip", true);
		ResumeHooks.run(this);
		resume();
	}

	public void onScramble(View v) {
		pause();
		if (history.isEmpty() || !gameState.isTimed()) {
			scramble();
		} else {
			showDialog(0);
		}
	}

	/**
	 * Each touch task is built on first use with that first event, and the same object is queued
	 * for every later event of its kind.
	 */
	private Runnable touchMoveEvent;

	private Runnable touchUpEvent;

	private Runnable touchDownEvent;
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		scaling = false;
		if (!isBusy()) {
			scaleDetector.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isBusy() || scaling) 
				return false;

			if (touchDownEvent == null) 
				touchDownEvent = new TouchDownTask(this, event);
			dragController.startDrag(event);
			f_2.queueEvent(touchDownEvent);
			// Save the ID of this pointer
			activePointerId = event.getPointerId(0);
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
						
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			if (touchUpEvent == null) 
				touchUpEvent = new TouchUpTask(this, event);
			f_2.queueEvent(touchUpEvent);
			handled = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Extract the index of the pointer that left the touch sensor
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				// Assumes two pointers: if index 0 lifts, index 1 takes over, and the other way
				// round.
				dragController.updateDrag(event, newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves while busy, during a pinch or with no active pointer are not handled here.
			if (isBusy() || scaling || activePointerId == MotionEvent.INVALID_POINTER_ID) {
				return false;
			} else {				
				if (touchMoveEvent == null) 
					touchMoveEvent = new TouchMoveTask(this, event);

				// Find the index of the active pointer and fetch its position
				final int pointerIndex2 = event.findPointerIndex(activePointerId);
				// The saved id is mapped to this event's index, since indices shift as fingers
				// lift.
				dragController.updateDrag(event, pointerIndex2);
				f_2.queueEvent(touchMoveEvent);
				f_2.invalidate();
				handled = true;
				break;
			}
		// Cancel only drops the active pointer; no touch-up task is queued.
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}
		
		if (!handled) {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void onUndo(View v) {
		if (isBusy())
			return;
		final Move undo = history.undo();
		if (undo == null) {
			Log.w("PUZZLE3D", "No movements to undo");
			return;
		}
		f_2.queueEvent(new Runnable() {
			public void run() {
				applyMove(undo);
			}
		});
	}
}
