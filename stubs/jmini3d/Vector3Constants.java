package jmini3d;

/**
 * Stand-in for the jmini3d engine's shared constant vectors.
 */
public final class Vector3Constants {
	/** The zero vector. */
	public static final Vector3 ZERO = new Vector3();
}
