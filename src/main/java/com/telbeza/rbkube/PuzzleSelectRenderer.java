package com.telbeza.rbkube;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleType;

import jmini3d.g_2;

public final class PuzzleSelectRenderer extends g_2 {
	Puzzle puzzle;
	private final float fieldOfView = 25;
	private jmini3d.b.c cam;

	public PuzzleSelectRenderer(Context context, Puzzle puzzle) {
		super(new jmini3d.b.c());
		this.puzzle = puzzle;
		cam = (jmini3d.b.c) e;
		PuzzleType type = puzzle.type;
		ColorStyle styleObj = StyleCache.getStyle(context, type,
				PreferencesStore.getStyle(type));
		puzzle.applyColorStyle(styleObj);
		a(puzzle);

		// The puzzle's axes are set to the unit axes before the camera is placed.
		puzzle.a(new jmini3d.k(1, 0, 0), new jmini3d.k(0, 1, 0), new jmini3d.k(0, 0, 1));
		jmini3d.k camPos = cam.d;
		// Math.cos and Math.sin take radians here, so 2 is a fixed angle, and 5.5 is the same
		// distance used for the next position.
		cam.a((float) (camPos.a - 5.5 * Math.cos(2)), (float) (camPos.b - 5.5 * Math.sin(2)),
				(float) (camPos.c + 5.5 * Math.sin(2)));
		cam.c.a();
		cam.a(5.5f * cam.c.a, 5.5f * cam.c.b, 5.5f * cam.c.c);
		cam.c(0,0,1);
		cam.a(fieldOfView);

		// Sets the background colour from a colour resource; this renderer has no skybox.
		j_2.a(ContextCompat.getColor(RBKube.getAppContext(), R.color.puzzle_select_background));
	}

	@Override
	public void a(int width, int height) {
		// Same aspect handling as PuzzleSkyboxRenderer: a square view keeps 25, and taller views
		// widen.
		if (height >= width) {
			final double k = Math
					.tan(jmini3d.j.a * fieldOfView / 360.0f);
			double hFieldOfView = Math.atan(k * height / width) * 360
					/ jmini3d.j.a;
			cam.a((float) hFieldOfView);
		} else {
			cam.a(fieldOfView);
		}
		super.a(width, height);
	}
}
