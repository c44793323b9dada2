package com.telbeza.rbkube;

public final class BestScore {

	jmini3d.Vector3 point = new jmini3d.Vector3();
	float distance = 1000000f;
	int pieceIndex = -1;
	int faceIndex = -1;
	float lastTouchX = -1f;
	float lastTouchY = -1f;

	/**
	 * A distance at or above the 1000000 sentinel means nothing was hit.
	 */
	public boolean hasHit() {
		return distance < 1000000f;
	} 

}
