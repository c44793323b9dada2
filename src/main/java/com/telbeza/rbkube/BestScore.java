package com.telbeza.rbkube;

public final class BestScore {

	jmini3d.k rotation = new jmini3d.k();
	float bestTime = 1000000f;
	int bestMoves = -1;
	int bestRank = -1;
	float lastTouchX = -1f;
	float lastTouchY = -1f;

	/**
	 * A time at or above the 1000000 sentinel means no best time is recorded.
	 */
	public boolean hasBestTime() {
		return bestTime < 1000000f;
	} 

}
