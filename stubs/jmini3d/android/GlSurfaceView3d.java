package jmini3d.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import jmini3d.Renderer3d;
import jmini3d.SceneController;

/**
 * Stand-in for the jmini3d engine's GL view. No GL context is made and nothing is drawn: while
 * resumed and attached it runs a frame loop on the UI thread, a frame every 16 ms, in which the
 * screen controller takes its per-frame step and hands the renderer its scenes. Events queued with queueEvent run on the
 * UI thread, paused or not, as a GL thread runs its queue.
 */
public class GlSurfaceView3d extends View {
	private jmini3d.android.input.InputController controller;
	private final Renderer3d renderer = new Renderer3d();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean resumed, scheduled;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			scheduled = false;
			if (resumed && isAttachedToWindow()) {
				drawFrame();
				schedule();
			}
		}
	};

	public GlSurfaceView3d(Context context, boolean translucent) {
		super(context);
	}

	public void setScreenController(jmini3d.android.input.InputController controller) {
		this.controller = controller;
	}

	public void queueEvent(Runnable event) {
		handler.post(event);
	}

	public void onResume() {
		resumed = true;
		schedule();
	}

	public void onPause() {
		resumed = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	private void schedule() {
		if (resumed && !scheduled && isAttachedToWindow()) {
			scheduled = true;
			handler.postDelayed(frame, 16);
		}
	}

	private void drawFrame() {
		if (controller instanceof SceneController) {
			SceneController sceneController = (SceneController) controller;
			sceneController.updateScene();
			if (getWidth() > 0 && getHeight() > 0) {
				renderer.begin(getWidth(), getHeight());
				sceneController.renderScenes(renderer);
			}
		}
	}
}
