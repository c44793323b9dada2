package jmini3d.scene;

/**
 * Stand-in for the jmini3d engine's perspective camera that the 3D scenes use.
 */
public class PerspectiveCamera extends Camera {
}
