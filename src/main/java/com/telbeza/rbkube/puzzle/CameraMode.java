/*
 * Enumerates two camera modes; the constants carry no fields or behaviour.
 */
package com.telbeza.rbkube.puzzle;

public enum CameraMode {
  CAMERA_FREE, CAMERA_SKYAXISUP
}
