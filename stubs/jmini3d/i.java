package jmini3d;

/**
 * Stand-in for the jmini3d engine's texture: kept by file name, never loaded.
 */
public class i {
	public final String a;

	public i(String fileName) {
		a = fileName;
	}
}
