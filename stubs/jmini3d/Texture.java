package jmini3d;

/**
 * Stand-in for the jmini3d engine's texture: kept by file name, never loaded.
 */
public class Texture {
	public final String image;

	public Texture(String fileName) {
		image = fileName;
	}
}
