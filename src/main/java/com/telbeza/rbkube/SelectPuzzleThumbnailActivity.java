/*
 * Shows every puzzle type at once as small spinning thumbnails on a 3×3 grid and turns a touch
 * into a selection. initScene builds one thumbnail per puzzleTypes entry in grid order, with a
 * random orientation and spin, then creates the picker and the ThumbnailSelectionHandler. A
 * touch-down is queued to the GL thread as a ThumbnailTouchTask. Each frame, updateScene spins the
 * thumbnails by elapsed time, keeps selectedPuzzle on selectedPuzzleObject's position and
 * rotation, and updates the handler. showSelectedPuzzle swaps every thumbnail for the full puzzle,
 * but only once scenePopulated is set.
 */
package com.telbeza.rbkube;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telbeza.rbkube.controls.SwipeController;
import com.telbeza.rbkube.controls.SwipeListener;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.cube.RubikCube;
import com.telbeza.rbkube.puzzle.cuboku.Cuboku;
import com.telbeza.rbkube.puzzle.megaminx.Megaminx;
import com.telbeza.rbkube.puzzle.pyraminx.Pyraminx;
import com.telbeza.rbkube.puzzle.supercubix.Supercubix;

import java.util.Random;

import min3d.core.Object3d;
import min3d.core.RendererActivity;
import min3d.vos.Light;
import min3d.vos.LightType;
import min3d.vos.Number3d;

public class SelectPuzzleThumbnailActivity extends RendererActivity implements SwipeListener {
	private final String logTag = "Cube::SPA";
	float visibleWidth = 1.0f;
	float visibleHeight = 1.0f;

	private float sceneScale = 1.0f;
	private long lastFrameTime = 0;
	private long transitionDuration = 150;
	private float slideDistance = 3.0f;
	private Number3d cameraPosition = new Number3d(0, 0, 30);

	/**
	 * One slot per PuzzleType value, filled in grid order with the same index as
	 * SelectPuzzleActivity.puzzleTypes; cubeSpinSpeeds holds the matching per-millisecond spin.
	 */
	Object3d[] cubeObjects = new Object3d[PuzzleType.values().length];
	Number3d[] cubeSpinSpeeds = new Number3d[PuzzleType.values().length];
	/**
	 * Number of slots filled; updateScene spins only this many thumbnails.
	 */
	private int placedCount = 0;
	TouchPicker pickHelper;

	private ThumbnailSelectionHandler touchHandler;
	int gridColumns = 3;
	int gridRows = 3;
	/**
	 * Size passed to every thumbnail constructor, derived from the grid cell size in initScene.
	 */
	private float cellSpacing;
	private SwipeController touchController;
	Number3d sceneRotation = new Number3d();
	/**
	 * Gate for showSelectedPuzzle: nothing is swapped while it is false.
	 */
	boolean scenePopulated = false;
	/**
	 * Full puzzle chosen by the user and the thumbnail it stands in for; updateScene copies the
	 * thumbnail's position and rotation onto it every frame.
	 */
	Puzzle selectedPuzzle = null;
	Object3d selectedPuzzleObject = null;

	public SelectPuzzleThumbnailActivity()
	{
	}

	// Replaces the thumbnails with the selected puzzle, placed where its thumbnail was
	static void showSelectedPuzzle(SelectPuzzleThumbnailActivity activity)
	{
		// Every thumbnail is removed, the selected one included, so only the full puzzle remains
		// at that spot.
		if (activity.scenePopulated)
		{
			for (Object3d cube : activity.cubeObjects)
				activity.scene.removeChild(cube);
			activity.selectedPuzzle.position().setAllFrom(activity.selectedPuzzleObject.position());
			activity.selectedPuzzle.rotation().setAllFrom(activity.selectedPuzzleObject.rotation());
			activity.scene.addChild(activity.selectedPuzzle);
		}
	}

