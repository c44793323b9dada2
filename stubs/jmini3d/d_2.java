package jmini3d;

/**
 * Stand-in for the jmini3d engine's shared constant vectors.
 */
public final class d_2 {
	/** The zero vector. */
	public static final k a = new k();
}
