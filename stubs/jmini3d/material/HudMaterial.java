package jmini3d.material;

import jmini3d.Texture;

/**
 * Stand-in for the jmini3d engine's unlit screen-space material, used by the HUD quads.
 */
public class HudMaterial extends Material {
	public HudMaterial(Texture texture) {
		super(texture);
	}
}
