package jmini3d.geometry;

/**
 * Stand-in for the jmini3d engine's mesh geometry: vertex positions, normals, texture coordinates
 * (uvs) and triangle indices (faces). status counts changes not yet uploaded.
 */
public abstract class Geometry {
	public int status;

	public abstract float[] vertex();

	public abstract float[] normals();

	public abstract float[] uvs();

	public abstract short[] faces();
}
