/*
 * Plays one move at a time as a timed rotation, then commits it to the puzzle. start() stores the
 * movement and sets progress to 0. The next step() call moves the affected pieces under a private
 * pivot node and fixes the total angle and the duration; later calls turn that node by an angle
 * proportional to elapsed time. When the angle is reached, the pivot is removed, the movement is
 * applied to the puzzle, the pieces go back under the puzzle and the listener is told. step() must
 * be called repeatedly while running for anything to happen.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;
import com.telbeza.rbkube.puzzle.RotationSolver;

import jmini3d.Vector3Constants;
import jmini3d.Object3d;

/**
 * Animates a single move of the puzzle and applies it to the puzzle
 * when the animation ends.
 */
public final class PuzzleRotationAnimator {
    private Puzzle puzzleBoard;
    // Items related to the currently animated rotation.
    private AxialMovement targetPuzzle = new AxialMovement();
    /**
     * Progress is 0 right after start, meaning setup is pending; otherwise it holds the current
     * angle in degrees.
     */
    private double progress = -1;
    private double totalAngle = 0;
    private Matrix3 matrix = new Matrix3();
    private Object3d scene = new Object3d();
    private long startTime = -1;
    // When positive, used instead of the configured move speed.
    long pendingDelay = 0;
    private RotationSolver puzzleLayers;
    private PuzzleRotationListener listener;
    private int[] pieceIndices;
    private long durationMs = 100;
    boolean running;

    public PuzzleRotationAnimator(Puzzle puzzle1, PuzzleRotationListener listener) {
        this.puzzleBoard = puzzle1;
        this.puzzleLayers = puzzleBoard.solver;
        this.listener = listener;
        // Scratch buffer for the indices of the pieces in the turning layer, sized to hold every
        // piece.
        this.pieceIndices = new int[puzzle1.getPieceCount()];
        scene.setRotationAxes(new jmini3d.Vector3(), new jmini3d.Vector3(), new jmini3d.Vector3());
    }

    public boolean step() {
        if (running) {
            long currentTimeMillis = System.currentTimeMillis();
            boolean isFaceOnly = false;
            // Setup frame: the pivot is emptied of the previous move's pieces, which were only
            // re-added to the puzzle, and reset to identity.
            if (progress == 0) {
                scene.children.clear();
                Matrix3.fromEulerDegrees(Vector3Constants.ZERO, matrix);
                matrix.copyToArray(scene.modelMatrix);
                scene.setPosition(Vector3Constants.ZERO, true);
                if (targetPuzzle.isFaceOnly()) {
                    for (int j = 0; j < puzzleBoard.getPieceCount(); j++) {
                        PuzzlePiece target = puzzleBoard.getPiece(j);
                        if (target != null) {
                            puzzleBoard.removeChild(target);
                            scene.addChild(target);
                        }
                    }
                } else {
                    // Only the pieces the solver reports for the movement's stop go under the
                    // pivot; a face-only movement takes every piece.
                    int count = puzzleLayers.findCollidingPieces(puzzleBoard, targetPuzzle.stop, pieceIndices);
                    for (int i = 0; i < count; i++) {
                        PuzzlePiece target = puzzleBoard.getPiece(pieceIndices[i]);
                        if (target != null) {
                            puzzleBoard.removeChild(target);
                            scene.addChild(target);
                        }
                    }
                }
                puzzleBoard.addChild(scene);
                startTime = currentTimeMillis;
                // A small non-zero value marks setup as done, so the next call animates instead of
                // repeating it.
                this.progress = (0.1f);
                this.totalAngle = (targetPuzzle.angle);
                int direction;
                if (totalAngle > 0) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                if (!targetPuzzle.face.movable) {
                    for (Object3d object3D : scene.children) {
                        isFaceOnly = puzzleBoard.solver.touchesPlane(
                                (PuzzlePiece) object3D, targetPuzzle.face.axis, direction);
                        if (isFaceOnly) {
                            break;
                        }
                    }
                }
                // If a piece touches the plane in the turn direction, the animation goes the long
                // way round: 90 becomes -270. This never happens on movable faces.
                if (isFaceOnly) {
                    totalAngle -= 360.0f * direction;
                }
                long duration;
                if (pendingDelay > 0) {
                    duration = pendingDelay;
                } else {
                    duration = PreferencesStore.getMoveSpeed(puzzleBoard.type);
                }
                durationMs = targetPuzzle.scale(duration);
            } else {
                // The angle is linear in time: with totalAngle 90 and durationMs 200, 100 ms after
                // setup gives 45 degrees. The check below compares absolute values, so negative
                // turns finish too.
                this.progress = totalAngle * 1 * (currentTimeMillis - startTime)
                        / (double) durationMs;
                if (Math.abs(progress) >= Math.abs(totalAngle)) {
                    // Whatever angle was drawn last, the committed result is the movement itself,
                    // applied to the puzzle after the pivot is detached.
                    progress = (targetPuzzle.angle);
                    puzzleBoard.removeChild(scene);
                    puzzleBoard.applyMovement(targetPuzzle);
                    for (Object3d object3D : scene.children) {
                        puzzleBoard.addChild(object3D);
                    }
                    running = (false);
                    if (listener != null) {
                        listener.onRotationFinished(targetPuzzle);
                    }
                } else {
                    Matrix3.fromAxisAngle(targetPuzzle.face.axis,
                            (float) Math.toRadians(this.progress),
                            matrix);
                    matrix.copyToArray(scene.modelMatrix);
                    scene.setPosition(Vector3Constants.ZERO, true);
                }
            }
        }
        return true;
    }

    public boolean start(AxialMovement targetPuzzle1) {
        boolean newAnimationStarted;
        // A move requested while another is running is refused and returns false; it is not
        // queued.
        if (running) {
            newAnimationStarted = false;
        } else {
            targetPuzzle = targetPuzzle1;
            progress = (0);
            running = (true);
            newAnimationStarted = true;
        }
        return newAnimationStarted;
    }
}
