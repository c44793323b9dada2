package jmini3d.a.a;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import jmini3d.d.b;
import jmini3d.d.c;

/**
 * Stand-in for the jmini3d engine's screen controller base: it holds the GL view (m) and, as that
 * view's touch listener, hands each touch event to its listener (h_3) as a map of pointers by id,
 * with action 0 for down, 1 for move and 2 for up.
 */
public class a implements View.OnTouchListener {
	public jmini3d.a.b m;
	public b h_3;

	public a(jmini3d.a.b view) {
		m = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (h_3 == null) {
			return false;
		}
		HashMap<Integer, c> pointers = new HashMap<Integer, c>();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				pointers.put(event.getPointerId(i), pointer(event, i, 1));
			}
		} else {
			int index = event.getActionIndex();
			int type = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ? 0 : 2;
			pointers.put(event.getPointerId(index), pointer(event, index, type));
		}
		return h_3.a(pointers);
	}

	private static c pointer(MotionEvent event, int index, int type) {
		c pointer = new c();
		pointer.a = event.getX(index);
		pointer.b = event.getY(index);
		pointer.c = type;
		return pointer;
	}
}
