/*
 * Holds one colour style, copied from the parallel arrays of a PuzzleColorStylesDataModel at one
 * index; Puzzle.applyColorStyle reads these fields.
 */
package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.puzzle.io.PuzzleColorStylesDataModel;

public final class ColorStyle {
  int innerColor;
  int outerColor;
  int[] colors;
  public String name;
  String textureId;

  public ColorStyle(final PuzzleColorStylesDataModel data, final int index) {
    innerColor = data.innerColors[index];
    // outerColor is read from innerColors2.
    outerColor = data.innerColors2[index];
    // The colors row is copied into a new array, so later edits to the data model do not reach
    // this style.
    colors = new int[data.colors[index].length];
    for (int i = 0; i < data.colors[index].length; i++) {
      colors[i] = data.colors[index][i];
    }
    name = data.names[index];
    textureId = data.textureIds[index];
  }
}
