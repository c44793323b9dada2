package jmini3d;

import java.util.ArrayList;

import jmini3d.geometry.Geometry;

/**
 * Stand-in for the jmini3d engine's scene-graph object: children, a column-major 4x4 transform
 * (modelMatrix), its dirty flag, position (center), geometry, material and vertex colours.
 */
public class Object3d {
	public float[] modelMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	public ArrayList<Object3d> children = new ArrayList<Object3d>();
	public boolean needsMatrixUpdate = true;
	public boolean visible = true;
	public float scale = 1;
	public Geometry mesh;
	public jmini3d.material.Material material;
	public VertexColors vertexColors;
	public Vector3 center = new Vector3();

	public Object3d() {
	}

	public Object3d(Geometry geometry, jmini3d.material.Material material) {
		mesh = geometry;
		this.material = material;
	}

	/** Adds a child. */
	public void addChild(Object3d child) {
		children.add(child);
	}

	/** Removes a child. */
	public void removeChild(Object3d child) {
		children.remove(child);
	}

	/** Shows or hides the object. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Sets the position, which is also the transform's translation. */
	public void setPosition(float x, float y, float z) {
		this.center.set(x, y, z);
		modelMatrix[12] = x;
		modelMatrix[13] = y;
		modelMatrix[14] = z;
		needsMatrixUpdate = true;
	}

	/** Sets the position and marks the transform as changed or not. */
	public void setPosition(Vector3 position, boolean changed) {
		setPosition(position.x, position.y, position.z);
		needsMatrixUpdate = changed;
	}

	/** Sets a uniform scale. */
	public void setScale(float scale) {
		this.scale = scale;
		needsMatrixUpdate = true;
	}

	/** Sets the transform's three axes (its rotation columns). */
	public void setRotationAxes(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
		Vector3[] axes = { xAxis, yAxis, zAxis };
		for (int column = 0; column < 3; column++) {
			modelMatrix[column * 4] = axes[column].x;
			modelMatrix[column * 4 + 1] = axes[column].y;
			modelMatrix[column * 4 + 2] = axes[column].z;
		}
		needsMatrixUpdate = true;
	}
}
