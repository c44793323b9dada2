package jmini3d.input;

import java.util.HashMap;

/**
 * Stand-in for the jmini3d engine's touch listener: gets the pointers of a touch event by id.
 */
public interface TouchListener {
	boolean onTouch(HashMap<Integer, TouchPointer> pointers);
}
