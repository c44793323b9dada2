package jmini3d;

/**
 * Stand-in for the jmini3d engine's math constants.
 */
public final class MathConstants {
	public static final double PI = Math.PI;
}
