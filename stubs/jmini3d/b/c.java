package jmini3d.b;

/**
 * Stand-in for the jmini3d engine's perspective camera that the 3D scenes use.
 */
public class c extends a {
}
