package jmini3d.input;

/**
 * Stand-in for the jmini3d engine's touch pointer: x, y and action (status: 0 down, 1 move, 2
 * up, 3 left alone by the event).
 */
public final class TouchPointer {
	public float x, y;
	public int status;
}
