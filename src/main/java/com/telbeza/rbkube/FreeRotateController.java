package com.telbeza.rbkube;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.Puzzle;

import jmini3d.k;

public final class FreeRotateController extends TouchController {
	private k rotationAxis = new k();
	private k dragVector = new k();
	private k upVector = new k();
	private k targetPos = new k();
	private Matrix3 startRotation = new Matrix3();
	private Matrix3 endRotation = new Matrix3();
	private Puzzle puzzle;

	public FreeRotateController(final Puzzle p, final jmini3d.b.a w, TouchTracker viewport) {
		super(w, viewport);
		puzzle = p;
		Matrix3.setIdentity(startRotation);
	}

	@Override
	protected synchronized final void rotate(final float cursorX, final float cursorY) {
		final float deltaX = viewport.getDeltaX();
		final float deltaY = viewport.getDeltaY();

		final float xRot = 2.0f * deltaX / camera.a;
		final float yRot = 2.0f * deltaY / camera.b;

		viewport.unprojectTouch(camera, cursorX, cursorY, dragVector);
		viewport.unprojectTouch(camera, viewport.previousX, viewport.previousY, rotationAxis);
		dragVector.c(rotationAxis);

		// Drags under 1e-4 in unprojected length are skipped, so normalize never divides by a
		// value near zero.
		if (k.c(dragVector, dragVector) >= 1.0E-8d) {
			dragVector.a();
			targetPos.a(camera.c);
			upVector.a(targetPos);
			upVector.c(puzzle.z);
			k.a(rotationAxis, upVector, dragVector);
			rotationAxis.a();

			Matrix3.fromAxisAngle(rotationAxis, (float) (Math.sqrt(xRot * xRot + yRot * yRot) * 4.5), endRotation);
			// The rotation only accumulates here and reaches the camera in reset(). While
			// dragging, the camera is only moved to distance `sensitivity`.
			startRotation.multiplyBy(endRotation);

			targetPos.a();
			targetPos.a(sensitivity);

			k target = puzzle.z;
			camera.b(target.a, target.b, target.c);
			camera.a(targetPos.a, targetPos.b, targetPos.c);
		}
	}

	/**
	 * Applies the accumulated rotation to position and sky axis, then clears it back to identity.
	 */
	@Override
	public synchronized final void reset() {
		targetPos.a(camera.c);
		startRotation.transformVectorInPlace(targetPos);
		startRotation.transformVectorInPlace(camera.e);
		camera.e.a();

		k target = puzzle.z;
		camera.b(target.a, target.b, target.c);

		Matrix3.setIdentity(startRotation);
		targetPos.a();
		targetPos.a(sensitivity);
		camera.a(targetPos.a, targetPos.b, targetPos.c);
	}

	@Override
	public final void release() {
	}
}
