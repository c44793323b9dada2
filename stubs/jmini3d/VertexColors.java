package jmini3d;

/**
 * Stand-in for the jmini3d engine's per-vertex colour buffer: four floats (r, g, b, alpha) a
 * vertex. status counts the changes not yet uploaded; the game sets it back to 0.
 */
public final class VertexColors {
	public final float[] colors;
	public int status;

	public VertexColors(int vertexCount) {
		colors = new float[vertexCount * 4];
	}

	/** Sets one vertex's colour, opaque. */
	public void setColor(int vertex, float red, float green, float blue) {
		int offset = vertex * 4;
		colors[offset] = red;
		colors[offset + 1] = green;
		colors[offset + 2] = blue;
		colors[offset + 3] = 1;
		status++;
	}
}
