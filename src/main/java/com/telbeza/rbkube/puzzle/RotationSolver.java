package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.matrix.Matrix3;

import java.util.ArrayList;

/**
 * Finds which pieces a stop moves and to which angles it can be rotated.
 */
public final class RotationSolver {
  /**
   * Margin added to the stop bounds.
   */
  final float tolerance = 0.05f;
  /**
   * Scratch vectors.
   */
  private static jmini3d.Vector3 scratchA = new jmini3d.Vector3(), scratchB = new jmini3d.Vector3();
  private Matrix3 tmpMatrixA = new Matrix3();
  private Matrix3 tmpMatrixB = new Matrix3();
  /**
   * Static and shared like scratchA and scratchB; every penetration call overwrites it.
   */
  private static Matrix3 scratchMatrix = new Matrix3();
  public Puzzle puzzle;
  public boolean collisionsEnabled = true;
  public int[] pieceIds;
  /**
   * Saved positions and rotations of the pieces while trying the rotations.
   */
  private float[] vertexPositions, normals;

  public RotationSolver(final Puzzle puzzle) {
    this.puzzle = puzzle;
    // Three floats per piece, sized from the piece count at construction.
    vertexPositions = new float[puzzle.getPieceCount() * 3];
    normals = new float[puzzle.getPieceCount() * 3];
    pieceIds = new int[puzzle.getPieceCount()];
  }

  /**
   * Checks the stops of all the other facets.
   * 
   * @param facet
   *          Facet.
   * @return The first positive free distance found, otherwise the negated smallest distance, or -1
   *         if there are no other stops.
   */
  private float nearestGap(final Facet facet) {
    // Returns at the first stop with a positive free distance. Otherwise it returns the smallest
    // blocked magnitude, negated: distances -0.3 and -0.1 give -0.1.
    float shortestNegative = Float.MAX_VALUE;
    for (Facet other : puzzle.faces) {
      if (other != facet) {
        for (Stop s : other.stops) {
          float distance = freeDistance(s);
          if (distance > 0) {
            return Math.min(Float.MAX_VALUE, distance);
          } else {
            shortestNegative = Math.min(shortestNegative, -distance);
          }
        }
      }
    }
    // Gives -1 when no other facet has stops; callers treat any result not above 0 as blocked.
    return shortestNegative < Float.MAX_VALUE ? -shortestNegative : -1f;
  }

  /**
   * Penetration of a piece in the slab of a stop, along the facet normal.
   * 
   * @param piece
   *          Piece to be checked.
   * @param stop
   *          Stop.
   * @return Positive overlap if the piece is inside the stop, the negated gap if it is outside, or 0
   *         if it lies on a bound.
   */
  private float penetration(final PuzzlePiece piece, final Stop stop) {
    piece.readTransform(scratchMatrix);
    Facet facet = stop.facet;
    scratchA.set(piece.center);
    scratchA.subtract(facet.center);
    // Find distance along facet normal.
    float min = jmini3d.Vector3.dot(scratchA, facet.axis);
    float max = min;
    // Only the piece position is measured when collisions are on for a movable facet or the piece
    // has no mapped vertices. Otherwise every mapped vertex widens the min..max span.
    if (!(collisionsEnabled && facet.movable) && piece.getMappedCount() > 0) {
      for (int j = 0; j < piece.getMappedCount(); j++) {
        piece.getVertexPosition(j, scratchA);
        scratchMatrix.transformVectorInPlace(scratchA);
        scratchA.add(piece.center);
        scratchA.subtract(facet.center);
        float dist = jmini3d.Vector3.dot(scratchA, facet.axis);
        min = Math.min(min, dist);
        max = Math.max(max, dist);
      }
    }
    // Example with stop 0..1 and tolerance 0.05: span 0.2..0.6 gives overlap min(0.25, 0.45) =
    // 0.25; span 1.2..1.4 gives overlap -0.35, ahead 0.25, and returns -0.25.
    float overlap = Math.min(min - stop.min + tolerance, stop.max + tolerance - max);
    float behindDistance = stop.min + tolerance - max;
    float aheadDistance = min - stop.max + tolerance;
    if (overlap > 0) {
      return overlap;
    } else if (behindDistance > 0) {
      return -behindDistance;
    } else if (aheadDistance > 0) {
      return -aheadDistance;
    }
    return 0;
  }

