package jmini3d.c;

/**
 * Stand-in for the jmini3d engine's variable geometry: room for a number of vertices and faces,
 * all zero until filled. With no room it is an empty, invisible geometry.
 */
public class d extends a {
	protected final float[] positions, normals, uvs;
	protected final short[] indices;

	public d(int vertexCount, int faceCount) {
		positions = new float[vertexCount * 3];
		normals = new float[vertexCount * 3];
		uvs = new float[vertexCount * 2];
		indices = new short[faceCount * 3];
	}

	@Override
	public float[] a() {
		return positions;
	}

	@Override
	public float[] b() {
		return normals;
	}

	@Override
	public float[] c() {
		return uvs;
	}

	@Override
	public short[] d() {
		return indices;
	}
}
