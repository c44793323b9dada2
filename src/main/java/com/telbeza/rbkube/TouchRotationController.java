/*
 * Keeps the state of turning one puzzle layer by touch: the layer's pieces are held under a
 * private pivot node that is rotated about the selected stop's facet axis. Each reset() call eases
 * the current angle toward the target at spinSpeed and deactivates once the angle lands during a
 * rotation. Deactivation returns the pieces to the puzzle, commits any pending movement and
 * notifies the listener.
 */
package com.telbeza.rbkube;

import android.os.SystemClock;
import android.view.ScaleGestureDetector;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;
import com.telbeza.rbkube.puzzle.RotationSolver;
import com.telbeza.rbkube.puzzle.Stop;

import java.util.ArrayList;
import java.util.Iterator;

import jmini3d.Vector3Constants;
import jmini3d.Object3d;

public final class TouchRotationController extends ActivatableState {
	Puzzle puzzle;
	jmini3d.scene.Camera viewport;
	RotationSolver solver;

	TouchTracker camera;

	UndoHistory selectorListener;
    BestScore hitResult = new BestScore();

	private PuzzleRotationListener rotationListener;

	float pieceSize;
	float touchRadius;

	Matrix3 rotationMatrix = new Matrix3();
	jmini3d.Vector3 tmpVecA = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecB = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecC = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecD = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecE = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecF = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecG = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecH = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecI = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecJ = new jmini3d.Vector3();
	jmini3d.Vector3 tmpVecK = new jmini3d.Vector3();
	private jmini3d.Vector3 xAxis = new jmini3d.Vector3(1, 0, 0);
	private jmini3d.Vector3 yAxis = new jmini3d.Vector3(0, 1, 0);
	private jmini3d.Vector3 zAxis = new jmini3d.Vector3(0, 0, 1);

	int[] selectedIndices = { 0, 0, 0, 0 };
	float[] positionBuffer = { 0, 0, 0 };
	ArrayList<Stop> candidateStops = new ArrayList<Stop>();
	Stop selectedPiece = null;
	int moveDirection = 1;
	AxialMovement pendingPuzzle;

	boolean interrupted;

	Stop pendingHint;

	PuzzlePiece hint;

	Object3d scene = new Object3d();

	private final int historyCapacity = 100;
	/**
	 * Points of a path sampled at historyCapacity steps; angleAt maps sample index i to a share of
	 * angleRange.
	 */
	float[] touchXs = new float[historyCapacity];
	float[] touchYs = new float[historyCapacity];
	float rotationStartAngle;
	float angleOffset;
	float currentAngle;
	float targetAngle;
	float spinSpeed;
	private long lastFrameTime = 0;
	ArrayList<Float> angleHistory = new ArrayList<Float>();

	int restrictedDirection = 0;
	boolean rotating = false;
	boolean snapping = false;

	long downTime = 0;

	boolean moved = false;

	ArrayList<Float> historyXs = new ArrayList<Float>();
	ArrayList<Float> historyYs = new ArrayList<Float>();
	ArrayList<Long> historyTimes = new ArrayList<Long>();
	long historyWindowMs = 200;
	float angleRange = 0;
	public ScaleGestureDetector scaleDetector;
    boolean enabled = true;
	PuzzleRotationAnimator animator;
	int[] pieceIds;

	public TouchRotationController(Puzzle puzzle, jmini3d.scene.Camera viewport, RotationSolver puzzleModel,
                                   PuzzleRotationAnimator animator,
                                   PuzzleRotationListener rotationListener,
                                   UndoHistory selectorListener) {
		this.puzzle = puzzle;
		this.viewport = viewport;
		this.solver = puzzleModel;
		this.camera = new TouchTracker();
		this.solver = puzzleModel;
		this.selectorListener = selectorListener;
		this.animator = animator;
        this.rotationListener = rotationListener;
        this.pieceIds = new int[puzzle.getPieceCount()];
        scene.setRotationAxes(xAxis, yAxis, zAxis);
	}

