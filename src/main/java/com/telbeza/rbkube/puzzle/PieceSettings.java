package com.telbeza.rbkube.puzzle;

import jmini3d.f.a;

/**
 * Settings shared by the pieces; Puzzle.applyColorStyle casts the puzzle's settings back to this
 * type.
 */
public final class PieceSettings extends a {
  public PieceSettings(final jmini3d.i texture) {
    super(texture);
    c.a(-256L);
    b();
    h = true;
    a = -1;
    l = new PuzzleShaderFactory();
  }
}
