/*
 * Tracks the last two touch positions for drag deltas and converts a screen touch into a
 * world-space offset from the camera.
 */
package com.telbeza.rbkube;

import android.opengl.GLU;

import jmini3d.scene.Camera;
import jmini3d.Vector3;

/**
 * Keeps track of the state of the touch events.
 */
public final class TouchTracker {
	float x = 0;
	float y = 0;
	
	float previousX = 0;
	float previousY = 0;
	
	private static int[] origin = new int[] { 0,  0 };
	private float[] screenPoint = new float[] {  0.0f,  0.0f };
	private float[] worldPoint = new float[] {  0.0f,  0.0f, 0.0f, 0.0f };
	final float[] identityMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };

	/** 
     * @return the delta between the two most recent X touches.
     */
    public final float getDeltaX() {
    	return x - previousX;
    }
    
    /** 
     * @return the delta between the two most recent Y touches.
     */
    public final float getDeltaY() {
    	return y - previousY;
    }
    
    /**
     * Shifts the current position into previous before storing the new one; after the first call
     * following construction, deltas are measured from (0, 0).
     */
    public final void updatePosition(final float x, final float y) {
    	previousX = this.x;
    	previousY = this.y;

    	this.x = x;
    	this.y = y;
    }

    public final void unprojectTouch(final Camera _camera, final float screenX, final float screenY, final Vector3 p) {
    	int width = _camera.width;
    	int height = _camera.height;

        int[] viewport = new int[] { 0,  0, width,  height };

        // Flips Y because OpenGL window coordinates start at the bottom edge while touch
        // coordinates start at the top; depth 0.9 lies inside the 0 to 1 window depth range.
        GLU.gluUnProject(screenX, height - screenY, 0.9f, _camera.modelViewMatrix, 0, _camera.perspectiveMatrix, 0, viewport, 0, worldPoint, 0);

        // Divides by w only when it is nonzero, which avoids a division by zero.
        if (worldPoint[3]!= 0) {
            worldPoint[0] /= worldPoint[3];
            worldPoint[1] /= worldPoint[3];
            worldPoint[2] /= worldPoint[3];
        }
        // Subtracting the camera position leaves p as the offset from the camera to the
        // unprojected point; worldPoint is reused across calls, so the result is copied into p.
        worldPoint[0] = worldPoint[0] - _camera.position.x;
        worldPoint[1] = worldPoint[1] - _camera.position.y;
        worldPoint[2] = worldPoint[2] - _camera.position.z;
        p.set(worldPoint[0], worldPoint[1], worldPoint[2]);
    }
}
