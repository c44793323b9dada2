package jmini3d.c;

/**
 * Stand-in for the jmini3d engine's mesh geometry: vertex positions (a), normals (b), texture
 * coordinates (c) and triangle indices (d). The field b counts changes not yet uploaded.
 */
public abstract class a {
	public int b;

	public abstract float[] a();

	public abstract float[] b();

	public abstract float[] c();

	public abstract short[] d();
}
