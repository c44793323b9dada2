package jmini3d;

/**
 * Stand-in for the jmini3d engine's cube-map texture: six face file names, never loaded.
 */
public final class b_2 {
	public final String[] a;

	public b_2(String[] faceFileNames) {
		a = faceFileNames;
	}
}