  /**
   * Free distance of the pieces to the bounds of the stop.
   * 
   * @param stop
   *          Stop.
   * @return The smallest distance of the pieces to the stop bounds, or negative if the stop is
   *         blocked.
   */
  public final float freeDistance(final Stop stop) {
    Facet facet = stop.facet;
    // While collisions are on, a movable facet with no count limits is free without inspecting any
    // piece.
    if (collisionsEnabled && facet.movable && facet.minStops == 0 && facet.maxStops == 0) {
      return 1;
    }
    int collisionCount = 0;
    float minimumLocalInstance = Float.MAX_VALUE;
    for (int i = 0; i < puzzle.getPieceCount(); i++) {
      if (i >= stop.facet.limit) {
        // Pieces from the facet limit on are not checked.
        break;
      }
      PuzzlePiece piece = puzzle.getPiece(i);
      if (piece.isMapEmpty()) {
        continue;
      }
      float localInstance = penetration(piece, stop);
      // Stays -1 when the piece lies on a bound.
      float nearest = -1f;
      // Without a minimum count, a piece lying on a bound blocks the stop at once.
      if (localInstance == 0) {
        if (facet.minStops == 0) {
          return -1;
        }
      } else {
        nearest = Math.min(minimumLocalInstance, Math.abs(localInstance));
      }
      if (localInstance > 0) {
        collisionCount++;
      }
      minimumLocalInstance = nearest;
    }

    // Limits apply only when above 0. For example, minStops 2 with one piece inside blocks the
    // stop.
    if (facet.minStops > 0 && collisionCount < facet.minStops) {
      return -1;
    } else if (facet.maxStops > 0 && collisionCount > facet.maxStops) {
      return -1;
    } else {
      // Gives -1 when no piece was measured, for example when every piece is unmapped or past the
      // limit.
      return minimumLocalInstance < Float.MAX_VALUE ? minimumLocalInstance : -1;
    }
  }

  /**
   * Get the indices of the pieces affected by a stop rotation and stores in an array with an
   * capacity equal to all the pieces.
   * 
   * @param puzzle
   *          Puzzle 3d describing the shape.
   * @param stop
   *          Rotating stop.
   * @param ids
   *          Indices of the pieces colliding, with indices in array order.
   * @return How many pieces collide.
   */
  public final int findCollidingPieces(final Puzzle puzzle, final Stop stop, final int[] ids) {
    // ids must hold at least as many entries as there are pieces before the facet limit.
    int count = 0;
    // Find piece indices over the rotation plane.
    for (int i = 0; i < puzzle.getPieceCount(); i++) {
      if (i >= stop.facet.limit) {
        // Pieces from the facet limit on are not checked.
        break;
      }
      PuzzlePiece piece = puzzle.getPiece(i);
      if (!piece.isMapEmpty() && collides(piece, stop)) {
        ids[count] = i;
        count++;
      }
    }
    return count;
  }

