/*
 * Shows one puzzle at a time, spinning in the GL scene, and lets the user swipe through the types
 * in puzzleTypes or open play, challenges, help or scores for the one shown. initScene sets up the
 * camera, light and swipe controls and calls loadPuzzle, which swaps the puzzle in the scene and
 * carries its orientation over. Each frame, updateScene spins the puzzle by elapsed time and
 * drives the swipe controller, transition helper and slide animator. A swipe hides the controls
 * and slides the puzzle away, handing a PuzzleSwitchCallback the direction. The static
 * selectedIndex, initialRotation and spinSpeed are shared with the style screen, which reads the
 * chosen type and resumes the same orientation and spin.
 */
package com.telbeza.rbkube;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeza.rbkube.controls.SwipeController;
import com.telbeza.rbkube.controls.SwipeListener;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleFactory;
import com.telbeza.rbkube.puzzle.PuzzleType;

import min3d.core.RendererActivity;
import min3d.vos.Light;
import min3d.vos.LightType;
import min3d.vos.Number3d;

public class SelectPuzzleActivity extends RendererActivity implements SwipeListener {
	/**
	 * Order in which swipes step through the puzzles; selectedIndex indexes this array, and the
	 * thumbnail screen builds its thumbnails in the same order.
	 */
	public static PuzzleType[] puzzleTypes = { PuzzleType.RUBIK_CUBE_2, PuzzleType.PYRAMINX, PuzzleType.RUBIK_CUBE_3, PuzzleType.SUPERCUBIX, PuzzleType.RUBIK_CUBE_4, PuzzleType.RUBIK_CUBE_5, PuzzleType.MEGAMINX_6, PuzzleType.MEGAMINX_12, PuzzleType.CUBOKU };
	/**
	 * Orientation the next puzzle starts from; onPause here and in the style screen stores the
	 * live rotation, so the spin continues where it stopped when a screen is reopened.
	 */
	public static Number3d initialRotation = new Number3d(0, 0, 0);
	/**
	 * Rotation added per millisecond of elapsed time on each axis; only z is non-zero, so a 16 ms
	 * frame turns z by -0.48.
	 */
	public static Number3d spinSpeed = new Number3d(0, 0, -0.03f);
	/**
	 * Index into puzzleTypes of the puzzle shown, read by initScene here and by the style and
	 * scores code to know which type was chosen.
	 */
	public static int selectedIndex = PuzzleType.MEGAMINX_6.ordinal();

	/**
	 * Static, so the hint toast appears once per process rather than on every onCreate.
	 */
	private static boolean toastShown = false;

	Puzzle currentPuzzle;
	SwipeController touchController;
	SlideAnimator rotationAnimator;
	TextView puzzleNameView;

	private float cameraDistance = 1.0f;
	private float visibleWidth;
	private float visibleHeight;
	private long lastFrameTime = 0;
	long transitionDuration = 150;
	float slideDistance = 3.0f;
	/**
	 * Orientation handed from the outgoing puzzle to the incoming one in loadPuzzle, so switching
	 * puzzles does not reset the spin.
	 */
	private Number3d sceneOrientation = new Number3d(0, 0, 0);
	private InputHelper inputHelper;
	private TransitionHelper transitionHelper;
	private final boolean dismissed = false;
	private float[] touchPosition = new float[] { 0f, 0f };

	/**
	 * Direction 1 slides the puzzle by -slideDistance and -1 by +slideDistance; the controls are
	 * hidden first so no second swipe starts while the slide runs.
	 */
	private void swipeToPuzzle(int direction)
	{
		touchController.setVisible(false, 100);
		rotationAnimator.slide(-1 * direction * slideDistance, transitionDuration, new PuzzleSwitchCallback(this, direction));
	}

	/**
	 * rotationAnimator and transitionHelper are rebuilt on each load because both are constructed
	 * around the specific puzzle instance.
	 */
	private void loadPuzzle(PuzzleType puzzleType)
	{
		// On the first load there is no previous puzzle, so sceneOrientation keeps the value
		// initScene copied from initialRotation.
		if (currentPuzzle != null)
		{
			scene.removeChild(currentPuzzle);
			sceneOrientation.setAllFrom(currentPuzzle.rotation());
		}

		currentPuzzle = PuzzleFactory.create(puzzleType);
		currentPuzzle.setStyle(PuzzleStyles.get(puzzleType, PuzzleSettings.getStyle(this, puzzleType)));
		currentPuzzle.rotation().setAllFrom(sceneOrientation);
		scene.addChild(currentPuzzle);

		rotationAnimator = new SlideAnimator(currentPuzzle);
		transitionHelper = new TransitionHelper(this, currentPuzzle);
		transitionHelper.start();
		// The name label is changed through post so the TextView is updated on the UI thread.
		puzzleNameView.post(new PuzzleNameUpdater(this));
	}

