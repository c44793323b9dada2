/*
 * Shows a single puzzle, coloured with its saved style, to a perspective camera that looks from a
 * fixed direction, on a solid background colour.
 */
package com.telbeza.rbkube;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleType;

import jmini3d.Scene;

public final class PuzzleSelectRenderer extends Scene {
	Puzzle puzzle;
	private final float fieldOfView = 25;
	private jmini3d.scene.PerspectiveCamera cam;

	public PuzzleSelectRenderer(Context context, Puzzle puzzle) {
		super(new jmini3d.scene.PerspectiveCamera());
		this.puzzle = puzzle;
		cam = (jmini3d.scene.PerspectiveCamera) camera;
		PuzzleType type = puzzle.type;
		ColorStyle styleObj = StyleCache.getStyle(context, type,
				PreferencesStore.getStyle(type));
		puzzle.applyColorStyle(styleObj);
		addChild(puzzle);

		puzzle.setRotationAxes(new jmini3d.Vector3(1, 0, 0), new jmini3d.Vector3(0, 1, 0), new jmini3d.Vector3(0, 0, 1));
		jmini3d.Vector3 camPos = cam.target;
		// The camera is first offset from its target, then its position is normalized and scaled
		// so that it ends 5.5 units from the origin along that direction, with z as up.
		cam.setPosition((float) (camPos.x - 5.5 * Math.cos(2)), (float) (camPos.y - 5.5 * Math.sin(2)),
				(float) (camPos.z + 5.5 * Math.sin(2)));
		cam.position.normalize();
		cam.setPosition(5.5f * cam.position.x, 5.5f * cam.position.y, 5.5f * cam.position.z);
		cam.setSkyAxis(0,0,1);
		cam.setFovy(fieldOfView);

		backgroundColor.setAll(ContextCompat.getColor(RBKube.getAppContext(), R.color.puzzle_select_background));
	}

	@Override
	public void onViewPortChanged(int width, int height) {
		if (height >= width) {
			final double k = Math
					.tan(jmini3d.MathConstants.PI * fieldOfView / 360.0f);
			// In portrait the vertical field is widened so the horizontal field stays at 25
			// degrees: fovy = 2·atan(tan(12.5°)·h/w), about 43 degrees for 1080x1920.
			double hFieldOfView = Math.atan(k * height / width) * 360
					/ jmini3d.MathConstants.PI;
			cam.setFovy((float) hFieldOfView);
		} else {
			cam.setFovy(fieldOfView);
		}
		super.onViewPortChanged(width, height);
	}
}