	static float normalizeAngle(float degrees) {
		// Java's % keeps the sign, so results fall within -180 to 180 degrees: 370 gives 10, 200
		// gives -160 and -190 gives 170.
		degrees = degrees % 360;
		if (degrees > 180) {
			degrees -= 360;
		} else if (degrees < -180) {
			degrees += 360;
		}
		return degrees;
	}

	static float angleDifference(float target, float current) {
		float diff = target - current;
		// The same folding in radians gives the shortest signed turn from current to target: a
		// target of 0.1 and a current of 6.2 give -6.1, then 0.183.
		diff = (float) (diff % (2 * Math.PI));
		if (diff > Math.PI) {
			diff -= 2 * Math.PI;
		} else if (diff < -Math.PI) {
			diff += 2 * Math.PI;
		}
		return diff;
	}

	@Override
	public void deactivate() {
		super.deactivate();
        // The pivot is detached and its pieces re-added before the pending movement is applied, so
        // the movement is applied with every piece back under the puzzle.
        puzzle.removeChild(scene);
		Iterator<Object3d> iter = scene.children.iterator();
		while (iter.hasNext()) {
            puzzle.addChild(iter.next());
		}
		scene.children.clear();
		if (pendingPuzzle != null) {
            puzzle.applyMovement(pendingPuzzle);
			// The rotation listener must be set, since it is called here without a null check
			// whenever a movement is pending.
			rotationListener.onRotationFinished(pendingPuzzle);
			pendingPuzzle = null;
		}
		selectedPiece = null;
		rotating = false;
		targetAngle = 0;
		snapping = false;
	}

	final void trimHistory(long cutoffTime) {
		cutoffTime -= historyWindowMs;
		// Drops the oldest sample while the second one is also older than the window, keeping one
		// sample at or before the cutoff; at 400 ms, times 0, 100, 250 and 300 lose only the 0.
		while (historyTimes.size() > 1 && historyTimes.get(1) < cutoffTime) {
			historyTimes.remove(0);
			historyXs.remove(0);
			historyYs.remove(0);
		}
	}

	final float angleAt(float x, float y) {
		int closestIndex = -1;
		float minDist2 = 1000000;
		// Scans all historyCapacity slots, filled or not, for the nearest point by squared
		// distance.
		for (int i = 0; i < historyCapacity; ++i) {
			float dx = x - touchXs[i];
			float dy = y - touchYs[i];
			float dist2 = (dx * dx + dy * dy);
			if (dist2 < minDist2) {
				closestIndex = i;
				minDist2 = dist2;
			}
		}
		// Index i gives angleOffset minus angleRange·i/99, so 90 and index 33 give angleOffset -
		// 30. If no slot is within 1000 units, closestIndex stays -1 and the result is angleOffset
		// + angleRange/99.
		return -(angleRange * closestIndex / (historyCapacity - 1)) + angleOffset;
	}

	@Override
	public void reset() {
		this.pieceSize = 0.05F * Math.min(viewport.width, viewport.height);
		boolean stopped = true;
		float angleDiff = angleDifference(targetAngle, currentAngle);
		long now = SystemClock.elapsedRealtime();
		if (selectedPiece != null) {
			if (Math.abs(angleDiff) > 0) {
				stopped = false;
				long dt = now - lastFrameTime;

				// Angles here are radians and spinSpeed is per second: at 10 rad/s a 16 ms frame
				// steps 0.16 rad, so a remaining difference of 0.1 snaps straight to the target.
				float angleStep = spinSpeed * dt * 0.001f;
				if (angleStep >= Math.abs(angleDiff)) {
					currentAngle = targetAngle;
					stopped = true;
				} else {
					if (angleDiff < 0) {
						angleStep = -angleStep;
					}
					currentAngle = currentAngle + angleStep;
				}

				Matrix3.fromAxisAngle(selectedPiece.facet.axis, currentAngle, rotationMatrix);
				rotationMatrix.copyToArray(scene.modelMatrix);
				scene.setPosition(Vector3Constants.ZERO, true);
			}

			// A zero difference also counts as stopped, so a settled rotation ends here on the
			// next call.
			if (stopped) {
				snapping = false;
				if (rotating) {
					deactivate();
				}
			}
		}
        lastFrameTime = now;
	}
}
