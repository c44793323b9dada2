/*
 * Shows the puzzle chosen on the puzzle screen and lets the user swipe through its styles, then
 * saves the choice. initScene creates the type at SelectPuzzleActivity.selectedIndex with its
 * saved style and the shared initialRotation, frames it as the puzzle screen does, and calls
 * selectStyle. A swipe hides the controls and slides the puzzle, handing a StyleSwitchCallback the
 * direction and the number of styles for the type. A centre tap or the OK button writes the style
 * to that type's preferences and finishes. onPause writes the rotation back to initialRotation so
 * the puzzle screen resumes the same orientation.
 */
package com.telbeza.rbkube;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.telbeza.rbkube.puzzle.PuzzleStyle;
import com.telbeza.rbkube.puzzle.PuzzleType;

import min3d.core.RendererActivity;
import min3d.vos.Light;
import min3d.vos.LightType;
import min3d.vos.Number3d;

public class SelectStyleActivity extends RendererActivity implements SwipeListener {
	/**
	 * Index of the style currently shown, within the list PuzzleStyles holds for the puzzle's
	 * type.
	 */
	public static int selectedStyle = 0;

	/**
	 * Static, so the hint toast appears once per process.
	 */
	private static boolean toastShown = false;

	private float sceneScale = 1.0f;
	private long lastFrameTime = 0;
	long transitionDuration = 150;
	float slideDistance = 3.0f;
	SwipeController touchController;
	SlideAnimator rotationAnimator;
	TextView styleNameView;

	Puzzle selectedPuzzle;
	private float[] touchPosition = new float[] { 0f, 0f };

	/**
	 * Looks up the style object for the puzzle's type, applies it, and posts the name label so it
	 * is set on the UI thread.
	 */
	final void selectStyle(int style)
	{
		PuzzleStyle styleOb = PuzzleStyles.get(PuzzleFactory.getType(selectedPuzzle), style);
		selectedStyle = style;
		selectedPuzzle.setStyle(styleOb);
		styleNameView.post(new StyleNameUpdater(this, styleOb));
	}

	private void swipeStyle(int direction)
	{
		// The style count goes to the callback, so it works with however many styles this type
		// has.
		int styleCount = PuzzleStyles.getAll(PuzzleFactory.getType(selectedPuzzle)).size();

		// Controls are hidden before the slide so a second swipe cannot start mid-animation.
		touchController.setVisible(false, 100);
		rotationAnimator.slide(-1 * direction * slideDistance, transitionDuration, new StyleSwitchCallback(this, direction, styleCount));
	}