  /**
   * Collects the angles, multiples of the facet step in the given direction, to which the stop can
   * be rotated.
   * 
   * @param stop
   *          Stop to be rotated.
   * @param snapDegrees
   *          Multiplier of the step angle.
   * @param anglesOut
   *          Angles included in the free range.
   */
  public final void computeAllowedAngles(final Stop stop, final int snapDegrees, final ArrayList<Float> anglesOut) {
    anglesOut.clear();
    // A blocked stop offers only angle 0.
    if (freeDistance(stop) < 0) {
      anglesOut.add(0f);
      return;
    }
    Facet facet = stop.facet;
    // While collisions are on, a movable facet skips the piece tests and accepts every step.
    boolean onlyBody = collisionsEnabled && facet.movable;

    // Example: rotation 0, thickness 90 and snapDegrees -1 give the steps -90, -180 and -270.
    float stepDegrees = facet.rotation != 0 ? facet.rotation : facet.thickness;
    float multiplyStopByDegress = stepDegrees * snapDegrees;
    int collisionCount = 0;
    boolean nearFace = false;

    // Poses are saved so that each trial rotation below can be undone.
    if (!onlyBody) {
      collisionCount = findCollidingPieces(puzzle, stop, pieceIds);
      // Store positions and rotations of the affected pieces.
      int vertexPosition = 0;
      int normalsPosition = 0;
      for (int i = 0; i < collisionCount; i++) {
        int index = pieceIds[i];
        PuzzlePiece piece = puzzle.getPiece(index);
        jmini3d.Vector3 position = piece.center;
        jmini3d.Vector3 rotation = piece.getRotation();
        vertexPositions[vertexPosition++] = position.x;
        vertexPositions[vertexPosition++] = position.y;
        vertexPositions[vertexPosition++] = position.z;
        normals[normalsPosition++] = rotation.x;
        normals[normalsPosition++] = rotation.y;
        normals[normalsPosition++] = rotation.z;
      }
    }
    if (facet.movable) {
      nearFace = false;
    } else {
      for (int i = 0; i < collisionCount; i++) {
        int index = pieceIds[i];
        PuzzlePiece piece = puzzle.getPiece(index);
        nearFace = touchesPlane(piece, facet.axis, snapDegrees);
        if (nearFace) {
          break;
        }
      }
    }

    // Returns an empty list, skipping the full-rotation fallback at the end.
    if (nearFace) {
      return;
    }
    // Stops short of a full turn; the 359.99 bound keeps float error near 360 from adding an extra
    // step.
    for (int i = 1; Math.abs(i * multiplyStopByDegress) < 359.99f; i++) {
      float angle = i * multiplyStopByDegress;
      boolean free;
      if (onlyBody) {
        free = true;
      } else {
        Matrix3.fromAxisAngle(facet.axis, (float) Math.toRadians(angle), tmpMatrixB);
        for (int j = 0; j < collisionCount; j++) {
          int index = pieceIds[j];
          PuzzlePiece piece = puzzle.getPiece(index);
          Matrix3.fromEulerDegrees(piece.getRotation(), tmpMatrixA);
          tmpMatrixA.multiplyBy(tmpMatrixB);
          piece.transformWith(tmpMatrixA);
          piece.snapToGrid(puzzle.offsetX);
        }
        // Normals must follow the trial pose before nearestGap measures the other facets.
        puzzle.updateFaces();
        // An angle is free only if some stop of another facet then shows a positive gap.
        free = nearestGap(facet) > 0;
        // Restore positions and rotations.
        int vertexPosition = 0;
        int normalPosition = 0;
        for (int j = 0; j < collisionCount; j++) {
          int index = pieceIds[j];
          PuzzlePiece piece = puzzle.getPiece(index);
          scratchA.x = vertexPositions[vertexPosition++];
          scratchA.y = vertexPositions[vertexPosition++];
          scratchA.z = vertexPositions[vertexPosition++];
          piece.setPosition(scratchA.x, scratchA.y, scratchA.z);
          scratchA.x = normals[normalPosition++];
          scratchA.y = normals[normalPosition++];
          scratchA.z = normals[normalPosition++];
          piece.setRotation(scratchA);
        }
        // Facets are refreshed again so the next trial starts from the saved pose.
        puzzle.updateFaces();
      }
      if (free) {
        anglesOut.add(angle);
      }
    }

    // Reached when no step is free or the step is at least 360 degrees; snapDegrees -1 yields
    // -360.
    if (anglesOut.isEmpty()) {
      // Full rotation.
      anglesOut.add(360f * snapDegrees);
    }
  }

  /**
   * If colliding, it means that this piece should be affected while rotation stop.
   * 
   * @param piece
   *          This is going to be rotated if it is true.
   * @param stop
   *          Rotating stop.
   * @return True if the piece should be modified.
   */
  public final boolean collides(final PuzzlePiece piece, final Stop stop) {
    return penetration(piece, stop) > 0;
  }

  /**
   * Check if any of the transformed vectors of the piece points along the given direction.
   * 
   * @param piece
   *          Piece.
   * @param dofDirection
   *          Normalized direction.
   * @param angle
   *          Sign of the rotation direction.
   * @return True if one of the vectors points along the direction.
   */
  public final boolean touchesPlane(final PuzzlePiece piece, final jmini3d.Vector3 dofDirection, final int angle) {
    piece.readTransform(tmpMatrixA);
    // Read as packed x, y, z triples; the i++ inside the loop body advances within each triple,
    // and a null array never touches.
    float[] mMeshPieceTransformed = piece.uvCoords;
    if (mMeshPieceTransformed != null) {
      for (int i = 0; i < mMeshPieceTransformed.length; i++) {
        scratchA.x = mMeshPieceTransformed[i++];
        scratchA.y = mMeshPieceTransformed[i++];
        scratchA.z = mMeshPieceTransformed[i];
        tmpMatrixA.transformVectorInPlace(scratchA);
        // The angle only supplies the sign: a dot of 0.95 with angle -1 gives -0.95, which is not
        // a touch.
        if (jmini3d.Vector3.dot(scratchA, dofDirection) * angle > 0.9) {
          return true;
        }
      }
    }
    return false;
  }
}
