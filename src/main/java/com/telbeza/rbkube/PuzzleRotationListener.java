/*
 * Callback told about a move once it has been applied to the puzzle.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.puzzle.AxialMovement;

public interface PuzzleRotationListener {
    public void onRotationFinished(AxialMovement event);
}
