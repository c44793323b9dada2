package com.telbeza.rbkube.puzzle;

/**
 * A rotation around the normal of a facet, of all the pieces or of the pieces inside one stop.
 */
public final class AxialMovement {
  /**
   * Facet whose normal is the rotation axis.
   */
  public Facet face;
  /**
   * If not <code>null</code>, only the pieces inside this stop are rotated, otherwise all the
   * pieces are rotated.
   */
  public Stop stop;
  /**
   * Angle of the rotation in degrees.
   */
  public float angle;
  /**
   * True if created by inverting other movement.
   */
  public boolean inverted = false;

  /**
   * Multiplies the movement by an angle for the moves between steps for large rotations.
   * 
   * @param angle
   *          Moving angle.
   * @param speed
   *          Movement speed.
   * @return Gets the displacement speed in the rotation axis.
   */
  public static long scaleForAngle(final float angle, long speed) {
    // The sign of the angle is ignored. Above 130 degrees the speed triples and above 60 it
    // doubles: speed 100 gives 100 at 45, 200 at 90 and 300 at 180.
    if (Math.abs(angle) > 130) {
      speed *= 3;
    } else if (Math.abs(angle) > 60) {
      speed *= 2;
    }
    return speed;
  }

  /**
   * Creates an inverse movement of the given one.
   * 
   * @param m
   *          A movement.
   * @return An inverse movement.
   */
  public static AxialMovement inverse(final AxialMovement m) {
    // Face and stop are shared with the source, not copied. Only the angle is negated, so
    // inverting twice restores the angle but leaves inverted true.
    AxialMovement result = new AxialMovement();
    result.face = m.face;
    result.stop = m.stop;
    result.angle = -m.angle;
    result.inverted = true;
    return result;
  }

  /**
   * Creates a new movement of all the pieces around a facet.
   * 
   * @param face
   *          Rotation face.
   * @param angle
   *          Rotation angle.
   * @return A movement.
   */
  public static AxialMovement ofFace(final Facet face, final float angle) {
    // A null stop makes isFaceOnly true, so applyMovement rotates every piece.
    AxialMovement result = new AxialMovement();
    result.face = face;
    result.stop = null;
    result.angle = angle;
    return result;
  }

  /**
   * Creates a new movement of the pieces inside a stop.
   * 
   * @param stop
   *          Pieces inside this stop are rotated around the normal of its facet.
   * @param angle
   *          Rotation angle in degress.
   * @return A movement.
   */
  public static AxialMovement ofStop(final Stop stop, final float angle) {
    AxialMovement result = new AxialMovement();
    // The axis comes from the stop's own facet, so face and stop always agree.
    result.face = stop.facet;
    result.stop = stop;
    result.angle = angle;
    return result;
  }

  /**
   * Multiplies the movement by an angle for the moves between steps for large rotations.
   * 
   * @param speed
   *          Movement speed.
   * @return Gets the displacement speed in the rotation axis.
   */
  public final long scale(final long speed) {
    return scaleForAngle(angle, speed);
  }

  /**
   * Check if the movement applies to the whole puzzle.
   * 
   * @return true if the movement applies to all the pieces and not just to one stop.
   */
  public final boolean isFaceOnly() {
    return stop == null;
  }

  @Override
  public final String toString() {
    return "AxialMovement " + (stop != null ? stop + "@" + face : face) + " " + angle;
  }
}
