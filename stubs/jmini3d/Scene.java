package jmini3d;

import java.util.ArrayList;

/**
 * Stand-in for the jmini3d engine's scene: its camera, background colour and objects.
 * The renderer calls onViewPortChanged(width, height) when the viewport changes.
 */
public class Scene {
	public final jmini3d.scene.Camera camera;
	public final Color4 backgroundColor = new Color4();
	public final ArrayList<Object3d> children = new ArrayList<Object3d>();

	public Scene(jmini3d.scene.Camera camera) {
		this.camera = camera;
	}

	/** Adds an object. */
	public void addChild(Object3d child) {
		children.add(child);
	}

	/** Removes an object. */
	public void removeChild(Object3d child) {
		children.remove(child);
	}

	/** Viewport change: the camera takes the new size. */
	public void onViewPortChanged(int width, int height) {
		camera.setWidthHeight(width, height);
	}
}
