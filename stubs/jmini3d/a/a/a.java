package jmini3d.a.a;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import jmini3d.d.b;
import jmini3d.d.c;

/**
 * Stand-in for the jmini3d engine's screen controller base: it holds the GL view (m) and, as that
 * view's touch listener, hands each touch event to its listener (h_3) as the map of pointers by id.
 * Pointer objects are kept per id and updated in place: action 0 for down, 1 for move, 2 for up,
 * and 3 for a pointer that the event leaves alone.
 */
public class a implements View.OnTouchListener {
	public jmini3d.a.b m;
	public b h_3;
	private final HashMap<Integer, c> pointers = new HashMap<Integer, c>();

	public a(jmini3d.a.b view) {
		m = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (h_3 == null) {
			return false;
		}
		for (c pointer : pointers.values()) {
			pointer.c = 3;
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
		return h_3.a(pointers);
	}

	private void update(MotionEvent event, int index, int type) {
		c pointer = pointers.get(event.getPointerId(index));
		if (pointer == null) {
			pointer = new c();
			pointers.put(event.getPointerId(index), pointer);
		}
		pointer.a = event.getX(index);
		pointer.b = event.getY(index);
		pointer.c = type;
	}
}
