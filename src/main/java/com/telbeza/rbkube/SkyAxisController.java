package com.telbeza.rbkube;

import jmini3d.k;

public final class SkyAxisController extends TouchController {
	private k scratchVector = new k();
	private k skyVector = new k();
	private k temp = new k();

	public SkyAxisController(final jmini3d.b.a camera, TouchTracker viewport) {
		super(camera, viewport);
	}

	@Override
	protected final void rotate(final float cursorX, final float cursorY) {
		skyVector.a(camera.c);

		final float deltaX = viewport.getDeltaX();
		final float deltaY = viewport.getDeltaY();

		final float xRot = 2.0f * deltaX / camera.a;
		final float yRot = 2.0f * deltaY / camera.b;
		// Distance from the z axis, used as the x of the tilt plane.
		final double cameraSphereRadius = Math.sqrt(skyVector.a * skyVector.a + skyVector.b * skyVector.b);
		final double angle = (float) (xRot * (-Math.PI));
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);

		temp.a(skyVector.a, skyVector.b, skyVector.c);
		skyVector.a = temp.a * cos - temp.b * sin;
		skyVector.b = temp.a * sin + temp.b * cos;

		scratchVector.a = (float) cameraSphereRadius;
		scratchVector.b = 0.0F;
		scratchVector.c = skyVector.c;

		final k v = scratchVector;
		final double a = (float) (yRot * (-Math.PI));
		final float c = (float) Math.cos(a);
		final float s = (float) Math.sin(a);

		temp.a(v.a, v.b, v.c);
		v.a = temp.a * c + temp.c * s;
		v.c = temp.a * -s + temp.c * c;

		// The tilt is kept only while horizontal/vertical stays above 0.1, so the camera never
		// reaches the z axis, where orbit direction is undefined. If the tilt is rejected, only
		// the spin is applied.
		if (Math.abs(scratchVector.a / scratchVector.c) > 0.1f) {
			final float sq = scratchVector.a;
			skyVector.c = 0.0f;
			skyVector.a();
			skyVector.a(sq);
			skyVector.c = scratchVector.c;
		}

		camera.a(skyVector.a, skyVector.b, skyVector.c);
	}

	/**
	 * Keeps the view direction and sets the camera distance to `sensitivity`.
	 */
	@Override
	public synchronized final void reset() {
		skyVector.a(camera.c);
		skyVector.a();
		skyVector.a(sensitivity);
		camera.a(skyVector.a, skyVector.b, skyVector.c);
	}

	/**
	 * A camera left within ratio 0.1 of the z axis is moved to a fixed direction at distance
	 * `sensitivity`.
	 */
	@Override
	public final void release() {
		skyVector.a(camera.c);
		if (Math.abs((float) Math.sqrt(skyVector.a * skyVector.a + skyVector.b * skyVector.b) / skyVector.c) < 0.1f) {
			final float sq = sensitivity;
			skyVector.a(5.0f, 5.5f, 4.0f);
			skyVector.a();
			skyVector.a(sq);
			camera.a(skyVector.a, skyVector.b, skyVector.c);
		}
	}
}
