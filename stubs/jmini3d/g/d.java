package jmini3d.g;

/**
 * Stand-in for the jmini3d engine's shader factory. Each factory class takes one bit of the shared
 * counter a as its key b.
 */
public abstract class d {
	public static int a = 1;
	protected static int b;

	/** Builds the fragment shader for a program description. */
	public abstract b a(a program);
}
