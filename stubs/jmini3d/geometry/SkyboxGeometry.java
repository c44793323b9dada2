package jmini3d.geometry;

/**
 * Stand-in for the jmini3d engine's skybox geometry: a cube around the camera, seen from inside.
 */
public final class SkyboxGeometry extends VariableGeometry {
	public SkyboxGeometry() {
		super(8, 12);
		for (int i = 0; i < 8; i++) {
			positions[i * 3] = (i & 1) == 0 ? -50 : 50;
			positions[i * 3 + 1] = (i & 2) == 0 ? -50 : 50;
			positions[i * 3 + 2] = (i & 4) == 0 ? -50 : 50;
			for (int j = 0; j < 3; j++) {
				normals[i * 3 + j] = -positions[i * 3 + j] / 50;
			}
		}
		short[] faces = { 0, 2, 1, 1, 2, 3, 4, 5, 6, 5, 7, 6, 0, 1, 4, 1, 5, 4, 2, 6, 3, 3, 6, 7, 0, 4, 2,
				2, 4, 6, 1, 3, 5, 3, 7, 5 };
		System.arraycopy(faces, 0, indices, 0, faces.length);
	}
}
