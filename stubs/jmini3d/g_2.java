package jmini3d;

import java.util.ArrayList;

/**
 * Stand-in for the jmini3d engine's scene: its camera (e), background colour (j_2) and objects.
 * The renderer calls a(width, height) when the viewport changes.
 */
public class g_2 {
	public final jmini3d.b.a e;
	public final a_2 j_2 = new a_2();
	public final ArrayList<e_2> children = new ArrayList<e_2>();

	public g_2(jmini3d.b.a camera) {
		e = camera;
	}

	/** Adds an object. */
	public void a(e_2 child) {
		children.add(child);
	}

	/** Removes an object. */
	public void b(e_2 child) {
		children.remove(child);
	}

	/** Viewport change: the camera takes the new size. */
	public void a(int width, int height) {
		e.a(width, height);
	}
}
