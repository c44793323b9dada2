package jmini3d.geometry;

/**
 * Stand-in for the jmini3d engine's variable geometry: room for a number of vertices and faces,
 * all zero until filled. With no room it is an empty, invisible geometry.
 */
public class VariableGeometry extends Geometry {
	protected final float[] positions, normals, uvs;
	protected final short[] indices;

	public VariableGeometry(int vertexCount, int faceCount) {
		positions = new float[vertexCount * 3];
		normals = new float[vertexCount * 3];
		uvs = new float[vertexCount * 2];
		indices = new short[faceCount * 3];
	}

	@Override
	public float[] getVertices() {
		return positions;
	}

	@Override
	public float[] getNormals() {
		return normals;
	}

	@Override
	public float[] getUvs() {
		return uvs;
	}

	@Override
	public short[] getIndices() {
		return indices;
	}
}
