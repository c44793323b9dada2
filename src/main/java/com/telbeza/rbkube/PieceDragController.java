/*
 * Holds the state of dragging one puzzle layer by touch, with scratch vectors reused between
 * events, and turns a finished drag into a move. Dropping a held movement plays the move sound,
 * starts the rotation animator and records the move in the undo history. The controller then
 * deactivates, which clears the held movement.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.Puzzle;

public final class PieceDragController extends ActivatableState {
    Puzzle puzzle;
    jmini3d.scene.Camera camera;
    TouchTracker viewport;
    private PuzzleRotationAnimator animator;

    AxialMovement heldPiece;
    float pieceWidth;
    float pieceHeight;
    float dragThreshold;

    jmini3d.Vector3 startVec = new jmini3d.Vector3();
    jmini3d.Vector3 lastVec = new jmini3d.Vector3();
    jmini3d.Vector3 deltaVec = new jmini3d.Vector3();
    jmini3d.Vector3 normalVec = new jmini3d.Vector3();
    jmini3d.Vector3 axisVec = new jmini3d.Vector3();
    jmini3d.Vector3 tempVec = new jmini3d.Vector3();

    private UndoHistory history;
    boolean active2 = false;

    public PieceDragController(Puzzle puzzle, jmini3d.scene.Camera camera, TouchTracker viewport,
                               PuzzleRotationAnimator animator, UndoHistory history) {
        this.puzzle = puzzle;
        this.camera = camera;
        this.viewport = viewport;
        this.history = history;
        this.animator = animator;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        this.active2 = false;
        this.heldPiece = null;
    }

    @Override
    public void reset() {
        // The drag threshold is 5% of the camera's shorter side; a 1080x1920 camera gives 54.
        this.dragThreshold = 0.05F * Math.min(camera.width, camera.height);
    }

    public boolean dropPiece() {
        boolean dropped = false;
        if (heldPiece != null) {
            // Play the move sound, then start and record the rotation
            SoundPlayer.playSound(SoundPlayer.flipSoundId,
                    heldPiece.scale(PreferencesStore.getMoveSpeed(puzzle.type)));
            animator.start(heldPiece);
            history.recordMove(heldPiece);
            dropped = true;
        }
        // This runs after the held movement is used because deactivate sets heldPiece to null; it
        // also runs when nothing was held, so a drop ends the drag either way.
        deactivate();
        return dropped;
    }
}
