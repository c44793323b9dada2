package jmini3d;

import java.util.ArrayList;

import jmini3d.c.a;

/**
 * Stand-in for the jmini3d engine's scene-graph object: children, a column-major 4x4 transform
 * (C), its dirty flag (F), position (z), geometry (u), material (v) and vertex colours (w).
 */
public class e_2 {
	public float[] C = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	public ArrayList<e_2> D = new ArrayList<e_2>();
	public boolean F = true;
	public boolean visible = true;
	public float scale = 1;
	public a u;
	public jmini3d.f.a v;
	public l w;
	public k z = new k();

	public e_2() {
	}

	public e_2(a geometry, jmini3d.f.a material) {
		u = geometry;
		v = material;
	}

	/** Adds a child. */
	public void a(e_2 child) {
		D.add(child);
	}

	/** Removes a child. */
	public void b(e_2 child) {
		D.remove(child);
	}

	/** Shows or hides the object. */
	public void a(boolean visible) {
		this.visible = visible;
	}

	/** Sets the position, which is also the transform's translation. */
	public void b(float x, float y, float z) {
		this.z.a(x, y, z);
		C[12] = x;
		C[13] = y;
		C[14] = z;
		F = true;
	}

	/** Sets the position and marks the transform as changed or not. */
	public void a(k position, boolean changed) {
		b(position.a, position.b, position.c);
		F = changed;
	}

	/** Sets a uniform scale. */
	public void b(float scale) {
		this.scale = scale;
		F = true;
	}

	/** Sets the transform's three axes (its rotation columns). */
	public void a(k xAxis, k yAxis, k zAxis) {
		k[] axes = { xAxis, yAxis, zAxis };
		for (int column = 0; column < 3; column++) {
			C[column * 4] = axes[column].a;
			C[column * 4 + 1] = axes[column].b;
			C[column * 4 + 2] = axes[column].c;
		}
		F = true;
	}
}