	@Override
	protected final void onCreateSetContentView()
	{
		setContentView(R.layout.puzzle_selection);
		if (Ads.enabled)
		{
			Ads.init(this);
			Ads.load((com.google.ads.AdView) findViewById(R.id.adView));
		}
		else
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.scene1Holder);
		puzzleNameView = (TextView) findViewById(R.id.puzzleName);
		layout.addView(super._glSurfaceView);
	}

	@Override
	public final void initScene()
	{
		SceneResources.reset();
		sceneOrientation.setAllFrom(initialRotation);
		loadPuzzle(puzzleTypes[selectedIndex]);

		// Camera distance grows with the puzzle, e.g. size 2 puts the camera 8 units from the
		// origin.
		cameraDistance = 4.0f * currentPuzzle.getSize();

		Light light = new Light();
		light.e.a(-1L);
		light.type(LightType.POSITIONAL);
		scene.lights().add(light);

		// Camera on the x axis looking at the origin with z up, so the z-only spinSpeed turns the
		// puzzle about the screen's vertical.
		scene.camera().position = new Number3d(1, 0, 0);
		scene.camera().upAxis = new Number3d(0, 0, 1);
		scene.camera().target.setAll(0, 0, 0);
		scene.camera().position.normalize();
		scene.camera().position.multiply(Float.valueOf(cameraDistance));

		// The shorter screen side gets the puzzle size; e.g. a 480×800 portrait view with size 2
		// gives visibleHeight 2 and visibleWidth 2·480/800 = 1.2.
		float size = currentPuzzle.getSize();
		if (_glSurfaceView.getWidth() < _glSurfaceView.getHeight())
		{
			visibleHeight = size;
			visibleWidth = visibleHeight * _glSurfaceView.getWidth() / _glSurfaceView.getHeight();
		}
		else
		{
			visibleWidth = size;
			visibleHeight = visibleWidth * _glSurfaceView.getHeight() / _glSurfaceView.getWidth();
		}

		// Continuing the example, min is 1.2, so ratio = 0.5/1.2 ≈ 0.417 and the frustum's short
		// side becomes 2·0.417 ≈ 0.83.
		float ratio = 0.5f / Math.min(visibleWidth, visibleHeight);
		scene.camera().frustum.shortSideLength(size * ratio);
		// With visibleWidth 1.2 a swipe moves the puzzle 5.16 units sideways.
		slideDistance = 4.3f * visibleWidth;

		touchController = new SwipeController(_glSurfaceView, this);
		scene.a(touchController);
		touchController.setVisible(true, 300);

		scene.backgroundColor().setAll(getResources().getColor(R.color.background));
		// Resets the frame clock so the first updateScene delta does not include setup time.
		lastFrameTime = SystemClock.elapsedRealtime();
	}

	@Override
	public final void updateScene()
	{
		if (currentPuzzle != null)
		{
			// Spin is scaled by real elapsed milliseconds, so its speed does not depend on the
			// frame rate.
			long currTime = SystemClock.elapsedRealtime();
			long delta = currTime - lastFrameTime;
			lastFrameTime = currTime;

			currentPuzzle.rotation().x += spinSpeed.x * delta;
			currentPuzzle.rotation().y += spinSpeed.y * delta;
			currentPuzzle.rotation().z += delta * spinSpeed.z;
		}

		touchController.update();
		transitionHelper.update();
		if (rotationAnimator != null)
		{
			rotationAnimator.update();
		}
	}

	public SelectPuzzleActivity()
	{
	}

	@Override
	public final void onSwipeNext()
	{
		swipeToPuzzle(1);

	}

	@Override
	public final void onSwipePrevious()
	{
		swipeToPuzzle(-1);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());

		// Created before super.onCreate, which is where the GL view and scene callbacks are set
		// up.
		inputHelper = new InputHelper(this);

		super.onCreate(saveInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!toastShown)
		{
			Toast.makeText(getApplicationContext(), "Touch the puzzle to play, or right/left to change", Toast.LENGTH_LONG).show();
			toastShown = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		findViewById(R.id.scoresButton).setVisibility(GlobalPreferencesActivity.isOpenFeintEnabled(this) ? View.VISIBLE : View.GONE);
		ActivityTracker.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key opens the puzzle preferences, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			startActivity(new Intent(this, PuzzlePreferencesActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Stores the live orientation so the next visit, or the style screen, starts from it.
		if (currentPuzzle != null)
			initialRotation.setAllFrom(currentPuzzle.rotation());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are refused until initScene has created the controller and animator, and while a
		// slide is running, so swipes cannot overlap.
		boolean consumed = touchController == null || rotationAnimator == null;
		if (!consumed && rotationAnimator != null && touchController != null)
			consumed |= rotationAnimator.isAnimating();
		if (consumed) return false;
		// The swipe controller sees the event first; only an ACTION_UP it did not consume counts
		// as a tap.
		consumed = touchController.onTouch(_glSurfaceView, event);
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_UP:
			if (!consumed)
			{
				// A tap near the centre of the view starts the game
				TouchPicker.getTouchPosition(event, -1, _glSurfaceView, touchPosition);
				// Normalised to 0..1, so the tap must fall in the middle 80% on both axes; x at
				// 0.85 passes (0.35 < 0.4), x at 0.95 does not.
				touchPosition[0] /= _glSurfaceView.getWidth();
				touchPosition[1] /= _glSurfaceView.getHeight();
				if (Math.abs(touchPosition[0] - 0.5f) < 0.4f && Math.abs(touchPosition[1] - 0.5f) < 0.4f) startActivity(new Intent(this, PlayActivity.class));
			}
			break;
		}
		return consumed;
	}

	public void onPlayButtonClicked(View v)
	{
		// Goes through challenge selection only when the current puzzle has a non-empty challenge
		// list; otherwise play starts directly.
		if (currentPuzzle.getChallenges() != null && !currentPuzzle.getChallenges().isEmpty())
			startActivity(new Intent(this, SelectChallengeActivity.class));
		else
			startActivity(new Intent(this, PlayActivity.class));
	}

	public void onPlayYoutubeDemo(View v)
	{
		Help.playYoutubeDemo(this);
	}

	public void onScoresButtonClicked(View v)
	{
		// Opens the leaderboard for the type at selectedIndex.
		com.openfeint.api.ui.Dashboard.openLeaderboard(Leaderboards.getId(puzzleTypes[selectedIndex]));
	}

	public void onHelp(View v)
	{
		Help.show(this, currentPuzzle, null);
	}
}
