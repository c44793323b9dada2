package jmini3d.android.input;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import jmini3d.input.TouchListener;
import jmini3d.input.TouchPointer;

/**
 * Stand-in for the jmini3d engine's screen controller base: it holds the GL view and, as that view's
 * touch listener, hands each touch event to its touchListener as the map of pointers by id.
 * Pointer objects are kept per id and updated in place: action 0 for down, 1 for move, 2 for up,
 * and 3 for a pointer that the event leaves alone.
 */
public class InputController implements View.OnTouchListener {
	public jmini3d.android.GlSurfaceView3d glSurfaceView3d;
	public TouchListener touchListener;
	private final HashMap<Integer, TouchPointer> pointers = new HashMap<Integer, TouchPointer>();

	public InputController(jmini3d.android.GlSurfaceView3d view) {
		glSurfaceView3d = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (touchListener == null) {
			return false;
		}
		for (TouchPointer pointer : pointers.values()) {
			pointer.status = 3;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				update(event, i, 1);
			}
		} else {
			int type = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ? 0 : 2;
			update(event, event.getActionIndex(), type);
		}
		return touchListener.onTouch(pointers);
	}

	private void update(MotionEvent event, int index, int type) {
		TouchPointer pointer = pointers.get(event.getPointerId(index));
		if (pointer == null) {
			pointer = new TouchPointer();
			pointers.put(event.getPointerId(index), pointer);
		}
		pointer.x = event.getX(index);
		pointer.y = event.getY(index);
		pointer.status = type;
	}
}
