package jmini3d;

/**
 * Stand-in for the jmini3d engine's screen-space (HUD) scene, laid out in pixels.
 */
public class HudScene extends Scene {
	public HudScene() {
		super(new jmini3d.scene.Camera());
	}
}
