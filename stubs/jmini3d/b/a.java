package jmini3d.b;

import jmini3d.k;

/**
 * Stand-in for the jmini3d engine's camera: viewport width (a) and height (b), position (c),
 * target (d), up axis (e), field of view in degrees, and its projection (f) and view (g) matrices,
 * column-major as android.opengl.GLU takes them. The matrices are kept up to date on every change.
 */
public class a {
	public int a = 1, b = 1;
	public final k c = new k(0, 0, 1), d = new k(), e = new k(0, 1, 0);
	public final float[] f = new float[16], g = new float[16];
	protected float fieldOfView = 45, near = 0.1f, far = 100;

	public a() {
		update();
	}

	/** Sets the position. */
	public void a(float x, float y, float z) {
		c.a(x, y, z);
		update();
	}

	/** Sets the target. */
	public void b(float x, float y, float z) {
		d.a(x, y, z);
		update();
	}

	/** Sets the up axis. */
	public void c(float x, float y, float z) {
		e.a(x, y, z);
		update();
	}

	/** Sets the vertical field of view, in degrees. */
	public void a(float degrees) {
		fieldOfView = degrees;
		update();
	}

	/** Sets the viewport size, in pixels. */
	public void a(int width, int height) {
		a = Math.max(1, width);
		b = Math.max(1, height);
		update();
	}

	/** Recomputes the perspective projection and the look-at view matrix. */
	protected void update() {
		float cot = (float) (1 / Math.tan(Math.toRadians(fieldOfView) / 2));
		java.util.Arrays.fill(f, 0);
		f[0] = cot * b / a;
		f[5] = cot;
		f[10] = (far + near) / (near - far);
		f[11] = -1;
		f[14] = 2 * far * near / (near - far);

		k forward = new k(d.a, d.b, d.c);
		forward.c(c);
		forward.a();
		k side = new k();
		k.a(side, e, forward);
		side.a();
		k up = new k();
		k.a(up, forward, side);
		java.util.Arrays.fill(g, 0);
		g[0] = side.a;
		g[4] = side.b;
		g[8] = side.c;
		g[1] = up.a;
		g[5] = up.b;
		g[9] = up.c;
		g[2] = -forward.a;
		g[6] = -forward.b;
		g[10] = -forward.c;
		g[12] = -k.c(side, c);
		g[13] = -k.c(up, c);
		g[14] = k.c(forward, c);
		g[15] = 1;
	}
}
