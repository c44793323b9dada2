package jmini3d;

/**
 * Stand-in for the jmini3d engine's math constants.
 */
public final class j {
	public static final double a = Math.PI;
}
