package jmini3d;

/**
 * Stand-in for the jmini3d engine's scene controller: a() runs once a frame, a(renderer) hands the
 * renderer the scenes to show.
 */
public interface h {
	boolean a();

	void a(f_2 renderer);
}
