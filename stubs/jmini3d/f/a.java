package jmini3d.f;

import jmini3d.a_2;
import jmini3d.b_2;
import jmini3d.i;

/**
 * Stand-in for the jmini3d engine's material: texture (d), colour (c), environment map (e),
 * lighting flag (h), blending mode (a) and shader factory (l). Nothing is drawn.
 */
public class a {
	public int a;
	public a_2 c = new a_2();
	public i d;
	public b_2 e;
	public boolean h;
	public boolean useEnvironmentMap;
	public boolean blending;
	public jmini3d.g.d l;

	public a() {
	}

	public a(i texture) {
		d = texture;
	}

	/** Sets the colour. */
	public void a(a_2 color) {
		c = color;
	}

	/** Sets the environment (cube) map. */
	public void a(b_2 cubeMap) {
		e = cubeMap;
	}

	/** Uses the environment map as the whole colour, as a skybox does. */
	public void a() {
		useEnvironmentMap = true;
	}

	/** Turns alpha blending on. */
	public void b() {
		blending = true;
	}
}
