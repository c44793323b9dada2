package jmini3d;

import java.util.HashMap;

/**
 * Stand-in for the jmini3d engine's renderer: each frame the scene controller hands it the scenes
 * to show, and it tells a scene when the viewport size it was laid out for changes. Nothing is
 * drawn.
 */
public final class f_2 {
	private final HashMap<g_2, Long> laidOut = new HashMap<g_2, Long>();
	private int width, height;

	/** Starts a frame of the given viewport size. */
	public void begin(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Shows a scene in this frame. */
	public void a(g_2 scene) {
		long size = ((long) width << 32) | height;
		Long previous = laidOut.get(scene);
		if (previous == null || previous != size) {
			laidOut.put(scene, size);
			scene.a(width, height);
		}
	}
}
