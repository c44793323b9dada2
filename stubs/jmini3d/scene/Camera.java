package jmini3d.scene;

import jmini3d.Vector3;

/**
 * Stand-in for the jmini3d engine's camera: viewport width and height, position, target, up
 * axis (skyAxis), field of view in degrees, and its projection and view matrices,
 * column-major as android.opengl.GLU takes them. The matrices are kept up to date on every change.
 */
public class Camera {
	public int width = 1, height = 1;
	public final Vector3 position = new Vector3(0, 0, 1), target = new Vector3(), skyAxis = new Vector3(0, 1, 0);
	public final float[] perspectiveMatrix = new float[16], modelViewMatrix = new float[16];
	protected float fieldOfView = 45, near = 0.1f, far = 100;

	public Camera() {
		update();
	}

	/** Sets the position. */
	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
		update();
	}

	/** Sets the target. */
	public void setTarget(float x, float y, float z) {
		target.set(x, y, z);
		update();
	}

	/** Sets the up axis. */
	public void setSkyAxis(float x, float y, float z) {
		skyAxis.set(x, y, z);
		update();
	}

	/** Sets the vertical field of view, in degrees. */
	public void setFovy(float degrees) {
		fieldOfView = degrees;
		update();
	}

	/** Sets the viewport size, in pixels. */
	public void setWidthHeight(int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		update();
	}

	/** Recomputes the perspective projection and the look-at view matrix. */
	protected void update() {
		float cot = (float) (1 / Math.tan(Math.toRadians(fieldOfView) / 2));
		java.util.Arrays.fill(perspectiveMatrix, 0);
		perspectiveMatrix[0] = cot * height / width;
		perspectiveMatrix[5] = cot;
		perspectiveMatrix[10] = (far + near) / (near - far);
		perspectiveMatrix[11] = -1;
		perspectiveMatrix[14] = 2 * far * near / (near - far);

		Vector3 forward = new Vector3(target.x, target.y, target.z);
		forward.subtract(position);
		forward.normalize();
		Vector3 side = new Vector3();
		Vector3.cross(side, skyAxis, forward);
		side.normalize();
		Vector3 up = new Vector3();
		Vector3.cross(up, forward, side);
		java.util.Arrays.fill(modelViewMatrix, 0);
		modelViewMatrix[0] = side.x;
		modelViewMatrix[4] = side.y;
		modelViewMatrix[8] = side.z;
		modelViewMatrix[1] = up.x;
		modelViewMatrix[5] = up.y;
		modelViewMatrix[9] = up.z;
		modelViewMatrix[2] = -forward.x;
		modelViewMatrix[6] = -forward.y;
		modelViewMatrix[10] = -forward.z;
		modelViewMatrix[12] = -Vector3.dot(side, position);
		modelViewMatrix[13] = -Vector3.dot(up, position);
		modelViewMatrix[14] = Vector3.dot(forward, position);
		modelViewMatrix[15] = 1;
	}
}