	@Override
	protected final void onCreateSetContentView()
	{
		setContentView(R.layout.puzzle_style_selection);
		if (Ads.enabled)
		{
			Ads.init(this);
			Ads.load((com.google.ads.AdView) findViewById(R.id.adView));
		}
		else
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.scene1Holder);
		styleNameView = (TextView) findViewById(R.id.puzzleStyleName);
		layout.addView(super._glSurfaceView);
	}

	@Override
	public final void initScene()
	{
		SceneResources.reset();

		PuzzleType puzzleType = SelectPuzzleActivity.puzzleTypes[SelectPuzzleActivity.selectedIndex];
		selectedPuzzle = PuzzleFactory.create(puzzleType);
		selectedStyle = PuzzleSettings.getStyle(this, puzzleType);
		PuzzleStyle styleOb = PuzzleStyles.get(puzzleType, selectedStyle);
		selectedPuzzle.setStyle(styleOb);
		selectedPuzzle.rotation().setAllFrom(SelectPuzzleActivity.initialRotation);
		scene.addChild(selectedPuzzle);

		rotationAnimator = new SlideAnimator(selectedPuzzle);

		// Camera distance is 4 × size; the (5, 0, 4) start normalises to about (0.781, 0, 0.625),
		// so size 2 places the camera near (6.25, 0, 5.0), looking down on the puzzle.
		sceneScale = selectedPuzzle.getSize() * 4.0f;

		Light light = new Light();
		light.e.a(-1L);
		light.type(LightType.POSITIONAL);
		scene.lights().add(light);

		scene.camera().position = new Number3d(5.0f, 0, 4);
		scene.camera().upAxis = new Number3d(0, 0, 1);
		scene.camera().target.setAll(0, 0, 0);
		scene.camera().position.normalize();
		scene.camera().position.multiply(Float.valueOf(sceneScale));

		float visibleWidth, visibleHeight;

		float size = selectedPuzzle.getSize();
		// Same framing as the puzzle screen: the shorter side gets the puzzle size and the
		// frustum's short side is 0.5 × size / min(visibleWidth, visibleHeight).
		if (_glSurfaceView.getWidth() < _glSurfaceView.getHeight())
		{
			visibleHeight = size;
			visibleWidth = _glSurfaceView.getWidth() * size / _glSurfaceView.getHeight();
		}
		else
		{
			visibleWidth = size;
			visibleHeight = _glSurfaceView.getHeight() * size / _glSurfaceView.getWidth();
		}

		float ratio = 0.5f / Math.min(visibleWidth, visibleHeight);
		scene.camera().frustum.shortSideLength(ratio * size);
		slideDistance = 4.3f * visibleWidth;

		touchController = new SwipeController(_glSurfaceView, this);
		scene.a(touchController);
		touchController.setVisible(true, 300);

		scene.backgroundColor().setAll(getResources().getColor(R.color.background));
		lastFrameTime = SystemClock.elapsedRealtime();

		// Runs after styleNameView exists so the saved style's name is shown from the start.
		selectStyle(selectedStyle);
	}

	@Override
	public final void updateScene()
	{
		if (selectedPuzzle != null)
		{
			long currTime = SystemClock.elapsedRealtime();
			long delta = currTime - lastFrameTime;
			lastFrameTime = currTime;

			// Uses the puzzle screen's spinSpeed so the puzzle keeps the same spin across both
			// screens.
			selectedPuzzle.rotation().x += SelectPuzzleActivity.spinSpeed.x * delta;
			selectedPuzzle.rotation().y += SelectPuzzleActivity.spinSpeed.y * delta;
			selectedPuzzle.rotation().z += delta * SelectPuzzleActivity.spinSpeed.z;
		}

		touchController.update();
		rotationAnimator.update();
	}

	@Override
	public final void onSwipeNext()
	{
		swipeStyle(1);
	}

	@Override
	public final void onSwipePrevious()
	{
		swipeStyle(-1);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());

		super.onCreate(saveInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!toastShown)
		{
			Toast.makeText(getApplicationContext(), "Touch the puzzle to select the skin, or right/left to change", Toast.LENGTH_LONG).show();
			toastShown = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (selectedPuzzle != null)
			SelectPuzzleActivity.initialRotation.setAllFrom(selectedPuzzle.rotation());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are refused while a slide runs, so swipes cannot overlap.
		boolean consumed = rotationAnimator == null || rotationAnimator.isAnimating();
		if (consumed) return false;
		consumed = touchController.onTouch(_glSurfaceView, event);
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_UP:
			if (!consumed)
			{
				// A tap near the centre of the view confirms the style
				TouchPicker.getTouchPosition(event, -1, _glSurfaceView, touchPosition);
				touchPosition[0] /= _glSurfaceView.getWidth();
				touchPosition[1] /= _glSurfaceView.getHeight();
				// Same centre-80% test as the puzzle screen, but a tap saves the style instead of
				// starting play.
				if (Math.abs(touchPosition[0] - 0.5f) < 0.4f && Math.abs(touchPosition[1] - 0.5f) < 0.4f) saveStyleAndFinish();
			}
			break;
		}
		return consumed;
	}

	public void onOkButtonClicked(View v)
	{
		saveStyleAndFinish();
	}

	private void saveStyleAndFinish()
	{
		PuzzleType puzzleType = PuzzleFactory.getType(selectedPuzzle);
		int style = selectedStyle;
		// Stores the index under "style" in the preferences file named for this puzzle type;
		// commit writes synchronously before finish closes the screen.
		SharedPreferences.Editor prefs = getSharedPreferences(PuzzleSettings.getPreferencesName(puzzleType), MODE_PRIVATE).edit();
		prefs.putInt("style", style);
		prefs.commit();
		finish();
	}
}
