package jmini3d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import jmini3d.f_2;
import jmini3d.h;

/**
 * Stand-in for the jmini3d engine's GL view. No GL context is made and nothing is drawn: while
 * resumed and attached it runs a frame loop on the UI thread, a frame every 16 ms, in which the
 * screen controller takes its per-frame step and hands the renderer its scenes. Events queued with queueEvent run on the
 * UI thread, paused or not, as a GL thread runs its queue.
 */
public class b extends View {
	private jmini3d.a.a.a controller;
	private final f_2 renderer = new f_2();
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

	public b(Context context, boolean translucent) {
		super(context);
	}

	public void setScreenController(jmini3d.a.a.a controller) {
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
		if (controller instanceof h) {
			h sceneController = (h) controller;
			sceneController.a();
			if (getWidth() > 0 && getHeight() > 0) {
				renderer.begin(getWidth(), getHeight());
				sceneController.a(renderer);
			}
		}
	}
}
