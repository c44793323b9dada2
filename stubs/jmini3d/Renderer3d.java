package jmini3d;

import java.util.HashMap;

/**
 * Stand-in for the jmini3d engine's renderer: each frame the scene controller hands it the scenes
 * to show, and it tells a scene when the viewport size it was laid out for changes. Nothing is
 * drawn.
 */
public final class Renderer3d {
	private final HashMap<Scene, Long> laidOut = new HashMap<Scene, Long>();
	private int width, height;

	/** Starts a frame of the given viewport size. */
	public void begin(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Shows a scene in this frame. */
	public void render(Scene scene) {
		long size = ((long) width << 32) | height;
		Long previous = laidOut.get(scene);
		if (previous == null || previous != size) {
			laidOut.put(scene, size);
			scene.onViewPortChanged(width, height);
		}
	}
}
