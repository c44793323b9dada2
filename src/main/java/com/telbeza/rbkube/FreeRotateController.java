/*
 * Turns drags into a rotation of the camera about a free axis around the puzzle. Each rotate call
 * unprojects the current and previous touch points. It then builds an axis from the drag and the
 * center-to-camera direction and multiplies a rotation about that axis into startRotation. It also
 * re-aims the camera at the puzzle center at distance sensitivity. reset applies the rotation
 * gathered in startRotation to the camera position and sky axis, then clears it to identity.
 * rotate and reset are synchronized because both use startRotation and targetPos.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.Puzzle;

import jmini3d.Vector3;
import jmini3d.scene.Camera;

public final class FreeRotateController extends TouchController {
	/**
	 * Holds the previous touch point's unprojection first, then is overwritten with the rotation
	 * axis.
	 */
	private Vector3 rotationAxis = new Vector3();
	private Vector3 dragVector = new Vector3();
	private Vector3 upVector = new Vector3();
	private Vector3 targetPos = new Vector3();
	private Matrix3 startRotation = new Matrix3();
	private Matrix3 endRotation = new Matrix3();
	private Puzzle puzzle;

	public FreeRotateController(final Puzzle p, final Camera w, TouchTracker viewport) {
		super(w, viewport);
		puzzle = p;
		Matrix3.setIdentity(startRotation);
	}

	@Override
	protected synchronized final void rotate(final float cursorX, final float cursorY) {
		final float deltaX = viewport.getDeltaX();
		final float deltaY = viewport.getDeltaY();

		// The scaling gives 2 for a drag across the full width or height; a drag of half the width
		// gives xRot = 1 and an angle argument of 4.5 below.
		final float xRot = 2.0f * deltaX / camera.width;
		final float yRot = 2.0f * deltaY / camera.height;

		viewport.unprojectTouch(camera, cursorX, cursorY, dragVector);
		viewport.unprojectTouch(camera, viewport.previousX, viewport.previousY, rotationAxis);
		dragVector.subtract(rotationAxis);

		// Drags shorter than 1e-4 in unprojected space are skipped, since such a vector cannot be
		// normalized reliably.
		if (Vector3.dot(dragVector, dragVector) >= 1.0E-8d) {
			dragVector.normalize();
			targetPos.set(camera.position);
			upVector.set(targetPos);
			upVector.subtract(puzzle.center);
			Vector3.cross(rotationAxis, upVector, dragVector);
			rotationAxis.normalize();

			Matrix3.fromAxisAngle(rotationAxis, (float) (Math.sqrt(xRot * xRot + yRot * yRot) * 4.5), endRotation);
			// Accumulates into startRotation only; the camera position is not turned here, only
			// rescaled and re-aimed.
			startRotation.multiplyBy(endRotation);

			targetPos.normalize();
			targetPos.scale(sensitivity);

			Vector3 target = puzzle.center;
			camera.setTarget(target.x, target.y, target.z);
			camera.setPosition(targetPos.x, targetPos.y, targetPos.z);
		}
	}

	@Override
	public synchronized final void reset() {
		targetPos.set(camera.position);
		startRotation.transformVectorInPlace(targetPos);
		startRotation.transformVectorInPlace(camera.skyAxis);
		camera.skyAxis.normalize();

		Vector3 target = puzzle.center;
		camera.setTarget(target.x, target.y, target.z);

		Matrix3.setIdentity(startRotation);
		targetPos.normalize();
		targetPos.scale(sensitivity);
		camera.setPosition(targetPos.x, targetPos.y, targetPos.z);
	}

	@Override
	public final void release() {
	}
}
