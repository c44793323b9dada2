/*
 * Builds a scene holding one textured puzzle loaded from its data model and coloured with the
 * saved style. Behind it sits either a cube-map skybox or a plain background colour, chosen from
 * preferences. The constructor loads the model, the texture and the style, then calls
 * reloadSkybox, which can be called again later to swap the background. Field of view handling
 * matches the puzzle selection scene.
 */
package com.telbeza.rbkube;

import android.content.Context;

import com.telbeza.rbkube.puzzle.PieceSettings;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleLoader;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.io.AbstractPuzzleDataModel;

import jmini3d.geometry.SkyboxGeometry;
import jmini3d.Object3d;
import jmini3d.material.Material;
import jmini3d.Scene;

public final class PuzzleSkyboxRenderer extends Scene {
	Puzzle puzzle;
	private Object3d skyboxMesh;
	private final float fieldOfView = 25;
	private jmini3d.scene.PerspectiveCamera cam;

	public PuzzleSkyboxRenderer(Context context, PuzzleType puzzleType) {
		super(new jmini3d.scene.PerspectiveCamera());
		cam = (jmini3d.scene.PerspectiveCamera) camera;
		AbstractPuzzleDataModel model = PuzzleLoader.loadModel(context, puzzleType);
		String textureId = model.getTextureId();
		// A model without its own texture id falls back to the type's lowercase name, giving
		// texture_<name>.png.
		if (textureId == null) {
			textureId = puzzleType.lowerCaseName();
		}
		jmini3d.Texture texture = new jmini3d.Texture("texture_" + textureId + ".png");
		PieceSettings settings = new PieceSettings(texture);
		puzzle = new Puzzle(model, puzzleType, settings);
		int style = PreferencesStore.getStyle(puzzle.type);
		ColorStyle styleObj = StyleCache.getStyle(context, puzzle.type, style);
		puzzle.applyColorStyle(styleObj);
		addChild(puzzle);
		String textureName;
		textureName = "miramar_%1s";
		textureName = String.format(textureName, "negx");
		context.getResources().getIdentifier(textureName, "drawable",
				context.getPackageName());
		reloadSkybox();
	}

	public void reloadSkybox() {
		// Any previous skybox is detached first, so repeated calls never stack meshes.
		if (skyboxMesh != null) {
			removeChild(skyboxMesh);
			skyboxMesh = null;
		}
		String skyboxName = PreferencesStore.getBackground(puzzle.type);

		// A null or empty background name selects a solid colour instead of a skybox.
		if (skyboxName == null || skyboxName.isEmpty()) {
			int color = PreferencesStore.getBackgroundColor(puzzle.type);
			backgroundColor.setAll(color);
		} else {
			// Six face images, <skyboxName>_posx.png through _negz.png, in +x, -x, +y, -y, +z, -z
			// order.
			jmini3d.CubeMapTexture cubeTex = new jmini3d.CubeMapTexture(
					new String[] { skyboxName + "_posx.png",
							skyboxName + "_negx.png", skyboxName + "_posy.png",
							skyboxName + "_negy.png", skyboxName + "_posz.png",
							skyboxName + "_negz.png" });
			SkyboxGeometry geometry = new SkyboxGeometry();
			Material material = new Material();
			material.setEnvMap(cubeTex);
			material.setUseEnvMapAsMap();
			skyboxMesh = new Object3d(geometry, material);
			addChild(skyboxMesh);
		}
	}

	@Override
	public void onViewPortChanged(int width, int height) {
		if (height >= width) {
			final double k = Math
					.tan(jmini3d.MathConstants.PI * fieldOfView / 360.0f);
			double hFieldOfView = Math.atan(k * height / width) * 360
					/ jmini3d.MathConstants.PI;
			cam.setFovy((float) hFieldOfView);
		} else {
			cam.setFovy(fieldOfView);
		}
		super.onViewPortChanged(width, height);
	}
}
