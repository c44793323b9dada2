package com.telbeza.rbkube;

import android.content.Context;

import com.telbeza.rbkube.puzzle.PieceSettings;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleLoader;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.io.AbstractPuzzleDataModel;

import jmini3d.c.b;
import jmini3d.e_2;
import jmini3d.f.a;
import jmini3d.g_2;

public final class PuzzleSkyboxRenderer extends g_2 {
	Puzzle puzzle;
	private e_2 skyboxMesh;
	private final float fieldOfView = 25;
	private jmini3d.b.c cam;

	public PuzzleSkyboxRenderer(Context context, PuzzleType puzzleType) {
		super(new jmini3d.b.c());
		cam = (jmini3d.b.c) e;
		AbstractPuzzleDataModel model = PuzzleLoader.loadModel(context, puzzleType);
		String textureId = model.getTextureId();
		// Falls back to the type's lowercase name when the model gives no texture id.
		if (textureId == null) {
			textureId = puzzleType.lowerCaseName();
		}
		jmini3d.i texture = new jmini3d.i("texture_" + textureId + ".png");
		PieceSettings settings = new PieceSettings(texture);
		puzzle = new Puzzle(model, puzzleType, settings);
		int style = PreferencesStore.getStyle(puzzle.type);
		ColorStyle styleObj = StyleCache.getStyle(context, puzzle.type, style);
		// The colour style is applied before the puzzle is added to the scene.
		puzzle.applyColorStyle(styleObj);
		a(puzzle);
		String textureName;
		textureName = "miramar_%1s";
		textureName = String.format(textureName, "negx");
		context.getResources().getIdentifier(textureName, "drawable",
				context.getPackageName());
		// Must run after puzzle is assigned, because reloadSkybox reads puzzle.type.
		reloadSkybox();
	}

	public void reloadSkybox() {
		// Removes any previous skybox first, so at most one is ever in the scene.
		if (skyboxMesh != null) {
			b(skyboxMesh);
			skyboxMesh = null;
		}
		String skyboxName = PreferencesStore.getBackground(puzzle.type);

		// A null or empty name gives a flat background colour and no mesh.
		if (skyboxName == null || skyboxName.isEmpty()) {
			int color = PreferencesStore.getBackgroundColor(puzzle.type);
			j_2.a(color);
		} else {
			// The six faces are listed in the order posx, negx, posy, negy, posz, negz.
			jmini3d.b_2 cubeTex = new jmini3d.b_2(
					new String[] { skyboxName + "_posx.png",
							skyboxName + "_negx.png", skyboxName + "_posy.png",
							skyboxName + "_negy.png", skyboxName + "_posz.png",
							skyboxName + "_negz.png" });
			b geometry = new b();
			a material = new a();
			material.a(cubeTex);
			material.a();
			skyboxMesh = new e_2(geometry, material);
			a(skyboxMesh);
		}
	}

	@Override
	public void a(int width, int height) {
		// With width equal to height, the computed angle equals fieldOfView; taller viewports get
		// a larger angle, growing with height / width.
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
