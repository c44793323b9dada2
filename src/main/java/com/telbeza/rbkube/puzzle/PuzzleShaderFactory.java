package com.telbeza.rbkube.puzzle;

import jmini3d.g.a;

public final class PuzzleShaderFactory extends jmini3d.g.d {
  static {
    // Reserve the next bit of the shared counter.
    int flag = jmini3d.g.d.a;
    // Runs once, at class initialization; a factory initialized later sees the shifted value and
    // takes the next bit.
    jmini3d.g.d.a <<= 1;
    b = flag;
  }

  @Override
  public final jmini3d.g.b a(final a shaderFactory) {
    return new PuzzleFragmentShader(shaderFactory);
  }
}
