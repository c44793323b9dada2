package jmini3d.d;

/**
 * Stand-in for the jmini3d engine's touch pointer: x (a), y (b) and action (c: 0 down, 1 move, 2
 * up, 3 left alone by the event).
 */
public final class c {
	public float a, b;
	public int c;
}
