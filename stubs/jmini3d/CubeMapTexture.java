package jmini3d;

/**
 * Stand-in for the jmini3d engine's cube-map texture: six face file names, never loaded.
 */
public final class CubeMapTexture {
	public final String[] images;

	public CubeMapTexture(String[] faceFileNames) {
		images = faceFileNames;
	}
}
