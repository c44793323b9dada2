package com.telbeza.rbkube.puzzle;

import java.util.ArrayList;

/**
 * Plane that splits the puzzle, its stops define which pieces can be rotated together.
 */
public final class Facet {
  // Default step angle of the rotations.
  public float thickness;
  // If set, the facet is treated as never blocked while collisions are enabled.
  public boolean movable;
  /**
   * Puzzle sets this to "D" plus the degree-of-freedom index; until then toString prints null.
   */
  String name = null;
  // Point of the plane, in model coords.
  public jmini3d.Vector3 center = new jmini3d.Vector3();
  /**
   * Unrotated axis; Puzzle.updateFaces derives axis from it through the parent piece's
   * transform.
   */
  jmini3d.Vector3 direction = new jmini3d.Vector3();
  // In world coords, normal to the plane cutting pieces.
  public jmini3d.Vector3 axis = new jmini3d.Vector3();
  // Step angle used instead of thickness when not 0.
  public float rotation = 0;
  // Slabs along the normal whose pieces rotate together.
  public ArrayList<Stop> stops = new ArrayList<Stop>();
  // Index of the piece whose transform orients the normal.
  int parentIndex = -1;
  // Pieces from this index on are not checked by this facet.
  int limit = Integer.MAX_VALUE;
  // Index of this facet in the puzzle's list of faces.
  public int pieceIndex = -1;
  /**
   * Minimum number of pieces that must be inside a stop, 0 means no limit.
   */
  short minStops = 0;
  /**
   * Maximum number of pieces that may be inside a stop, 0 means no limit.
   */
  short maxStops = 0;

  /**
   * An imaginary plane that splits the puzzle and can be rotated.
   * 
   * @param origin
   *          Point of the facet.
   * @param direction
   *          Normal to the facet.
   */
  public Facet(final jmini3d.Vector3 origin, final jmini3d.Vector3 direction) {
    this.center.set(origin);
    this.direction.set(direction);
    this.direction.normalize();
    // Normal starts from direction and is recomputed by updateFaces only when parentIndex is 0 or
    // above.
    axis.set(this.direction);
  }

  /**
   * Adds one stop, a slab between two distances along the normal.
   * 
   * @param min
   *          Lower distance along the normal.
   * @param max
   *          Upper distance along the normal.
   * @param name
   *          Stop name.
   */
  public final void addStop(final float min, final float max, final String name) {
    Stop s = new Stop(min, max, this, name);
    // The index equals the list position, so stops.get(s.index) is s as long as stops are only
    // added here.
    s.index = stops.size();
    stops.add(s);
  }

  @Override
  public final String toString() {
    return name + ", o=" + center + ", v=" + axis;
  }
}
