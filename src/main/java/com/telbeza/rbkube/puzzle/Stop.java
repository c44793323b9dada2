package com.telbeza.rbkube.puzzle;

/**
 * A slab of a facet, between two distances along its normal.
 */
public final class Stop {
  /**
   * Position in the list of stops of the facet.
   */
  public int index = -1;
  /**
   * Lower distance along the facet normal.
   */
  float min;
  /**
   * Upper distance along the facet normal.
   */
  float max;
  /**
   * Facet this stop belongs to.
   */
  public Facet facet;
  private String name;

  /**
   * Bounds are kept as given; RotationSolver widens them by its tolerance when measuring.
   */
  protected Stop(final float min, final float max, final Facet facet, final String name) {
    this.min = min;
    this.max = max;
    this.facet = facet;
    this.name = name;
  }

  @Override
  public final String toString() {
    // Prints as name@facet, using the facet's own toString.
    return name + "@" + facet.toString();
  }
}
