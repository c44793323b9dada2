/*
 * Base for camera drag controllers. onDrag forwards a drag to rotate only while the inherited
 * active flag is set. A LongPressTask run by the timer sets that flag, and deactivate and
 * consumeFlag clear it and cancel any pending timer.
 */
package com.telbeza.rbkube;

import java.util.Timer;
import java.util.TimerTask;

import jmini3d.scene.Camera;

public abstract class TouchController extends ActivatableState {
	Timer timer;
	TimerTask timerTask;
	/**
	 * Subclasses rescale the camera position to this length when they reposition it.
	 */
	protected float sensitivity = 4.0f;
	protected Camera camera;
	protected TouchTracker viewport;

	public TouchController(final Camera camera, TouchTracker viewport) {
		this.camera = camera;
		this.viewport = viewport;
	}

	@Override
	public final void deactivate() {
		super.deactivate();
		// Only timer is checked, so timerTask must be non-null whenever timer is.
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	public final void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	@Override
	public synchronized void reset() {
	}

	public final boolean onDrag(float cursorX, float cursorY) {
		boolean hit = false;

		// Returns whether the drag was used, so the caller can handle inactive drags itself.
		if (active) {
			hit = true;
			rotate(cursorX, cursorY);
		}

		return hit;
	}

	protected abstract void rotate(float cursorX, float cursorY);

	public final boolean consumeFlag() {
		final boolean ret = active;
		deactivate();
		return ret;
	}

	public void release() {
	}

	public final float getSensitivity() {
		return sensitivity;
	}

	static final class LongPressTask extends TimerTask {
		final TouchController controller;

		LongPressTask(TouchController touchcontroller) {
			super();
			controller = touchcontroller;
		}

		@Override
		public final void run() {
			// Runs on the Timer's own thread, not the caller's.
			controller.active = true;
		}
	}
}
