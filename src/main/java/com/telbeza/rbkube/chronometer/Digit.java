/*
 * Shows one cell of a glyph sheet on a HUD sprite, picking the cell by moving the sprite's UV
 * rectangle. Cells 0 to 12 are laid out five per row, each 94 by 162 pixels of a 512-pixel
 * texture. Cell 12 serves as the blank for disabled or out-of-range values.
 */
package com.telbeza.rbkube.chronometer;

import com.telbeza.rbkube.CoordinateUtils;

import jmini3d.Object3d;
import jmini3d.Texture;

public final class Digit extends Object3d {
	private static float[] uvCoords;
	private static float[] cellSize;

	static {
		uvCoords = new float[26];
		for (int i = 0; i <= 12; i++) {
			// Cell i sits at column i % 5 and row i / 5, so cell 7 is at pixel (188, 162) and cell
			// 12 at (188, 324).
			int dX = i % 5;
			int dY = i / 5;
			uvCoords[i * 2] = CoordinateUtils.normalizeCoordinate(dX * 94,
					512);
			uvCoords[i * 2 + 1] = CoordinateUtils.normalizeCoordinate(dY * 162,
					512);
		}
		cellSize = new float[2];
		cellSize[0] = CoordinateUtils.normalizeCoordinate(94.0f, 512);
		cellSize[1] = CoordinateUtils.normalizeCoordinate(162.0f, 512);
	}

	public int digit = 0;
	private boolean enabled = true;
	private jmini3d.geometry.SpriteGeometry quad;

	Digit() {
		super(new jmini3d.geometry.SpriteGeometry(), new jmini3d.material.HudMaterial(new Texture("display_texture.png")));
		quad = (jmini3d.geometry.SpriteGeometry) mesh;
		quad.setWholeTexture();

		setDigit(0);
	}

	public void setRect(float left, float top, float width, float height) {
		quad.setSpritePosition(left, top, left + width, top + height);
	}

	public void setDigit(int newDigit) {
		// The requested value is kept even while cell 12 is drawn, so re-enabling restores it.
		digit = newDigit;
		// Disabled or out-of-range digits use texture cell 12
		int dX = (!enabled || newDigit < 0 || newDigit > 12) ? 12 : digit;
		float u = uvCoords[dX * 2];
		float v = uvCoords[dX * 2 + 1];
		quad.setSpriteUv(0, u, v);
		quad.setSpriteUv(1, u + cellSize[0], v);
		quad.setSpriteUv(3, u + cellSize[0], v + cellSize[1]);
		quad.setSpriteUv(2, u, v + cellSize[1]);
	}

	/**
	 * Visibility is shown by switching to cell 12 and back, not by calling the base setVisible.
	 */
	@Override
	public void setVisible(boolean flag) {
		enabled = flag;
		setDigit(digit);
	}
}
