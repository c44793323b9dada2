package jmini3d.c;

/**
 * Stand-in for the jmini3d engine's screen quad (sprite): four corners in pixels, (left, top),
 * (right, top), (left, bottom), (right, bottom), with a texture coordinate each. c holds one
 * entry per corner.
 */
public final class c extends d {
	public final float[][] c = new float[4][2];

	public c() {
		super(4, 2);
		for (int corner = 0; corner < 4; corner++) {
			normals[corner * 3 + 2] = 1;
		}
		System.arraycopy(new short[] { 0, 2, 1, 1, 2, 3 }, 0, indices, 0, 6);
	}

	/** Resets the texture coordinates to the whole texture. */
	public void e() {
		a(0, 0, 0);
		a(1, 1, 0);
		a(2, 0, 1);
		a(3, 1, 1);
	}

	/** Sets one corner's texture coordinate. */
	public void a(int corner, float u, float v) {
		c[corner][0] = u;
		c[corner][1] = v;
		uvs[corner * 2] = u;
		uvs[corner * 2 + 1] = v;
		b++;
	}

	/** Sets the rectangle, in pixels. */
	public void a(float left, float top, float right, float bottom) {
		float[] xs = { left, right, left, right };
		float[] ys = { top, top, bottom, bottom };
		for (int corner = 0; corner < 4; corner++) {
			positions[corner * 3] = xs[corner];
			positions[corner * 3 + 1] = ys[corner];
		}
		b++;
	}
}
