package jmini3d.d;

import java.util.HashMap;

/**
 * Stand-in for the jmini3d engine's touch listener: gets the pointers of a touch event by id.
 */
public interface b {
	boolean a(HashMap<Integer, c> pointers);
}
