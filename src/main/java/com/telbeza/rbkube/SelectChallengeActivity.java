/*
 * Shows the selected puzzle type's challenges one at a time. b() builds the puzzle from its saved
 * state and adds the ChallengeArrows, and c() advances two puzzle.O() values by elapsed time and
 * steps the current challenge's animation. Arrow taps hide the arrows and let the Rotator turn,
 * then select the wrapped index and show the arrows again. The play button starts PlayActivity.
 */
package com.telbeza.rbkube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.telbeza.rbkube.hud.ChallengeArrows;
import com.telbeza.rbkube.hud.ChallengeNavigationListener;
import com.telbeza.rbkube.model.Challenge;
import com.telbeza.rbkube.model.Puzzle;
import com.telbeza.rbkube.model.PuzzleType;
import com.telbeza.rbkube.model.Puzzles;

import min3d.core.RendererActivity;

public class SelectChallengeActivity extends RendererActivity implements ChallengeNavigationListener {
	
	TextView playButton;
	Puzzle puzzle;
	ChallengeArrows touchHandler;
	Rotator rotator;
	private float baseDistance = 1;
	private long lastFrameTime = 0;
	long animationDuration = 150;
	float rotationStep = 3;
	private min3d.d.l cameraPosition = new min3d.d.l(0, 0, 30);

	/**
	 * Static, so the chosen challenge carries over to the next instance of this screen.
	 */
	public static int currentChallenge = 0;
	
	/**
	 * The label change is posted through playButton so it runs on the thread that owns the views.
	 */
	final void selectChallenge(final int i) {
		((Challenge) puzzle.getChallenges().get(i)).getAnimation().start();
		playButton.post(new ChallengeLabelTask(this, i));
	}
	
	private void spin(final int i) {
		touchHandler.setVisible(false, 100);
		// i = 1 rotates by -3 over 150 and i = -1 by 3. The index changes only when the rotation's
		// callback runs.
		rotator.rotate(i * -1 * rotationStep, animationDuration, new Runnable() {
			public void run() {
				currentChallenge += i;
				// Wraps both ways: with 5 challenges, going back from 0 gives 4 and going on from
				// 4 gives 0.
				if (currentChallenge < 0)
					currentChallenge = puzzle.getChallenges().size() -1;
				else if (currentChallenge >= puzzle.getChallenges().size())
					currentChallenge = 0;
				selectChallenge(currentChallenge);
				touchHandler.setVisible(true, 300);
			}
		});
	}

	@Override
	protected final void a() {
		setContentView(R.layout.puzzle_selection);
		
		if (Ads.enabled) {
			Ads.init(this);
			Ads.loadAd((AdView) findViewById(R.id.adView));
		} else {
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		}
		
		LinearLayout gl_holder = (LinearLayout) findViewById(R.id.scene1Holder);
		playButton = (TextView) findViewById(R.id.playButton);
		gl_holder.addView(f_2);
	}
	
	@Override
	public final void b() {
		
		SceneAssets.load();
		
		PuzzleType puzzle = SelectPuzzleActivity.puzzleTypes[SelectPuzzleActivity.selectedIndex];
		this.puzzle = Puzzles.create(puzzle);
		this.puzzle.setState(PuzzleState.parse(puzzle, PuzzleSettings.loadState(this, puzzle)));
		this.puzzle.O().a(cameraPosition);
		
		e_3.c(this.puzzle);
		rotator = new Rotator(this.puzzle);
		
		// Grows with size, for example 13.5 for size 3.
		baseDistance = this.puzzle.getSize() * 4.5f;

		min3d.d.j light1 = new min3d.d.j();
		light1.e.a(-1L);
		light1.a(min3d.d.k.POSITIONAL);
		e_3.d().a(light1);
		
		e_3.b().a = new min3d.d.l(5, 0, 4);
		e_3.b().c = new min3d.d.l(0, 0, 1);
		e_3.b().b = new min3d.d.l(0, 0, 0);
		e_3.b().a.a();
		e_3.b().a.a(baseDistance);
		e_3.b().d.a(0.7F);
		
		touchHandler = new ChallengeArrows(f_2, this);
		e_3.a(touchHandler);
		touchHandler.setVisible(true, 300);
		
		// Set last so the first c() measures a small delta, not the time since boot.
		lastFrameTime = SystemClock.elapsedRealtime();
		selectChallenge(currentChallenge);
	}

	@Override
	public final void c() {
		if (puzzle != null) {
			long currentTime = SystemClock.elapsedRealtime();
			long updateDelta = currentTime - lastFrameTime;
			lastFrameTime = currentTime;
			// Advances by elapsed milliseconds: 100 ms between frames adds 5 to c and 2 to a.
			puzzle.O().c += updateDelta / 20F;
			puzzle.O().a += updateDelta / 50F;
			((Challenge) puzzle.getChallenges().get(currentChallenge)).getAnimation().step();
		}
		touchHandler.update();
		rotator.update();
	}
	
	@Override
	public final void onNextChallenge() {
		spin(1);
	}

	@Override
	public final void onPreviousChallenge() {
		spin(-1);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalPreferencesActivity.setFullscreen(getWindow());
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override 
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		switch(id) { 
			default: 
				dialog = super.onCreateDialog(id);
		} 
		return dialog;
	}

	public void onPlayButtonClicked(View v) {
		Intent intent = new Intent(this, PlayActivity.class);
		// The selected index goes along as the "puzzle" extra.
		intent.putExtra("puzzle", SelectPuzzleActivity.selectedIndex);
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored before the scene is set up and while a rotation runs.
		return rotator == null || rotator.isRotating() ? false : touchHandler.onTouch(f_2, event);
	}	
}