	@Override
	protected final void onCreateSetContentView()
	{
		setContentView(R.layout.puzzle_thumbnail_selection);
		if (Ads.enabled)
		{
			Ads.init(this);
			Ads.load((com.google.ads.AdView) findViewById(R.id.adView));
		}
		else
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.scene1Holder);
		layout.addView(super._glSurfaceView);
	}

	@Override
	public final void initScene()
	{
		SceneResources.reset();

		// Used as the camera's distance from the origin.
		sceneScale = 4.0f;

		Light light = new Light();
		light.e.a(-1L);
		light.type(LightType.POSITIONAL);
		scene.lights().add(light);

		scene.camera().position.setAll(5.0f, 0, 0);
		scene.camera().upAxis.setAll(0, 0, 1);
		scene.camera().target.setAll(0, 0, 0);
		scene.camera().position.normalize();
		scene.camera().position.multiply(Float.valueOf(sceneScale));

		// Fits one unit to the shorter screen side, the same rule as the single-puzzle screen with
		// size 1.
		float cubeWidth = 1f;
		if (_glSurfaceView.getWidth() < _glSurfaceView.getHeight())
		{
			visibleHeight = cubeWidth;
			visibleWidth = visibleHeight * _glSurfaceView.getWidth() / _glSurfaceView.getHeight();
		}
		else
		{
			visibleWidth = cubeWidth;
			visibleHeight = visibleWidth * _glSurfaceView.getHeight() / _glSurfaceView.getWidth();
		}

		scene.camera().frustum.shortSideLength(cubeWidth);

		// After this scaling, visibleWidth and visibleHeight act as half-extents: cell centres run
		// from -visibleWidth to +visibleWidth.
		visibleWidth *= 1.8f;
		visibleHeight *= 1.8f;

		Random r = new Random(System.currentTimeMillis());

		gridColumns = 3;
		gridRows = 3;
		// Example for an 800×480 landscape view: half-extents 1.8 and 1.08 give column_spacing 1.2
		// and row_spacing 0.72, so cellSpacing = 0.72·0.5 = 0.36.
		float column_spacing = (2 * visibleWidth) / gridColumns;
		float row_spacing = (2 * visibleHeight) / gridRows;
		cellSpacing = Math.min(column_spacing, row_spacing) * 0.5f;

		placedCount = 0;
		for (int y = 0; y < gridRows; ++y)
			for (int x = 0; x < gridColumns; ++x)
			{
				// Once every slot is filled, the remaining grid cells stay empty.
				if (placedCount < cubeObjects.length)
				{
					PuzzleType puzzleType = SelectPuzzleActivity.puzzleTypes[placedCount];
					Object3d puzzle;
					switch (puzzleType)
					{
					case RUBIK_CUBE_2:
						puzzle = new RubikCube(2, cellSpacing);
						break;
					case PYRAMINX:
						puzzle = new Pyraminx(cellSpacing);
						break;
					case RUBIK_CUBE_3:
						puzzle = new RubikCube(3, cellSpacing);
						break;
					case SUPERCUBIX:
						puzzle = new Supercubix(cellSpacing);
						break;
					case RUBIK_CUBE_4:
						puzzle = new RubikCube(4, cellSpacing);
						break;
					case RUBIK_CUBE_5:
						puzzle = new RubikCube(5, cellSpacing);
						break;
					case MEGAMINX_6:
						puzzle = new Megaminx(cellSpacing, true);
						break;
					case MEGAMINX_12:
						puzzle = new Megaminx(cellSpacing, false);
						break;
					case CUBOKU:
						puzzle = new Cuboku(cellSpacing);
						break;
					default:
						puzzle = null;
						break;
					}
					// Cell centres in the y–z plane facing the camera on the x axis; with the
					// example above, x=0 gives y = -1.8 + 1.2·0.5 = -1.2, and y=0 gives z = 1.08 -
					// 0.5·0.72 = 0.72, so rows fill top first.
					float px = 0.5f + x;
					float py = 0.5f + y;
					puzzle.position().setAll(0, -visibleWidth + column_spacing * px, visibleHeight - py * row_spacing);
					puzzle.w();
					puzzle.x();

					// Random start angles from 0 to 180 on each axis, so the thumbnails are not
					// all aligned.
					puzzle.rotation().setAll(180 * r.nextFloat(), 180 * r.nextFloat(), 180 * r.nextFloat());

					scene.addChild(puzzle);
					cubeObjects[placedCount] = puzzle;
					// Random non-negative direction normalised to length 0.06, so every thumbnail
					// spins at the same rate about a different axis.
					cubeSpinSpeeds[placedCount] = new Number3d(r.nextFloat(), r.nextFloat(), r.nextFloat());
					cubeSpinSpeeds[placedCount].normalize();
					cubeSpinSpeeds[placedCount].multiply(0.06f);
					++placedCount;
				}
			}

		if (placedCount >= cubeObjects.length) placedCount = cubeObjects.length;

		touchController = new SwipeController(_glSurfaceView, this);
		scene.a(touchController);
		// The swipe controller is created but hidden, and swipes on this screen do nothing.
		touchController.setVisible(false, 0);

		scene.backgroundColor().setAll(getResources().getColor(R.color.background));

		pickHelper = new TouchPicker(_glSurfaceView, i_2, scene.camera());

		// Resets the frame clock so the first delta excludes setup time.
		lastFrameTime = SystemClock.elapsedRealtime();
		touchHandler = new ThumbnailSelectionHandler(this);
	}

	@Override
	public final void updateScene()
	{
		long currTime = SystemClock.elapsedRealtime();
		long delta = currTime - lastFrameTime;
		lastFrameTime = currTime;

		for (int i = 0; i < placedCount; ++i)
		{
			cubeObjects[i].rotation().x += cubeSpinSpeeds[i].x * delta;
			cubeObjects[i].rotation().y += cubeSpinSpeeds[i].y * delta;
			cubeObjects[i].rotation().z += cubeSpinSpeeds[i].z * delta;
		}

		// Whatever moves the thumbnail object in the handler is mirrored onto the full puzzle
		// here.
		if (selectedPuzzle != null && selectedPuzzleObject != null)
		{
			selectedPuzzle.position().setAllFrom(selectedPuzzleObject.position());
			selectedPuzzle.rotation().setAllFrom(selectedPuzzleObject.rotation());
		}

		touchHandler.update();
	}

	@Override
	public final void onSwipeNext()
	{
	}

	@Override
	public final void onSwipePrevious()
	{
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());

		super.onCreate(saveInstanceState);

		// Shown on every creation, unlike the once-per-process hints on the other selection
		// screens.
		Toast.makeText(getApplicationContext(), "Select a puzzle", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU) startActivity(new Intent(this, GlobalPreferencesActivity.class));

		return super.onKeyDown(keyCode, ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are ignored until initScene has created the picker.
		if (pickHelper == null) return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		// Only a touch-down selects; every other action returns false.
		case MotionEvent.ACTION_DOWN:
			// Picking has to run on the GL thread
			_glSurfaceView.queueEvent(new ThumbnailTouchTask(this, event));
			return true;
		}
		return false;
	}

	public void onPlayButtonClicked(View v)
	{
		startActivity(new Intent(this, PlayActivity.class));
	}

	public void onScoresButtonClicked(View v)
	{
		com.openfeint.api.ui.Dashboard.openLeaderboards();
	}
}
