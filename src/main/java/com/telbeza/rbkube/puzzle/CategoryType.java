/*
 * Eight category constants with no fields or methods of their own.
 */
package com.telbeza.rbkube.puzzle;

public enum CategoryType {
  OFFICIAL_WCA, CUBES, DODECAHEDRONS, SQUARE1, CUBOIDS, PYRAMIDS, SHAPEMOD, SPECIAL
}
