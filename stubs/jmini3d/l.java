package jmini3d;

/**
 * Stand-in for the jmini3d engine's per-vertex colour buffer: four floats (r, g, b, alpha) a
 * vertex. b counts the changes not yet uploaded; the game sets it back to 0.
 */
public final class l {
	public final float[] a;
	public int b;

	public l(int vertexCount) {
		a = new float[vertexCount * 4];
	}

	/** Sets one vertex's colour, opaque. */
	public void a(int vertex, float red, float green, float blue) {
		int offset = vertex * 4;
		a[offset] = red;
		a[offset + 1] = green;
		a[offset + 2] = blue;
		a[offset + 3] = 1;
		b++;
	}
}
