package jmini3d;

/**
 * Stand-in for the jmini3d engine's screen-space (HUD) scene, laid out in pixels.
 */
public class c_2 extends g_2 {
	public c_2() {
		super(new jmini3d.b.a());
	}
}
