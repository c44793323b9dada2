/*
 * Orbits the camera around the z axis in response to drags, keeping its distance. A horizontal
 * drag turns the position about z, and a vertical drag tilts it toward or away from z. The tilt is
 * dropped when it would bring the camera too close to the z axis. release snaps a camera that is
 * already that close to a fixed direction, and reset sets the distance back to sensitivity.
 */
package com.telbeza.rbkube;

import jmini3d.Vector3;
import jmini3d.scene.Camera;

public final class SkyAxisController extends TouchController {
	private Vector3 scratchVector = new Vector3();
	private Vector3 skyVector = new Vector3();

	public SkyAxisController(final Camera camera, TouchTracker viewport) {
		super(camera, viewport);
	}

	@Override
	protected final void rotate(final float cursorX, final float cursorY) {
		skyVector.set(camera.position);

		final float deltaX = viewport.getDeltaX();
		final float deltaY = viewport.getDeltaY();

		final float xRot = 2.0f * deltaX / camera.width;
		final float yRot = 2.0f * deltaY / camera.height;
		final double cameraSphereRadius = Math.sqrt(skyVector.x * skyVector.x + skyVector.y * skyVector.y);
		// A full-width drag gives xRot = 2 and a turn of -2π, one full orbit; half the width turns
		// by -π.
		final double angle = (float) (xRot * (-Math.PI));
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);

		Vector3.temp.set(skyVector.x, skyVector.y, skyVector.z);
		skyVector.x = Vector3.temp.x * cos - Vector3.temp.y * sin;
		skyVector.y = Vector3.temp.x * sin + Vector3.temp.y * cos;

		// The camera is laid into the x-z plane as (r, 0, z), where r is its horizontal radius, so
		// the tilt becomes a plain rotation in that plane.
		scratchVector.x = (float) cameraSphereRadius;
		scratchVector.y = 0.0F;
		scratchVector.z = skyVector.z;

		final Vector3 v = scratchVector;
		final double a = (float) (yRot * (-Math.PI));
		final float c = (float) Math.cos(a);
		final float s = (float) Math.sin(a);

		Vector3.temp.set(v.x, v.y, v.z);
		v.x = Vector3.temp.x * c + Vector3.temp.z * s;
		v.z = Vector3.temp.x * -s + Vector3.temp.z * c;

		// The tilt is applied only if horizontal radius over height stays above 0.1, about 5.7°
		// from the z axis; otherwise only the turn about z is kept.
		if (Math.abs(scratchVector.x / scratchVector.z) > 0.1f) {
			final float sq = scratchVector.x;
			skyVector.z = 0.0f;
			skyVector.normalize();
			// Restores the horizontal direction from the turn, with the tilted radius as its
			// length.
			skyVector.scale(sq);
			skyVector.z = scratchVector.z;
		}

		camera.setPosition(skyVector.x, skyVector.y, skyVector.z);
	}

	@Override
	public synchronized final void reset() {
		skyVector.set(camera.position);
		skyVector.normalize();
		skyVector.scale(sensitivity);
		camera.setPosition(skyVector.x, skyVector.y, skyVector.z);
	}

	@Override
	public final void release() {
		skyVector.set(camera.position);
		// A ratio below 0.1 means the camera is within about 5.7° of the z axis.
		if (Math.abs((float) Math.sqrt(skyVector.x * skyVector.x + skyVector.y * skyVector.y) / skyVector.z) < 0.1f) {
			final float sq = sensitivity;
			skyVector.set(5.0f, 5.5f, 4.0f);
			skyVector.normalize();
			skyVector.scale(sq);
			camera.setPosition(skyVector.x, skyVector.y, skyVector.z);
		}
	}
}
