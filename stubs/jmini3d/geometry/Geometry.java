package jmini3d.geometry;

/**
 * Stand-in for the jmini3d engine's mesh geometry: vertex positions, normals, texture coordinates
 * and triangle indices. status counts changes not yet uploaded.
 */
public abstract class Geometry {
	public int status;

	public abstract float[] getVertices();

	public abstract float[] getNormals();

	public abstract float[] getUvs();

	public abstract short[] getIndices();
}
