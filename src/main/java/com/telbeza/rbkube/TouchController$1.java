package com.telbeza.rbkube;

import java.util.TimerTask;

/**
 * Timer task that makes the controller active when it fires.
 */
final class TouchController$1 extends TimerTask {
	final TouchController this$0;

	TouchController$1(TouchController touchcontroller) {
		super();
		this$0 = touchcontroller;
	}

	@Override
	public final void run() {
		this$0.active = true;
	}
}
