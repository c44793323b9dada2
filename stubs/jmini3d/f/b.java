package jmini3d.f;

import jmini3d.i;

/**
 * Stand-in for the jmini3d engine's unlit screen-space material, used by the HUD quads.
 */
public class b extends a {
	public b(i texture) {
		super(texture);
	}
}
